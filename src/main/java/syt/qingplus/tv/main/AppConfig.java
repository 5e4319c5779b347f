/*
 * Holds the name and keys of the app's settings preferences file and opens that file through
 * SPUtils for reading and writing the device id, token and database name.
 */
package syt.qingplus.tv.main;

import android.content.Context;

import com.blankj.utilcode.utils.SPUtils;

public class AppConfig {
    public static final String APP_CONFIG = "app_config";
    public static final String APP_DEVICE_ID = "app_device_id";
    public static final String APP_TOKEN_ID = "app_token_id";

    public static final String CONF_DATABASE_NAME = "perf_database_name";//DatabaseName

    /**
     * Each call wraps the same "app_config" preferences file in a new SPUtils.
     */
    public static SPUtils getConfigSP(Context context) {
        return new SPUtils(context, APP_CONFIG);
    }
}
