/*
 * Runs one splash ad request for a single channel whose SDK SplashAd class is found by reflection
 * under OctopusGroupChannel's package name. init() creates the SDK object once, and exec() posts
 * loading to the UI thread at screen or container size. The adListener field receives the SDK's
 * results. A loaded ad is shown straight away on the UI thread or, for concurrent beans, handed to
 * the strategy model through addModuleList. Progress and failures are stamped on the shared AdBean
 * and reported to the inherited strategyModel with numeric codes.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.octopus.group.AdListener;
import com.octopus.group.SplashAd;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class OctopusSplashAdChannel extends AdStrategy<OctopusSplashAdChannel> {

    /**
     * These empty-string defaults are replaced by the public constructor's arguments.
     */
    private String logTag = "";
    private String adType = "";
    private String adSlot = "";
    private Activity activity;
    private String adAction = "";
    private AdBean adBean;
    private BannerAdListener3 callback;
    private SplashAd splashAd;
    /**
     * Gives the anonymous listener a reference to this channel for addModuleList.
     */
    private OctopusSplashAdChannel self;
    private ViewGroup container;

    /**
     * All field initializers run before the constructor body, so the listener exists by the time
     * init() passes it to the SDK.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdShown() {
            adBean.setEvent("2",System.currentTimeMillis());
            LogUtils.debug(logTag, "onAdShown");
            if (callback != null) {
                callback.onExposure(adBean);
            }
        }

        @Override
        public void onAdClicked() {
            LogUtils.debug(logTag, "onAdClicked");
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        @Override
        public void onAdFailedToLoad(int error) {
            // Records code 107 while the SDK's own code is kept inside the formatted message.
            strategyModel.setError(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), error, "onAdFailedToLoad"), true,adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", error, "onAdFailedToLoad")));
            adBean.setEvent("6",System.currentTimeMillis());
        }

        @Override
        public void onAdClosed() {
            LogUtils.debug(logTag, "onAdClosed");
            if (callback != null) {
                callback.onClose(adBean);
            }
        }

        @Override
        public void onAdTick(long l) {
            // Only logs; the tick value is not used.
            LogUtils.debug(logTag, "onAdTick");
        }

        @Override
        public void onAdLoaded() {
            adBean.setEvent("22",System.currentTimeMillis());
            // If isTaskYes is false nothing more happens, and onLoaded is not called either.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (!adBean.isConcurrent) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Calls the SDK directly rather than show(), with the same container.
                            splashAd.show(container);
                        }
                    });
                } else {
                    // Concurrent beans are registered with the strategy model instead of being
                    // shown here.
                    strategyModel.addModuleList(self);
                }
                if (callback != null) {
                    callback.onLoaded(adBean);
                }
            }
        }
    };

    /**
     * Leaves logTag, adType, adSlot and adAction empty and the rest null; only the public
     * constructor gives a usable channel.
     */
    private OctopusSplashAdChannel() {
    }

    public OctopusSplashAdChannel(Activity activity, String logTag, String adType, String adSlot, ViewGroup container, String adAction, AdBean adBean, BannerAdListener3 callback) {
        this.logTag = logTag;
        this.adType = adType;
        this.adSlot = adSlot;
        this.activity = activity;
        this.container=container;
        this.adAction = adAction;
        this.adBean = adBean;
        this.callback = callback;
        this.self = this;
    }

    @Override
    public OctopusSplashAdChannel init() {
        // Creates the SDK object only once; after a failure splashAd stays null and exec() reports
        // code 105.
        if (splashAd == null) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());
                // Resolves the SplashAd class by name from OctopusGroupChannel's package and asks
                // for a (Context, String, AdListener, long) constructor.
                Constructor constructor = getInstanceConstructor(String.format("%s.%s", OctopusGroupChannel.getPackageName(), "SplashAd"),
                                                    Context.class, String.class, AdListener.class, long.class);
                // The timeout argument is fixed at 5000 rather than taken from the bean.
                splashAd=(SplashAd)constructor.newInstance(activity, adBean.getThirdAdsId(),adListener,5000);
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),106, "No channel package at present " + e.getMessage()),false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),106,"Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                strategyModel.setError(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),106, "unknown error " + e.getMessage()),false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public OctopusSplashAdChannel exec() {
        // TextUtils.isEmpty treats null like an empty ad id, so either stops the request before
        // the SDK object is touched.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),106, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            if (splashAd != null) {
                // The request callback, size reads and loadAd all run on the UI thread, so when
                // exec() is called from another thread it returns before loading starts.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(callback!=null)
                        {
                            callback.onRequest(adBean);
                        }
                        //开屏宽高
                        float screenWidthDp = ScreenUtils.getScreenWidthDp(activity);
                        int screenHeight = ScreenUtils.getScreenHeight(activity);
                        float screenHeightDp = ScreenUtils.px2dip(activity, screenHeight);
                        // getHeight() is in pixels and is 0 before layout, which keeps the screen
                        // height; a 1600 px container replaces it.
                        int containerHeight = container.getHeight();
                        //容器高度大于300时按容器高度加载
                        if (containerHeight > 300) {
                            screenHeightDp = ScreenUtils.px2dip(activity, containerHeight);
                        }
                        // Casting drops the fraction: 392.7 dp is sent as 392.
                        splashAd.loadAd((int) screenWidthDp, (int) screenHeightDp);
                    }
                });
            } else {
                strategyModel.setError(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),105, "ad api object null"), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public OctopusSplashAdChannel show() {
        // Requires init() to have created splashAd.
        splashAd.show(container);
        return this;
    }

}
