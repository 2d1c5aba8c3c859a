/*
 * Runs one splash ad through its life: it builds the ATSplashAd object, loads it, shows it and
 * reports each outcome. init() looks up the ATSplashAd constructor by class name and creates the
 * ad with the activity, the bean's third-party ad id and the shared splashListener. exec() checks
 * that id, notifies the listener and starts an asynchronous load. The result comes back in
 * splashListener, which either shows the ad at once in the container or, for concurrent beans,
 * gives this adapter to strategyModel for a later show(). init() must run before exec(); otherwise
 * exec() reports the null-object error 105.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 开屏广告
 */
public class AnythinkSplashAdapter extends AdStrategy<AnythinkSplashAdapter> {
    /**
     * logTag prefixes every log line, and adSlotId is the slot key passed to every strategyModel
     * call.
     */
    private String logTag = "", slotName = "", placementId = "", adSlotId = "";
    private ViewGroup container;
    private Activity activity;
    private ATSplashAd splashAd;
    private AdBean adBean;
    private BannerAdListener3 listener;
    /**
     * Holds this adapter so the anonymous listener can hand the adapter itself, not the listener,
     * to strategyModel.addModuleList; it is also what the fluent methods return.
     */
    private AnythinkSplashAdapter self;

    public AnythinkSplashAdapter(Activity activity, String logTag, String slotName, String placementId, ViewGroup container, String adSlotId, AdBean adBean, BannerAdListener3 listener) {
        this.logTag = logTag;
        this.slotName = slotName;
        this.placementId = placementId;
        this.activity = activity;
        this.container = container;
        this.adSlotId = adSlotId;
        this.adBean = adBean;
        this.listener = listener;
        self = this;
    }

    @Override
    public AnythinkSplashAdapter init() {
        // Makes init repeatable: a second call keeps the existing ad object and only returns.
        if (this.splashAd == null) {
            try {
                adBean.setEvent("1", System.currentTimeMillis());
                // The class name is built as "com.anythink.splashad.api.ATSplashAd", and a
                // (Context, String, ATSplashAdListener) constructor is required; each way this
                // lookup or the instantiation can fail is caught below.
                Constructor<?> constructor = getInstanceConstructor(String.format("%s.%s", "com.anythink.splashad", "api.ATSplashAd"), Context.class, String.class, ATSplashAdListener.class);
                // splashListener is a field initialised at its declaration, and field initialisers
                // run before any constructor body, so it is already non-null when init is called.
                this.splashAd = (ATSplashAd) constructor.newInstance(activity, adBean.getThirdAdsId(), splashListener);
            } catch (NoSuchMethodException e) {
                // All three catch branches report code 106 with false as the flag, log the error
                // and stamp event "6". splashAd stays null, so a later exec() ends in the 105
                // branch.
                strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "No channel package at present " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (ClassNotFoundException e) {
                strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "Channel interface error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 106, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()), false, adBean);
                LogUtils.error(logTag, new ErrorInfo(106, "unknown error " + e.getMessage()));
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }
        return self;
    }

    @Override
    public AnythinkSplashAdapter exec() {
        // TextUtils.isEmpty is true for both null and "", so a missing ad id is rejected before
        // splashAd is touched, even if init succeeded.
        if (TextUtils.isEmpty(adBean.getThirdAdsId())) {
            strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "adId empty error"), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
        } else if (this.splashAd != null) {
            // Event "1" is also set in init; this call sets it again at the moment loading
            // actually starts.
            adBean.setEvent("1", System.currentTimeMillis());
            if (listener != null) {
                listener.onRequest(adBean);
            }
            // loadAd returns at once; success, timeout or no-fill arrives later through
            // splashListener.
            this.splashAd.loadAd();
        } else {
            // Reached when init was never called or when every construction attempt failed.
            strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"), false, adBean);
            LogUtils.error(logTag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }
        return self;
    }

    @Override
    public AnythinkSplashAdapter show() {
        // Does nothing if no ad object exists. Concurrent flows reach the ad through here after
        // strategyModel picks this adapter.
        if (splashAd != null) {
            splashAd.show(activity, container);
        }
        return self;
    }

    /**
     * Single listener shared by the ad object and this adapter; all its callbacks read the
     * adapter's fields, so it reports against the current adBean and adSlotId.
     */
    private final ATSplashAdListener splashListener = new ATSplashAdListener() {

        @Override
        public void onAdLoaded(boolean arg0) {
            LogUtils.error(logTag, "onSplashAdSuccessLoad");
            // The adapter shows or queues the ad only when isTaskYes accepts this channel, slot,
            // app id and ad id. The listener's onLoaded call and event "22" still happen either
            // way.
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                if (splashAd != null) {
                    // Non-concurrent beans show straight into the container. Concurrent ones
                    // register the adapter so strategyModel can decide later and call show().
                    if (!adBean.isConcurrent) {
                        splashAd.show(activity, container);
                    } else {
                        strategyModel.addModuleList(self);
                    }
                }
            }
            if (listener != null) {
                listener.onLoaded(adBean);
            }
            adBean.setEvent("22", System.currentTimeMillis());
        }

        @Override
        public void onAdShow(ATAdInfo arg0) {
            LogUtils.error(logTag, "onSplashAdSuccessPresent");
            adBean.setEvent("2", System.currentTimeMillis());
            if (listener != null) {
                listener.onExposure(adBean);
            }
        }

        @Override
        public void onAdClick(ATAdInfo arg0) {
            LogUtils.error(logTag, "onSplashAdClicked");
            if (listener != null) {
                listener.onClick(adBean);
            }
        }

        @Override
        public void onAdDismiss(ATAdInfo arg0, ATSplashAdExtraInfo arg1) {
            // Forwards to the two-argument overload below with a null eye ad; the cast selects the
            // IATSplashEyeAd version instead of recursing into this method.
            onAdDismiss(arg0, (IATSplashEyeAd) null);
        }

        public void onAdDismiss(ATAdInfo arg0, IATSplashEyeAd iatSplashEyeAd) {
            LogUtils.error(logTag, "onSplashClosed");
            if (listener != null) {
                listener.onClose(adBean);
            }
        }

        @Override
        public void onAdLoadTimeout() {
            // A timeout is reported as code 107 with flag true and event "6". Unlike the other
            // error paths, it writes no log line.
            strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "AdLoadTimeout"), true, adBean);
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onNoAdError(AdError e) {
            // The SDK's string error code is parsed to an int for the formatted message, while
            // strategyModel still receives 107 as the code.
            strategyModel.setError(adBean.getChannelNumber(), adSlotId, adBean.getThirdAppId(), adBean.getThirdAdsId(), 107, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), Integer.parseInt(e.getCode()), e.getDesc()), true, adBean);
            LogUtils.error(logTag, new ErrorInfo(107, String.format("onSplashAdFailToLoad: on ad error, %d, %s", Integer.parseInt(e.getCode()), e.getDesc())));
            adBean.setEvent("6", System.currentTimeMillis());
        }
    };
}
