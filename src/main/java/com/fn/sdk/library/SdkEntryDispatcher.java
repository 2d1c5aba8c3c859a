/*
 * Dispatches one ad request to a channel class by reflection. For a given class it takes a single
 * cached instance and invokes its public init(BaseStrategy, Activity, String, AdBean). It then
 * invokes the public method whose name equals adType, with the six-parameter ad signature. Both
 * instances and Method objects live in static maps for the life of the process. sdkEnterInstance
 * is the entry point: it turns each checked reflection failure into a code-106 report on the
 * strategy and does not throw it on.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SdkEntryDispatcher {

    private static final String LOG_TAG = "com.fn.sdk.library.dr";

    /**
     * One instance per channel class, kept for the process lifetime. The same object therefore
     * receives init again before every ad call.
     */
    private static Map<Class<?>, Object> instanceCache = new HashMap<>(64);
    /**
     * Shared by init and ad lookups. The keys are "<class name>_<method name>", for example
     * "a.B_init" and "a.B_splashAd".
     */
    private static Map<String, Method> methodCache = new HashMap<>(128);

    /**
     * getMethod finds public methods only, inherited ones included. It throws
     * NoSuchMethodException when no method matches the exact parameter list.
     */
    private static Method getInitMethod(Class<?> cls)
            throws NoSuchMethodException {
        Method initMethod;
        initMethod = cls.getMethod(SdkMethodNames.SDK_INIT,
                BaseStrategy.class, Activity.class, String.class, AdBean.class);
        initMethod.setAccessible(true);
        return initMethod;
    }

    /**
     * The inner null check covers a key mapped to null, so a null entry is replaced rather than
     * returned. newInstance throws InstantiationException for abstract classes or interfaces, and
     * IllegalAccessException when the no-argument constructor is not accessible.
     */
    private static Object getOrCreateInstance(Class<?> clz) throws IllegalAccessException, InstantiationException {
        //避免重复查询Class
        Object instance;
        if (instanceCache.containsKey(clz)) {
            instance = instanceCache.get(clz);
            if (instance == null) {
                instance = clz.newInstance();
                instanceCache.put(clz, instance);
            }
        } else {
            instance = clz.newInstance();
            instanceCache.put(clz, instance);
        }
        return instance;
    }

    /**
     * Same lookup-or-fill pattern as getOrCreateInstance, keyed by class name plus "_init".
     */
    private static Method getCachedInitMethod(Class<?> clz) throws NoSuchMethodException {
        Method initMethod;
        String methodKey = clz.getName() + "_" + SdkMethodNames.SDK_INIT;
        if (methodCache.containsKey(methodKey)) {
            initMethod = methodCache.get(methodKey);
            if (initMethod == null) {
                initMethod = getInitMethod(clz);
                methodCache.put(methodKey, initMethod);
            }
        } else {
            initMethod = getInitMethod(clz);
            methodCache.put(methodKey, initMethod);
        }
        return initMethod;
    }

    /**
     * adBean must be non-null on both branches. When clz is null, the request is reported as code
     * 106 and nothing is inserted or invoked.
     */
    public static void sdkEnterInstance(
            final BaseStrategy strategyModel,
            final Class<?> clz,
            final Activity activity,
            final String adType,
            final ViewGroup container,
            final AdBean adBean,
            final AdEventListener adEventListener
    ) {
        if (clz == null) {
            LogUtils.error(adBean.getChannelName(), new ErrorInfo(106,
                    String.format("sdk [sdkName:%s, sdkNumber:%s] no has", adBean.getChannelName(), adBean.getChannelNumber())));
            strategyModel.setError(adBean.getChannelNumber(), adType, adBean.thirdAppId,
                    adBean.getThirdAdsId(), 106,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, String.format("sdk [sdkName:%s, sdkNumber:%s] no has", adBean.getChannelName(), adBean.getChannelNumber())), false,
                    adBean);
        } else {
            // Stores the third-party request for the periodic upload (ReportTimer).
            ReportDao.runInsert(adBean);
            // Only the four checked reflection exceptions are handled below. Unchecked ones still
            // reach the caller, such as an IllegalArgumentException from invoke or a
            // ClassCastException.
            try {
                invokeAdMethods(strategyModel, clz, activity, adType, container, adBean, adEventListener);
            } catch (NoSuchMethodException e) {
                if (FnConfig.config().isDebug()){
                    e.printStackTrace();
                }
                e.printStackTrace();
                LogUtils.error(adBean.getChannelName(), new ErrorInfo(106, String.format("no ad module api :[%s]-[%s]", adType, e.getMessage())));
                strategyModel.setError(adBean.getChannelNumber(), adType, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, String.format("no ad module api :[%s]-[%s]", adType, e.getMessage())),
                        false, adBean);
            } catch (InstantiationException e) {
                if (FnConfig.config().isDebug()){
                    e.printStackTrace();
                }
                LogUtils.error(adBean.getChannelName(), new ErrorInfo(106, e.toString()));
                strategyModel.setError(adBean.getChannelNumber(), adType, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, e.toString()),
                        false, adBean);
            } catch (IllegalAccessException e) {
                if (FnConfig.config().isDebug()){
                    e.printStackTrace();
                }
                LogUtils.error(adBean.getChannelName(), new ErrorInfo(106,e.getMessage()));
                strategyModel.setError(adBean.getChannelNumber(),adType,adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),106,
                        ErrorFormatter.error(adBean.getChannelName(),adBean.getChannelNumber(),106,e.getMessage()),
                        false,adBean);
            } catch (InvocationTargetException e) {
                if (FnConfig.config().isDebug()){
                    e.printStackTrace();
                }
                LogUtils.error(adBean.getChannelName(), e.toString());
                LogUtils.error(adBean.getChannelName(), new ErrorInfo(106, e.toString()));
                strategyModel.setError(adBean.getChannelNumber(), adType, adBean.getThirdAppId(),
                        adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "InvocationTargetException error," + e.toString()),
                        false, adBean);
            }
        }
    }

    /**
     * The method name is adType itself, for example "bannerAd". Note the parameter order: the
     * ViewGroup comes before the String here, whereas in init the String directly follows the
     * Activity.
     */
    private static Method getAdMethod(Class<?> clz, String adType) throws NoSuchMethodException {
        Method adMethod = clz.getMethod(adType,
                BaseStrategy.class, Activity.class, ViewGroup.class, String.class, AdBean.class, AdEventListener.class);
        adMethod.setAccessible(true);
        return adMethod;
    }

    /**
     * The order matters. init runs before the ad method is even looked up, so when the ad method
     * is missing, init has already been applied to the cached instance before
     * NoSuchMethodException is thrown.
     */
    private static void invokeAdMethods(final BaseStrategy strategyModel,
                                        final Class<?> clz,
                                        final Activity activity,
                                        final String adType,
                                        final ViewGroup container,
                                        final AdBean adBean,
                                        final AdEventListener adEventListener)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object instance = getOrCreateInstance(clz);
        Method initMethod = getCachedInitMethod(clz);
        initMethod.invoke(instance, strategyModel, activity, adType, adBean);
        Method adMethod = getCachedAdMethod(clz, adType);
        adMethod.invoke(instance, strategyModel, activity, container, adType, adBean, adEventListener);
    }

    /**
     * Keyed by class name plus adType. For example, "a.B_rewardAd" is resolved once and then read
     * from the map.
     */
    private static Method getCachedAdMethod(Class<?> clz, String adType) throws NoSuchMethodException {
        Method adMethod;
        String methodKey = clz.getName() + "_" + adType;
        if (methodCache.containsKey(methodKey)) {
            adMethod = methodCache.get(methodKey);
            if (adMethod == null) {
                adMethod = getAdMethod(clz, adType);
                methodCache.put(methodKey, adMethod);
            }
        } else {
            adMethod = getAdMethod(clz, adType);
            methodCache.put(methodKey, adMethod);
        }
        return adMethod;
    }

    /**
     * Runs the same init-then-ad sequence, but uses no caches. Each call builds a fresh instance
     * and does fresh getMethod lookups, so no object state carries over between calls.
     */
    private static void invokeAdDirectly(final BaseStrategy strategyModel,
                                         final Class<?> clz,
                                         final Activity activity,
                                         final String adType,
                                         final ViewGroup container,
                                         final AdBean adBean,
                                         final AdEventListener adEventListener)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object instance = clz.newInstance();
        Method initMethod = clz.getMethod(SdkMethodNames.SDK_INIT,
                BaseStrategy.class, Activity.class, String.class, AdBean.class);
        initMethod.setAccessible(true);

        //反射调用广告类
        initMethod.invoke(instance, strategyModel, activity, adType, adBean);
        Method adMethod = clz.getMethod(adType,
                BaseStrategy.class, Activity.class, ViewGroup.class, String.class, AdBean.class, AdEventListener.class);
        adMethod.setAccessible(true);
        adMethod.invoke(instance, strategyModel, activity, container, adType, adBean, adEventListener);
    }

}
