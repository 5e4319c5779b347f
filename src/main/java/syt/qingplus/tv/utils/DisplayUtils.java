/*
 * Converts density-independent pixels to screen pixels by handing the work to the utility
 * library's SizeUtils.
 */
package syt.qingplus.tv.utils;

import android.content.Context;

import com.blankj.utilcode.utils.SizeUtils;

public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        return SizeUtils.dp2px(context, dpValue);
    }
}
