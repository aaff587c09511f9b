/*
 * Build-time constants for the statistics module: a non-debug release build, version code 10000,
 * version name "1.0.0".
 */
package com.jalrevo.statistics;

/**
 * Holds only constants; the values are fixed at compile time.
 */
public final class StatisticsBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalrevo.statistics";
  @Deprecated
  public static final String PACKAGE_NAME = "com.jalrevo.statistics";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10000;
  public static final String VERSION_NAME = "1.0.0";
}
