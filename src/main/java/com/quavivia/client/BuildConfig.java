package com.quavivia.client;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quavivia.client";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 6736;
  public static final String VERSION_NAME = "6.7.3.6";
  // Fields from build type: release
  public static final boolean LEO_DEBUG = false;
  public static final String ROOT_URL = "https://api.ridehail.example/v3";
  public static final String ROOT_WAP_URL = "https://api.ridehail.example/";
  public static final String ROOT_WEB_URL = "http://pages.ridehail.example/rule/list";
  public static final String CANCEL_RULE_URL = "http://pages.ridehail.example/";
}
