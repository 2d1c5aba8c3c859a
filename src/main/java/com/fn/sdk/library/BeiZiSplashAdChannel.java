/*
 * Drives one splash ad request for a single channel through an SDK whose SplashAd class is loaded
 * by reflection. The caller runs init() to build the SDK object and then exec() to start loading
 * at screen or container size. The SDK reports back through the adListener field. A loaded ad is
 * either shown at once on the UI thread or, for concurrent beans, handed to the strategy model.
 * Most steps stamp an event on the shared AdBean, and failures go to the inherited strategyModel
 * with numeric codes.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class BeiZiSplashAdChannel extends AdStrategy<BeiZiSplashAdChannel> {

    private String logTag;
    private String adType;
    private String adSlot;
    private Activity activity;
    private String adAction;
    private AdBean adBean;
    private BannerAdListener3 callback;
    private SplashAd splashAd;
    /**
     * Lets the anonymous listener pass this channel to strategyModel.addModuleList, where a bare
     * this would mean the listener.
     */
    private BeiZiSplashAdChannel self;
    private ViewGroup container;

    /**
     * Leaves every field null; only the public constructor gives a channel that init() and exec()
     * can use.
     */
    private BeiZiSplashAdChannel() {
    }

    public BeiZiSplashAdChannel(Activity activity, String logTag, String adType, String adSlot, ViewGroup container, String adAction, AdBean adBean, BannerAdListener3 callback) {
        this.logTag = logTag;
        this.adType = adType;
        this.adSlot = adSlot;
        this.activity = activity;
        this.container = container;
        this.adAction = adAction;
        this.adBean = adBean;
        this.callback = callback;
        this.self = this;
    }

    @Override
    public BeiZiSplashAdChannel init() {
        // Builds the SDK object once, and later calls return at once; after a failure splashAd
        // stays null, so exec() reports code 105.
        if (splashAd == null) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());
                // Looks the class up by name, here "com.beizi.fusion.SplashAd", and asks for a
                // constructor taking Context, View, String, AdListener and long.
                Constructor constructor = getInstanceConstructor(String.format("%s.%s", BeiZiChannelInfo.getPackageName(), "SplashAd"),
                        Context.class, View.class, String.class, AdListener.class, long.class);
                // Passes null for the View, the third-party ad id, this class's listener and the
                // bean's timeout; adListener is already set because field initializers run before
                // the constructor body.
                splashAd = (SplashAd) constructor.newInstance(activity, null, adBean.getThirdAdsId(), adListener,adBean.getTimeOut());
            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                strategyModel.setError(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public BeiZiSplashAdChannel exec() {
        // TextUtils.isEmpty treats null like an empty id, so either stops the request before the
        // SDK object is used, even when init() succeeded.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())){
            strategyModel.setError(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            if (splashAd != null) {
                if (callback != null) {
                    // onRequest fires before loadAd, so listeners see the request even if loading
                    // later fails.
                    callback.onRequest(adBean);
                }
                //开屏宽高
                float screenWidthDp = ScreenUtils.getScreenWidthDp(activity);
                int screenHeight = ScreenUtils.getScreenHeight(activity);
                float screenHeightDp = ScreenUtils.px2dip(activity, screenHeight);

                //容器高度大于300时按容器高度加载
                int containerHeight = container.getHeight();
                // getHeight() is in pixels and is 0 before layout, which keeps the screen height;
                // a 1080 px container replaces it.
                if (containerHeight > 300) {
                    screenHeightDp = ScreenUtils.px2dip(activity, containerHeight);
                }

                // The casts truncate, so 411.4 dp is sent as 411; loading runs on whatever thread
                // called exec().
                splashAd.loadAd((int) screenWidthDp, (int) screenHeightDp);
            } else {
                strategyModel.setError(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public BeiZiSplashAdChannel show() {
        // A null splashAd after a failed init() makes this a no-op.
        if (splashAd != null) {
            splashAd.show(container);
        }
        return this;
    }

    /**
     * Callbacks read adBean and callback from the enclosing channel at call time, so they see the
     * constructor's values.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdShown() {
            adBean.setEvent("2", System.currentTimeMillis());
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
        public void onAdLoaded() {
            adBean.setEvent("22", System.currentTimeMillis());
            // When isTaskYes is false the load is dropped: nothing is shown, queued or reported to
            // onLoaded.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                // Non-concurrent beans are shown through show() on the UI thread; concurrent ones
                // are only registered with the strategy model.
                if (!adBean.isConcurrent) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show();
                        }
                    });
                } else {
                    strategyModel.addModuleList(self);
                }
                if (callback != null) {
                    callback.onLoaded(adBean);
                }
            }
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
            // The tick value is ignored; only a debug line is written.
            LogUtils.debug(logTag, "onAdTick");
        }

        @Override
        public void onAdFailedToLoad(int error) {
            adBean.setEvent("6", System.currentTimeMillis());
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onError: on ad error, %d, %s", error, "onAdFailedToLoad")));
            // The SDK's own error code goes into the formatted message, while the recorded code
            // stays 107.
            strategyModel.setError(adBean.getChannelNumber(), adAction, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), error, "onAdFailedToLoad"), true, adBean);
        }
    };
}
