package com.welmevel.assistant;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welmevel.assistant";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0.4";
  
  public static final boolean LOG_DEBUG = false;
}
