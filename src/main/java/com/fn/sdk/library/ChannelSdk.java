/*
 * Base class for adapters that start a third-party SDK at init. A subclass reports its name,
 * version, package and channel, and init receives that channel's settings.
 */
package com.fn.sdk.library;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * desc       : 初始化类三方 sdk（推送等）的基类
 */
public abstract class ChannelSdk<T> {

    public abstract String getSdkName();

    public abstract String getVersion();

    public abstract String getPackageName();

    public abstract String getChannel();

    public abstract T init(Context context, ChannelDataBean channelDataBean);

    /**
     * Loads the class by name and returns its public method. A missing class or method is thrown
     * to the caller.
     */
    public Method getStaticMethod(final String className, final String methodName,
                                  Class<?>... parameterTypes) throws ClassNotFoundException,
            NoSuchMethodException {
        Class<?> clazz = Class.forName(className);
        return clazz.getMethod(methodName, parameterTypes);
    }
}
