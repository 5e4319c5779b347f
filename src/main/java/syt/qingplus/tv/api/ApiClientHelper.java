/*
 * Builds the User-Agent string for API requests by joining the app version, platform, OS release
 * and device model with slashes.
 */
package syt.qingplus.tv.api;

import android.os.Build;

import syt.qingplus.tv.main.AppContext;

public class ApiClientHelper {
    /**
     * 获取userAgent，用于Api请求
     *
     * @param context
     * @return
     */
    public static String getUserAgent(AppContext context) {
        String userAgent = "";
        StringBuilder ua = new StringBuilder("fitness.com");
        // With versionName 2.2.2 and versionCode 240 this appends /2.2.2_240_TV after the
        // fitness.com prefix.
        ua.append('/' + context.getPackageInfo().versionName + '_' + context.getPackageInfo().versionCode + "_TV");// 版本号
        ua.append("/Android");// 手机系统平台
        ua.append("/" + Build.VERSION.RELEASE);// 手机系统版本

        ua.append("/" + Build.MODEL); // 手机型号
        userAgent = ua.toString();
        return userAgent;
    }
}
