/*
 * Replacement for the update plug-in's parser type, which no registry serves: the application
 * subclasses it to turn the update-info response into an Update.
 */
package org.lzh.framework.updatepluginlib.model;

public abstract class UpdateParser {
    public abstract Update parse(String response);
}
