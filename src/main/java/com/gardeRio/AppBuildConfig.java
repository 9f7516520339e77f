/*
 * Fixed constants for a release build: debug off, application id, build type and version.
 */
package com.gardeRio;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorrera.cctv.lite1";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.1.6";
}
