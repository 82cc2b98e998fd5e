package com.melmetor.cbntv.app.android.christian.tv;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.melmetor.cbntv.app.android.christian.tv";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 20152;
    public static final String VERSION_NAME = "20152";
}
