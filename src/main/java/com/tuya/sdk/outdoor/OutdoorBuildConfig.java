/*
 * Compile-time constants describing this library's release build, readable without any lookup at
 * run time.
 */
package com.tuya.sdk.outdoor;

public final class OutdoorBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tuya.sdk.outdoor.outdoorlib";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
