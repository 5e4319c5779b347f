/*
 * Replacement for the old com.blankj.utilcode.utils package, which no registry serves:
 * only the members this app calls, doing their real work over the Android SDK.
 */
package com.blankj.utilcode.utils;

import android.content.Context;

public final class SizeUtils {
    private SizeUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
