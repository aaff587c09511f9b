/*
 * Build-time constants for the search application: a non-debug release build, version code 10000,
 * named "Search_1.0.0".
 */
package com.jalrevo.search;

/**
 * Holds only constants; the values are fixed at compile time.
 */
public final class SearchBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalrevo.search";
  @Deprecated
  public static final String PACKAGE_NAME = "com.jalrevo.search";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10000;
  public static final String VERSION_NAME = "Search_1.0.0";
}
