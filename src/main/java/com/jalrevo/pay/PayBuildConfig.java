/*
 * Build-time constants for the pay application: a non-debug release build, version code 10200,
 * named "Pay_1.2.0", with FEATURE_FLAG off.
 */
package com.jalrevo.pay;

/**
 * Holds only constants; the values are fixed at compile time.
 */
public final class PayBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalrevo.pay";
  @Deprecated
  public static final String PACKAGE_NAME = "com.jalrevo.pay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10200;
  public static final String VERSION_NAME = "Pay_1.2.0";
  public static final boolean FEATURE_FLAG = false;
}
