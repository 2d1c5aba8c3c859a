/*
 * Base for per-channel ad adapters. Each adapter reports its SDK name, version, package name and
 * channel number, which SdkManager reads after creating the adapter through its no-argument
 * constructor. init builds the ad from the strategy, activity, placement id and AdBean. The
 * reflection helpers load a class by name and return a public method or constructor, throwing if
 * either is missing.
 */
package com.fn.sdk.library;

import android.app.Activity;

import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * desc       : 渠道适配器
 */

public abstract class SdkAdapter<T> {

    /**
     * 初始化
     */
    public abstract T init(BaseStrategy strategyModel, Activity activity, String placementId, AdBean adBean);
    /**
     * 获取sdk的名称
     * @return 名称
     */
    public abstract String getSdkName();

    /**
     * 获取sdk sdk版本
     * @return sdk 版本
     */
    public abstract String getVersion();
    /**
     * 获取sdk包的名称
     * @return sdk包名
     */
    public abstract String getPackageName();

    /**
     * 获取渠道号
     * @return 渠道号
     */
    public abstract String getChannel();

    /**
     * 通过类名获取方法
     */
    public Method getStaticMethod(final String className, final String methodName,
                                     Class<?>... parameterTypes) throws ClassNotFoundException,
            NoSuchMethodException {
        // Unlike the AdStrategy helper, this makes no setAccessible call.
        Class<?> clazz = Class.forName(className);
        return clazz.getMethod(methodName, parameterTypes);
    }
    @SuppressWarnings("unchecked")
    public Constructor<?> getInstanceConstructor(final String className,
                                                    Class<?>... parameterTypes) throws NoSuchMethodException,
            ClassNotFoundException {
        Class<?> clazz = Class.forName(className);
        return clazz.getConstructor(parameterTypes);
    }
}
