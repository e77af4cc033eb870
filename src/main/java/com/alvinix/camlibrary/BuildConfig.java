package com.alvinix.camlibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.alvinix.camlibrary";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 1030000;
    public static final String VERSION_NAME = "1.0.3000";
    // Fields from the variant
    public static final String CAM_URL = "https://accounts.alvinix.com";
}
