package com.bravavik.android.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.baidu.alllocation";
  public static final String BUILD_TYPE = "release";
}
