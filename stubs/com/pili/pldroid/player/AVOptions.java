/*
 * Stand-in for the video player library's options (not served by any registry): it keeps the
 * integer options that the app sets; the stand-in player has no use for them.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }
}
