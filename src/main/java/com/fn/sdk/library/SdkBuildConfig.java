/*
 * Fixed constants for the library build; HttpClient uses LIBRARY_PACKAGE_NAME as its log tag when
 * building a caller trace fails.
 */
package com.fn.sdk.library;

/**
 * SDK 构建配置类
 */

public final class SdkBuildConfig {
    public static final String FN_SDK_VERSION_NAME = "5.1.1.4.1";
    public static final boolean DEBUG=false;
    public static final String LIBRARY_PACKAGE_NAME="com.fn.sdk";
    public static final String BUILD_TYPE="release";
    public static final String API_URL_TEST="http://sdk.demo.example";
}
