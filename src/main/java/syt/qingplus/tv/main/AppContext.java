/*
 * Application object that acts as a global access point once onCreate has run. onCreate stores the
 * instance, installs an HTTP client with a persistent cookie store for ApiHttpClient, configures
 * the update check, and sets up FileDownloader. The device id, token and database name live in the
 * AppConfig preferences file. The download path, server id and user DAO are computed or created on
 * first use and then cached in fields.
 */
package syt.qingplus.tv.main;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.liulishuo.filedownloader.FileDownloader;
import com.loopj.android.http.PersistentCookieStore;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;

import syt.qingplus.tv.api.ApiHttpClient;
import syt.qingplus.tv.auth.dao.UserDao;
import syt.qingplus.tv.auth.model.UserModel;
import syt.qingplus.tv.training.local.TrainingDaoHelper;

public class AppContext extends Application {
    private static AppContext instance;
    private String serverId = "";
    private String baseDownloadPath = "";
    private UserDao mUserDao;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init steps, so getInstance returns null until this line has run.
        instance = this;
        initLog();
        initNetRequest();
        initUpdateConfig();
        FileDownloader.setup(this);
    }

    private void initLog(){
    }

    private void initNetRequest(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // The cookie store is persistent, so session cookies survive app restarts for every
        // request made through ApiHttpClient.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        httpClient.setCookieStore(myCookieStore);
        ApiHttpClient.setHttpClient(httpClient);
    }

    private void initUpdateConfig(){
        PackageInfo packageInfo = getPackageInfo();
        String packageName = packageInfo.packageName;
        String channel = getAppChannel();
        // The host comes from the system property "api.updatehost" when set. For example, channel
        // "官网" and package "x.y" give host + "/app/info/官网/x.y.json".
        String updateUrl = System.getProperty("api.updatehost", "https://files.vendor.example") + "/app/info/" + channel + "/" + packageName + ".json";
        UpdateConfig.getConfig()
                .url(updateUrl)
                .jsonParser(new UpdateParser() {
                    @Override
                    public Update parse(String response) {
                        // Maps the keys downloadUrl, versionCode, version and readme. Missing keys
                        // become "" or 0 through optString and optInt. Text that is not JSON
                        // yields null. The update is never forced or ignorable, and its time is
                        // the moment of parsing.
                        Update update;
                        try {
                            JSONObject json = new JSONObject(response);
                            update = new Update(response);
                            update.setUpdateTime(System.currentTimeMillis());
                            update.setUpdateUrl(json.optString("downloadUrl"));
                            update.setVersionCode(json.optInt("versionCode"));
                            update.setVersionName(json.optString("version"));
                            update.setUpdateContent(json.optString("readme"));
                            update.setForced(false);
                            update.setIgnore(false);
                        }catch (JSONException e){
                            update = null;
                        }
                        return update;
                    }
                });
    }

    /**
     * The helper of a training's database; the shared open helper is reopened on that database.
     */
    public TrainingDaoHelper getTrainingDaoHelper(String dbName) {
        return TrainingDaoHelper.getReleaseInstance(this, dbName);
    }

    /**
     * Where training videos and music are downloaded: the app's external files folder, else its
     * files folder.
     */
    public String getBaseDownloadPath() {
        // Computed once and cached. getExternalFilesDir returns null when shared storage is
        // unavailable, which falls back to internal storage.
        if (TextUtils.isEmpty(baseDownloadPath)) {
            File dir = getExternalFilesDir(null);
            baseDownloadPath = (dir != null ? dir : getFilesDir()).getAbsolutePath();
        }
        return baseDownloadPath;
    }

    /**
     * Logged in only when there is a current user with a non-empty user id.
     */
    public boolean isLogin() {
        boolean result = false;
        UserModel user = this.getUserDao().getCurrentUser();
        if (user != null && !StringUtils.isEmpty(user.getUserid())) {
            result = true;
        }
        return result;
    }

    public String getServerId() {
        // Cached only once non-empty, so with no user every call asks the DAO again. setServerId
        // overrides the cache.
        if (TextUtils.isEmpty(this.serverId)) {
            UserModel user = this.getCurrentUser();
            this.serverId = (user == null) ? "" : user.getUserid();
        }
        return this.serverId;
    }

    public void setServerId(String sid) {
        this.serverId = sid;
    }

    public UserModel getCurrentUser() {
        return this.getUserDao().getCurrentUser();
    }

    /**
     * Generates a random UUID on first call and stores it, so later calls return the same id until
     * the preferences are cleared.
     */
    public String getDeviceId_2() {
        SPUtils configSP = AppConfig.getConfigSP(this);
        String deviceId = configSP.getString(AppConfig.APP_DEVICE_ID);
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            configSP.putString(AppConfig.APP_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public String getDatabaseName() {
        String databaseName = AppConfig.getConfigSP(this).getString(AppConfig.CONF_DATABASE_NAME);
        Log.i("AppContext", "getDatabaseName = " + databaseName);
        // An unset name falls back to "user.db".
        if(StringUtils.isEmpty(databaseName)){
            databaseName = "user.db";
        }
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        Log.i("AppContext", "setDatabaseName = " + databaseName);
        AppConfig.getConfigSP(this).putString(AppConfig.CONF_DATABASE_NAME, databaseName);
    }

    /**
     * Replaces the cached DAO with a new one. getUserDao only creates one when none exists.
     */
    public void refreshUserDao(){
        mUserDao = new UserDao(this);
    }

    public UserDao getUserDao() {
        if(mUserDao == null){
            mUserDao = new UserDao(this);
        }
        return mUserDao;
    }

    public String getToken() {
        // Returns "1" when no token has been stored.
        String value = AppConfig.getConfigSP(this).getString(AppConfig.APP_TOKEN_ID, "1");
        return value;
    }

    public void setToken(String val) {
        AppConfig.getConfigSP(this).putString(AppConfig.APP_TOKEN_ID, val);
    }

    public String getAppChannel() {
        // "官网" is returned if the package lookup fails. Otherwise the value is the UMENG_CHANNEL
        // meta-data from the manifest.
        String versionCode = "官网";

        try {
            versionCode = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getSerializable("UMENG_CHANNEL").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Never returns null: on lookup failure it returns an empty PackageInfo, whose fields are
     * unset.
     */
    public PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;

        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }

        if (packageInfo == null) {
            packageInfo = new PackageInfo();
        }

        return packageInfo;
    }
}
