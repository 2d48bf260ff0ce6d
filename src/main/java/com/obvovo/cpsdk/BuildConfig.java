package com.obvovo.cpsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obvovo.cpsdk";
  public static final String BUILD_TYPE = "release";
  public static final String ENVRIRONMENT = "prd";
  public static final String FLAVOR = "prdDownloadHide";
  public static final Boolean DOWNLOADSHOW = false;
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.2";
}
