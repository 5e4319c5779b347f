/*
 * Replacement for the old com.blankj.utilcode.utils package, which no registry serves:
 * only the members this app calls, doing their real work over the Android SDK.
 */
package com.blankj.utilcode.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShortToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
