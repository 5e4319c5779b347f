/*
 * Replacement for the old com.blankj.utilcode.utils package, which no registry serves:
 * only the members this app calls, doing their real work over the Android SDK.
 */
package com.blankj.utilcode.utils;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
