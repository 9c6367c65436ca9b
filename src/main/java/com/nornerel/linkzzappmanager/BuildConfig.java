package com.nornerel.linkzzappmanager;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.nornerel.linkzzappmanager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
  // Fields from default config.
  public static final boolean FAST_TEST = false;
  public static final boolean LOG = false;
  public static final String SERVER = "https://api.server.example/api";
}
