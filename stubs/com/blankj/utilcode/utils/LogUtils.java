/*
 * Replacement for the old com.blankj.utilcode.utils package, which no registry serves:
 * only the members this app calls, doing their real work over the Android SDK.
 */
package com.blankj.utilcode.utils;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
