/*
 * Build-time constants for the newsflash application: a non-debug release build, version code
 * 10000, named "Newsflash_1.0.0".
 */
package com.jalrevo.newsflash;

/**
 * Holds only constants; the values are fixed at compile time.
 */
public final class NewsflashBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalrevo.newsflash";
  @Deprecated
  public static final String PACKAGE_NAME = "com.jalrevo.newsflash";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10000;
  public static final String VERSION_NAME = "Newsflash_1.0.0";
}
