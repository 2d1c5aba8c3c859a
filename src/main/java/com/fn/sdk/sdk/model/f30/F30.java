/*
 * Adapts a splash-ad channel that is loaded through reflection. init looks up a static
 * init(Context, String) method on the class named by the channel info's package and ads name,
 * invokes it with the bean's third-party app id, and sets the volatile initialized flag on
 * success. splashAd first blocks in waitForInit for up to about two seconds so that a concurrent
 * init can finish. If the flag is still false it reports error 102; otherwise it posts
 * dispatchSplash to the UI thread, which builds the channel splash wrapper and runs it. Every
 * failure in init reports error 106 and clears the flag.
 */
package com.fn.sdk.sdk.model.f30;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.library.SdkAdapter;
import com.fn.sdk.library.AdEventListener;
import com.fn.sdk.library.BannerAdListener3;
import com.fn.sdk.library.SplashAdLauncher;
import com.fn.sdk.library.BeiZiChannelInfo;
import com.fn.sdk.library.BeiZiSplashAdChannel;
import com.fn.sdk.library.BaseStrategy;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.ErrorFormatter;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射初始化渠道 SDK 的开屏广告适配器
 */
public final class F30 extends SdkAdapter<F30> implements SplashAdLauncher {
    /**
     * Written by init and read by splashAd and waitForInit, possibly on different threads;
     * volatile lets the polling loop see a write that init makes without taking its lock.
     */
    private volatile boolean initialized = false;

    /**
     * Runs on the UI thread, posted by splashAd. The listener is cast to BannerAdListener3, so a
     * listener of another type throws ClassCastException here, while a null listener stays null.
     * The strategy is attached before init() and exec() run.
     */
    private void dispatchSplash(AdEventListener listener, Activity context, ViewGroup container, String adSlot, AdBean adBean, BaseStrategy strategyModel) {
        BannerAdListener3 eventDispatcher = listener != null ? (BannerAdListener3) listener :
                null;
        BeiZiSplashAdChannel adWrapper = new BeiZiSplashAdChannel(context, getSdkName(),
                getChannel(), getPackageName(), container, adSlot, adBean, eventDispatcher);
        adWrapper.setStrategyModel(strategyModel);
        adWrapper.init()
                .exec();
    }

    /**
     * Channel, package, SDK name and version all come straight from BeiZiChannelInfo; here
     * getSdkName returns the channel name, not the package name.
     */
    @Override
    public String getChannel() {
        return BeiZiChannelInfo.getChannelNumber();
    }

    @Override
    public String getPackageName() {
        return BeiZiChannelInfo.getPackageName();
    }

    @Override
    public String getSdkName() {
        return BeiZiChannelInfo.getChannelName();
    }

    @Override
    public String getVersion() {
        return BeiZiChannelInfo.getPackageVersion();
    }

    @Override
    public void splashAd(BaseStrategy strategyModel, Activity context,
                         ViewGroup container, String adSlot,
                         AdBean adBean, AdEventListener listener) {
        // Waits only while not yet initialized; after a successful init this returns at once.
        waitForInit();
        if (!initialized) {
            // Init failed or did not finish within the wait: report code 102 with the flag
            // argument true, log it, and never build the ad.
            strategyModel.setError(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 102, ErrorFormatter.error(adBean.getChannelName(),
                            adBean.getChannelNumber(), 102, "sdk init error"), true, adBean);
            LogUtils.error(getSdkName(), new ErrorInfo(102, String.format("sdk init error [%s]", getChannel())));
            return;
        }
        // The wrapper is built and run on the UI thread, so this call returns before that work is
        // done.
        context.runOnUiThread(() -> dispatchSplash(listener, context, container, adSlot, adBean, strategyModel));
    }

    @Override
    public F30 init(BaseStrategy strategyModel, Activity context, String adSlot, AdBean adBean) {
        // A null or empty app id fails fast with code 106 before any reflection, so no SDK class
        // is loaded.
        if (TextUtils.isEmpty(adBean.getThirdAppId())) {
            LogUtils.error(getSdkName(), new ErrorInfo(106, getSdkName() + " appId empty error"));
            strategyModel.setError(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(),
                            adBean.getChannelNumber(), 106, "appId empty error"), true, adBean);
            initialized = false;
            return this;
        }
        try {
            // The target class name is the package and ads name joined by a dot, e.g. "p" and "A"
            // give "p.A"; the method must be static and take exactly (Context, String).
            Method init = getStaticMethod(String.format("%s.%s", BeiZiChannelInfo.getPackageName(),
                    BeiZiChannelInfo.getAdsName()), "init", Context.class, String.class);
            // The receiver is null because the method is static; exceptions thrown inside it
            // arrive wrapped in InvocationTargetException.
            init.invoke(null, context, adBean.getThirdAppId());
            // The version is stored on the bean before the volatile flag is written, so a thread
            // that reads initialized as true also sees this version.
            adBean.setChannelVersion(BeiZiChannelInfo.getPackageVersion());
            initialized = true;

        } catch (ClassNotFoundException e) {
            // The channel classes are absent from the build; unlike the empty-id case, these
            // reflection errors pass false as the error flag.
            strategyModel.setError(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(),
                            adBean.getChannelNumber(), 106, "No channel package at present " +
                                    e.getMessage()), false, adBean);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "No channel package at present " +
                    e.getMessage()));
            initialized = false;
        } catch (NoSuchMethodException e) {
            strategyModel.setError(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(),
                            adBean.getChannelNumber(), 106, "Channel interface error " +
                                    e.getMessage()), false, adBean);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "Channel interface error " +
                    e.getMessage()));
            initialized = false;
        } catch (IllegalAccessException | InvocationTargetException e) {
            strategyModel.setError(adBean.getChannelNumber(), adSlot, adBean.getThirdAppId(),
                    adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(),
                            adBean.getChannelNumber(), 106, "uno error " +
                                    e.getMessage()), false, adBean);
            LogUtils.error(getSdkName(), new ErrorInfo(106, "uno error " + e.getMessage()));
            initialized = false;
        }
        // Returns this on every path, so success can only be seen through the flag that splashAd
        // checks, not through the return value.
        return this;
    }

    // 最多等待约 2 秒，直到 SDK 初始化完成
    private synchronized void waitForInit() {
        // Polls every 10 ms; an interrupt ends the wait early. Because the method is synchronized, concurrent callers wait one after
        // another. For example, the loop exits once elapsed time passes 2000 ms, which is about
        // 2010 ms plus sleep overshoot.
        if (!initialized) {
            long startTime = System.currentTimeMillis();
            long endTime = System.currentTimeMillis();
            // Exits when the flag turns true or more than 2000 ms have passed; init is not
            // synchronized, so it can set the flag while a caller sleeps here holding this lock.
            while (!initialized && endTime - startTime <= 2000) {
                try {
                    Thread.sleep(10);
                    endTime = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    // Restores the interrupt status and returns with the flag possibly still
                    // false, which splashAd then reports as error 102.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
