package syt.qingplus.tv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "syt.qingplus.tv";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "QingPlusTv_shafaguanjia";
    public static final int VERSION_CODE = 240;
    public static final String VERSION_NAME = "2.2.2";
}
