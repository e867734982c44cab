package com.seltebex.texaspoker.ar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.seltebex.texaspoker.ar";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.3.20";
  public static final int VERSION_CODE = 91;
}
