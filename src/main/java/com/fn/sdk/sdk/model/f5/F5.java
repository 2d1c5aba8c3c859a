/*
 * Starts a reward-ad channel through reflection and then hands reward-ad requests to a
 * YdRewardAdProvider. init must run first. It resolves a class from the channel's package and
 * config names, calls its static getInstance, and then calls init on that instance with the
 * activity, the app id and false. On success it records the channel version on the AdBean and sets
 * initSuccess. rewardAd reads that flag without waiting; while the flag is false it reports error
 * 102 to the strategy and builds no provider.
 */
package com.fn.sdk.sdk.model.f5;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.RewardAdListener;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.library.YdChannelInfo;
import com.fn.sdk.library.RewardAdLoader4;
import com.fn.sdk.library.YdRewardAdProvider;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class F5 extends SdkAdapter<F5> implements RewardAdLoader4 {

    //是否初始化成功
    private volatile boolean initSuccess = false;

    @Override
    public void rewardAd(BaseStrategy baseStrategy, Activity activity, ViewGroup viewGroup, String slotId, AdBean bean, AdEventListener adEventListener) {
        RewardAdListener rewardAdListener = null;
        if (adEventListener != null)
            rewardAdListener = ((RewardAdListener) adEventListener);
        // No waiting here: a request that arrives before init has finished, or after init failed,
        // takes this error path and the ad is never loaded.
        if (!initSuccess) {
            //error
            baseStrategy.setError(bean.getChannelNumber(), slotId, bean.getThirdAppId(), bean.getThirdAdsId(),
                    102,
                    ErrorFormatter.error(bean.getChannelName(), bean.getChannelNumber(), 102, "sdk init error"), true, bean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
        } else {
            YdRewardAdProvider bdNativeAdPlaceProvider = new YdRewardAdProvider(activity, getSdkName(), getChannel(), getPackageName(), slotId, bean, rewardAdListener);
            bdNativeAdPlaceProvider.setStrategyModel(baseStrategy);
            bdNativeAdPlaceProvider.init().exec();
        }
    }

    @Override
    public String getChannel() {
        return YdChannelInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return YdChannelInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return YdChannelInfo.getChannelName();
    }

    @Override
    public String getVersion() {
        return YdChannelInfo.getPackageVersion();
    }

    @Override
    public F5 init(BaseStrategy baseStrategy, Activity activity, String slotId, AdBean adsource) {
        // TextUtils.isEmpty treats a null app id as empty. On this path only a 106 log entry is
        // written; unlike the reflection failures below, the strategy gets no setError call.
        if (adsource == null || TextUtils.isEmpty(adsource.getThirdAppId())) {
            LogUtils.error(new ErrorInfo(106, getChannel() + " appId empty error"), true);
            initSuccess = false;
            return this;
        }

        //反射处理
        String packageName = getPackageName() + "." + YdChannelInfo.getConfigName();
        // The class name is the package name plus "." plus the config name, so package a.b with
        // config C resolves a.b.C. getInstance is invoked with a null receiver as a static method,
        // and the init found next is invoked on the object it returned.
        try {
            Method method = getStaticMethod(packageName, "getInstance");
            Object object = method.invoke(null);
            method = getStaticMethod(packageName, "init", Context.class, String.class, boolean.class);
            method.invoke(object, activity, adsource.getThirdAppId(), false);

            // Reached only when both invocations return normally. An exception thrown inside the
            // channel's own init arrives wrapped in InvocationTargetException and lands in the
            // last catch instead.
            adsource.setChannelVersion(YdChannelInfo.getPackageVersion());
            initSuccess = true;
        } catch (ClassNotFoundException e) {
            baseStrategy.setError(adsource.getChannelNumber(), slotId, adsource.getThirdAppId(), adsource.getThirdAdsId(),
                    106,
                    ErrorFormatter.error(adsource.getChannelName(), adsource.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adsource);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "No channel package at present " + e.getMessage()));
            initSuccess = false;
        } catch (NoSuchMethodException e) {
            baseStrategy.setError(adsource.getChannelNumber(), slotId, adsource.getThirdAppId(), adsource.getThirdAdsId(),
                    106,
                    ErrorFormatter.error(adsource.getChannelName(), adsource.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adsource);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "Channel interface error " + e.getMessage()));
            initSuccess = false;
        } catch (IllegalAccessException | InvocationTargetException e) {
            baseStrategy.setError(adsource.getChannelNumber(), slotId, adsource.getThirdAppId(), adsource.getThirdAdsId(),
                    106,
                    ErrorFormatter.error(adsource.getChannelName(), adsource.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adsource);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "unknown error " + e.getMessage()));
            initSuccess = false;
        }
        return this;
    }

}
