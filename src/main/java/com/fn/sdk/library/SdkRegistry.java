/*
 * Synchronized map from name to class. addSdk returns false for an empty name or a null class,
 * keeps the first class registered under a name and returns true even when the name was already
 * taken. getSdk returns null for an unknown name.
 */
package com.fn.sdk.library;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * desc       : sdk注册表
 */
public class SdkRegistry {

    private HashMap<String, Class<?>> sdkClassMap = new HashMap<>();

    private static SdkRegistry instance;

    /**
     * 注册sdk
     */
    public synchronized boolean addSdk(String sdkName, Class<?> sdkClass) {
        if (TextUtils.isEmpty(sdkName) || sdkClass == null) {
            return false;
        } else if (!sdkClassMap.containsKey(sdkName)) {
            sdkClassMap.put(sdkName, sdkClass);
            return true;
        }
        return true;
    }


    public synchronized Class<?> getSdk(String sdkName) {
        if (sdkClassMap.containsKey(sdkName)) {
            return sdkClassMap.get(sdkName);
        }
        return null;
    }
}
