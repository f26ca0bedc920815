package com.LanroDor;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ksanews.akhbarsaudi";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 101049;
    public static final String VERSION_NAME = "10.10.49";
}
