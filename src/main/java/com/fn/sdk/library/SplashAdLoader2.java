/*
 * Loads a splash ad from the pro.dxys SDK into a caller-supplied container for one slot. init
 * builds the SDK splash object by reflection, passing the activity, the container and the inner
 * splashListener; exec checks the ad id and starts the load; show displays it. The listener
 * forwards clicks, exposure and close to a BannerAdListener3. After loading, it either shows the
 * splash at once or queues this loader with the strategy when the bean is concurrent. Along the
 * way adBean is stamped with event "1" at init, "2" on exposure, "22" on load and "6" on any
 * failure.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import pro.dxys.ad.AdSdkSplash;
import pro.dxys.ad.listener.OnAdSdkSplashListener;

public class SplashAdLoader2 extends AdStrategy<SplashAdLoader2> {
    private Activity activity;
    private String logTag = "";
    private String unitId = "";
    private String placementId = "";
    /**
     * Passed to the SDK constructor as the view that holds the splash.
     */
    private ViewGroup container;
    private String slotId = "";
    private AdBean adBean;
    private AdSdkSplash splashAd;
    private BannerAdListener3 callback;
    private SplashAdLoader2 self;

    private SplashAdLoader2() {
    }

    public SplashAdLoader2(Activity activity,
                           String logTag,
                           String unitId,
                           String placementId,
                           ViewGroup container,
                           String slotId,
                           AdBean adBean,
                           BannerAdListener3 callback) {
        this.logTag = logTag;
        this.unitId = unitId;
        this.placementId = placementId;
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
        this.adBean = adBean;
        this.callback = callback;
        self = SplashAdLoader2.this;
    }

    @Override
    public SplashAdLoader2 init() {
        // Constructs only once; later init calls keep the existing splash object.
        if (splashAd == null) {
            try {
                // The "1" event is stamped even if the reflection below then fails, in which case
                // a "6" follows.
                adBean.setEvent("1", System.currentTimeMillis());
                String adsName = String.format("%s.AdSdkSplash",
                        ChannelInfo4.getPackageName());
                // Looks up the (Activity, ViewGroup, OnAdSdkSplashListener) constructor of
                // ChannelInfo4's package name plus ".AdSdkSplash". splashListener is non-null here
                // because field initialisers run before the constructor body, whatever their
                // position in the source.
                Constructor constructor = getInstanceConstructor(adsName,
                        Activity.class, ViewGroup.class, OnAdSdkSplashListener.class);
                splashAd = (AdSdkSplash) constructor.newInstance(activity, container, splashListener);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                strategyModel.setError(adBean
                                .getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean
                                        .getChannelNumber(), 106,
                                "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                strategyModel.setError(adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106
                        , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106
                                , "Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException |
                    InvocationTargetException |
                    InstantiationException e) {
                e.printStackTrace();
                strategyModel.setError(adBean
                                .getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean
                                        .getChannelNumber(), 106,
                                "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public SplashAdLoader2 exec() {
        // An empty third-party ad id ends the request before the SDK is touched and is reported as
        // 107 with the flag true.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), slotId, adBean
                    .getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else {
            // splashAd is null when init was skipped or its reflection failed; that case is
            // reported as 105 with the flag false.
            if (splashAd != null) {
                if (callback != null) {
                    callback.onRequest(adBean);
                }
                splashAd.load();
            } else {
                strategyModel.setError(adBean.getChannelNumber(), slotId,
                        adBean.getThirdAppId(), adBean.getThirdAdsId(), 105
                        , ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105
                                , "ad api object null"), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public SplashAdLoader2 show() {
        // Does nothing if the splash object was never built.
        if (splashAd != null) {
            splashAd.show();
        }
        return this;
    }

    /**
     * Forwards the splash ad callbacks to the callback and records events.
     */
    private final OnAdSdkSplashListener splashListener = new OnAdSdkSplashListener() {
        @Override
        public void onAdClick() {
            if (callback != null) {
                callback.onClick(adBean);
            }
        }

        @Override
        public void onAdShow() {
            if (callback != null) {
                callback.onExposure(adBean);
            }
            // Exposure is stamped as event "2" after the callback, whether or not a callback is
            // set.
            adBean.setEvent("2", System.currentTimeMillis());
        }

        @Override
        public void onComplete(Boolean closed, String s) {
            // closed and the SDK string are only logged; the callback gets onClose in every case.
            Log.e("xxxxx", "onComplete: =>" + closed + ",s=>" + s);
            if (callback != null) {
                callback.onClose(adBean);
            }
        }

        @Override
        public void onAdLoaded() {
            LogUtils.debug(logTag, "onAdRenderSuccess");
            // Acts only while the strategy still wants this slot's task, so a load the strategy no
            // longer wants is neither announced nor shown.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                    adBean.getThirdAdsId())) {
                if (callback != null) {
                    callback.onLoaded(adBean);
                }
                if (splashAd != null) {
                    // A non-concurrent bean shows immediately. A concurrent one is added to the
                    // strategy's module list, so display is left to a later show call.
                    if (!adBean.isConcurrent) {
                        splashAd.show();
                    } else {
                        strategyModel.addModuleList(self);
                    }
                }
            }
            // Event "22" is recorded after the if, so it is stamped even when isTaskYes turns the
            // load away.
            adBean.setEvent("22", System.currentTimeMillis());
        }
    };
}
