package com.jalrevo.login;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalrevo.login";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.jalrevo.login";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10400;
  public static final String VERSION_NAME = "Login_1.4.0";
}
