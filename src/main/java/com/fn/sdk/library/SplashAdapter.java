/*
 * Wraps a splash ad object created by reflection and drives it through init, exec and show,
 * forwarding its callbacks to a BannerAdListener3 and reporting failures to the shared strategy
 * model. init creates the FnSplash instance once. exec then starts loading into splashListener, or
 * reports 105 if init produced no object. When loading finishes and the strategy model accepts the
 * task, the ad is shown in the container at once. If the ad data is marked concurrent, the adapter
 * is instead added to the model's module list. Failure paths stamp event "6".
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.dormelor.sdk.api.FnBaseListener;
import com.dormelor.sdk.api.FnSplash;

import java.lang.reflect.InvocationTargetException;

public class SplashAdapter extends AdStrategy<SplashAdapter> {

    private FnSplash splashAd;
    private AdBean adBean;
    private ViewGroup container;
    private Activity activity;
    private String tag = "";
    private String appKey = "";
    private String sceneKey = "";
    private BannerAdListener3 listener;
    /**
     * Lets the anonymous splashListener add this adapter, rather than the listener, to the module
     * list.
     */
    private SplashAdapter self;
    private String slot = "";

    private SplashAdapter() {
    }

    /**
     * adBean must be non-null because init and exec read it directly. container is the view the ad
     * is shown into.
     */
    public SplashAdapter(Activity activity, String tag, String appKey, String sceneKey,
                         ViewGroup container, String slot, AdBean adBean, BannerAdListener3 listener) {
        this.tag = tag;
        this.appKey = appKey;
        this.sceneKey = sceneKey;
        this.activity = activity;
        this.container = container;
        this.slot = slot;
        this.adBean = adBean;
        this.listener = listener;
        self = this;
    }

    /**
     * Unlike the reward adapter, event "1" is stamped only when a new object is about to be
     * created, so repeat calls after a success record nothing. The class name is the channel
     * package name plus ".api.FnSplash". Any reflective failure leaves splashAd null, is reported
     * and logged as 106, and stamps event "6".
     */
    @Override
    public SplashAdapter init() {
        if (splashAd == null) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());
                splashAd = (FnSplash) getInstanceConstructor(String.format("%s.%s", ChannelInfo2.getPackageName(),
                        "api.FnSplash")).newInstance();

            } catch (NoSuchMethodException e) {
                strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106,
                                "No channel package at present " + e.getMessage()), false, adBean);

                LogUtils.error(tag,
                        new ErrorInfo(106,
                                "No channel package at present " + e.getMessage()));

                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106,
                                "Channel interface error " + e.getMessage()), false, adBean);

                LogUtils.error(tag,
                        new ErrorInfo(106,
                                "Channel interface error " + e.getMessage()));

                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                106,
                                "unknown error " + e.getMessage()), false, adBean);

                LogUtils.error(tag,
                        new ErrorInfo(106,
                                "unknown error " + e.getMessage()));

                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * Checks the ad id before the ad object. An empty id gives setError code 107, with 106 in the
     * formatted message, and flag true. A null object gives 105 with flag false. Otherwise
     * onRequest is sent and loading starts asynchronously, with the results delivered to
     * splashListener.
     */
    @Override
    public SplashAdapter exec() {

        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            106,
                            "adId empty error"), true, adBean);

            LogUtils.error(tag,
                    new ErrorInfo(107,
                            "adId empty error"));

            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            if (splashAd != null) {
                if (listener != null) listener.onRequest(adBean);
                splashAd.loadAd(activity, adBean.getThirdAdsId(), splashListener);
            } else {
                strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                        ErrorFormatter.error(
                                adBean.getChannelName(), adBean.getChannelNumber(),
                                105,
                                "ad api object null"), false, adBean);

                LogUtils.error(tag,
                        new ErrorInfo(105,
                                "ad api object null"));

                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    /**
     * Shows into the container given to the constructor; does nothing if no ad object exists.
     */
    @Override
    public SplashAdapter show() {
        if (splashAd != null) {
            splashAd.show(container);
        }
        return this;
    }

    private final FnBaseListener splashListener = new FnBaseListener() {

        // The isTaskYes check gates both the listener notification and the display, so a rejected
        // task is neither announced nor shown. The debug log and event "22" follow in every case,
        // after any immediate show call.
        @Override
        public void onLoaded() {
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (null != listener) listener.onLoaded(adBean);

                if (splashAd != null) {
                    if (!adBean.isConcurrent) {
                        splashAd.show(container);
                    } else {
                        strategyModel.addModuleList(self);
                    }
                }
            }

            LogUtils.debug(tag, "onLoaded");

            adBean.setEvent("22", System.currentTimeMillis());
        }

        @Override
        public void onExposure() {
            adBean.setEvent("2", System.currentTimeMillis());
            LogUtils.debug(tag, "onExposure");
            if (null != listener) listener.onExposure(adBean);
        }

        // The code argument is not forwarded. Both setError and the log use 107, and the message
        // text comes from str rather than detail.
        @Override
        public void onError(int code, String str, String detail) {

            strategyModel.setError(adBean.getChannelNumber(), slot, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107,
                    ErrorFormatter.error(
                            adBean.getChannelName(), adBean.getChannelNumber(),
                            107,
                            str), true, adBean);

            LogUtils.error(tag,
                    new ErrorInfo(107,
                            String.format("onSplashAdFailToLoad: on ad error, %d, %s", 107, str)));

            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onClick() {
            LogUtils.debug(tag, "onSplashAdClicked");
            if (null != listener) listener.onClick(adBean);
        }

        @Override
        public void onClose() {
            LogUtils.debug(tag, "onAdDismissed");
            if (null != listener) listener.onClose(adBean);
        }
    };

}
