package com.bravavik.android.buildinfo;

public final class BuildConfig {
   @Deprecated
   public static final String APPLICATION_ID = "net.security.device";
   public static final String BUILD_TYPE = "faceGuardRelease";
   public static final boolean DEBUG = false;
   public static final String FLAVOR = "";
   public static final boolean IS_FACEGUARD = true;
   public static final String LIBRARY_PACKAGE_NAME = "net.security.device";
   public static final int VERSION_CODE = 10038;
   public static final String VERSION_NAME = "1.0.0.3.8";
}
