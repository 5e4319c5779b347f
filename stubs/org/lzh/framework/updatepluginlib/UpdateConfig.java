/*
 * Replacement for the update plug-in's configuration, which no registry serves: it keeps the
 * update-info address and the parser that the application hands it, and parses with it.
 */
package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;

public class UpdateConfig {
    private static final UpdateConfig CONFIG = new UpdateConfig();

    private String url;
    private UpdateParser jsonParser;

    public static UpdateConfig getConfig() {
        return CONFIG;
    }

    public UpdateConfig url(String url) {
        this.url = url;
        return this;
    }

    public UpdateConfig jsonParser(UpdateParser jsonParser) {
        this.jsonParser = jsonParser;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public UpdateParser getJsonParser() {
        return jsonParser;
    }
}
