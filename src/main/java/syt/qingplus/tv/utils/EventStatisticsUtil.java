/*
 * Sends named analytics events to Umeng's MobclickAgent and holds the event-name strings passed to
 * it. Callers pass one of the EventID constants to onEvent, which skips empty names and swallows
 * IllegalArgumentException so that a rejected event never interrupts the caller.
 */
package syt.qingplus.tv.utils;

import android.content.Context;

import com.blankj.utilcode.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟数据统计
 */

public class EventStatisticsUtil {

    public static void onEvent(Context ctx, String EVENT_ID) {
        try {
            // Null or empty IDs are dropped here rather than reported.
            if (!StringUtils.isEmpty(EVENT_ID)) {
                MobclickAgent.onEvent(ctx, EVENT_ID);
            }
        } catch (IllegalArgumentException e) {
        }
    }

    public static class EventID {
        /**
         * 实现功能: 登录成功
         */
        public static final String V1_EVENT_3 = "登录成功_V1";
        /**
         * 实现功能: 拓展训练播放
         */
        public static final String V1_EVENT_4 = "拓展训练播放_V1";

        /**
         * 实现功能: M7训练播放
         */
        public static final String V1_EVENT_5 = "M7训练播放_V1";
        /**
         * 实现功能: 游客模式
         */
        public static final String V1_EVENT_6 = "游客模式_V1";
        /**
         * 实现功能: 训练播放结束
         */
        public static final String V1_EVENT_7 = "训练播放结束_V1";
        public static final String V1_EVENT_8 = "训练播放结束_V1";

    }

}
