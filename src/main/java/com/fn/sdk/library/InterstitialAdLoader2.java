/*
 * Wraps an AnyThink ATInterstitial in the AdTask lifecycle so one interstitial slot can be loaded,
 * shown and reported. initAdApi checks that the interstitial classes can be loaded and builds the
 * ATInterstitial for the bean's third-party ad id. runAd stamps a request event, tells the
 * listener, attaches a listener and starts the load. A successful load either shows the ad at once
 * or queues this loader in strategyModel, depending on adBean.isConcurrent; a failed load is
 * reported through setBidError with code 105. initAdApi has to run before runAd, because runAd
 * does nothing while interstitial is null.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public final class InterstitialAdLoader2 extends AdTask<InterstitialAdLoader2> {

    /**
     * Assigned only in initAdApi; runAd and show both skip their work while it is still null.
     */
    private ATInterstitial interstitial;
    /**
     * Holds this same instance; it is what gets handed to addModuleList when a loaded ad is queued
     * rather than shown.
     */
    private InterstitialAdLoader2 self;
    /**
     * May be null; every callback checks it before calling, so a null listener only silences
     * notifications.
     */
    private NativeAdListener listener;

    public InterstitialAdLoader2(Activity activity, String sdkVersion, String sdkName, String slotKey, ViewGroup container, String adType, AdBean adBean, NativeAdListener listener) {
        super(activity, sdkVersion, sdkName, slotKey, container, adType, adBean);
        this.listener = listener;
        this.self = this;
    }

    // Accessors used by the anonymous listener.
    public static AdBean getAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static NativeAdListener getListener(InterstitialAdLoader2 loader) {
        return loader.listener;
    }

    public static AdBean getOpenAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static AdBean getTaskAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    /**
     * Returns adType, not the slot key; the load callbacks pass it as the slot argument to
     * isTaskYes.
     */
    public static String getSlotId(InterstitialAdLoader2 loader) {
        return loader.adType;
    }

    public static AdBean getLoadAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static AdBean getReadyAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static BaseStrategy getTaskManager(InterstitialAdLoader2 loader) {
        return loader.strategyModel;
    }

    public static AdBean getConcurrentAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static InterstitialAdLoader2 getSelf(InterstitialAdLoader2 loader) {
        return loader.self;
    }

    public static BaseStrategy getTaskManagerForQueue(InterstitialAdLoader2 loader) {
        return loader.strategyModel;
    }

    public static AdBean getLoadErrorAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static AdBean getLoadChannelAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static String getAdSlotIdText(InterstitialAdLoader2 loader) {
        return loader.adType;
    }

    public static AdBean getPlayAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static AdBean getCloseAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static AdBean getFailAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static AdBean getExposeAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static AdBean getBidAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static BaseStrategy getTaskManagerOnFail(InterstitialAdLoader2 loader) {
        return loader.strategyModel;
    }

    public static AdBean getClickAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static AdBean getClickTargetAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static AdBean getShowAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static AdBean getExposeTargetAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    public static AdBean getCloseTargetAdBean(InterstitialAdLoader2 loader) {
        return loader.adBean;
    }

    @Override
    public boolean initAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // Class.forName throws ClassNotFoundException when the AnyThink interstitial classes are
        // absent, so the method exits by exception before anything is built; it never returns
        // false.
        Class.forName("com.anythink.interstitial.api.ATInterstitial");
        Class.forName("com.anythink.interstitial.api.ATInterstitialListener");

        // Needs a non-null adBean; the ad id comes from getThirdAdsId and the ad is tied to the
        // task's activity.
        interstitial = new ATInterstitial(activity, adBean.getThirdAdsId());

        return true;
    }

    @Override
    public void runAd() throws Throwable {
        if (interstitial != null) {

            // Event "1" is stamped with the current time before the load starts, and onRequest
            // receives that same bean.
            adBean.setEvent("1", System.currentTimeMillis());
            if (listener != null) listener.onRequest(adBean);

            // The listener is attached before load() so that the load result reaches these
            // callbacks.
            interstitial.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    // On load, the bean is stamped "22" and onOpen fires before strategyModel is
                    // asked whether to proceed.
                    getAdBean(InterstitialAdLoader2.this).setEvent("22", System.currentTimeMillis());
                    if (getListener(InterstitialAdLoader2.this) != null) getListener(InterstitialAdLoader2.this).onOpen(getOpenAdBean(InterstitialAdLoader2.this));
                    // isTaskYes gets channel number, adType, third app id and third ads id; when
                    // it returns false the loaded ad is neither shown nor queued.
                    if (getTaskManager(InterstitialAdLoader2.this).isTaskYes(getTaskAdBean(InterstitialAdLoader2.this).getChannelNumber(), getSlotId(InterstitialAdLoader2.this), getLoadAdBean(InterstitialAdLoader2.this).getThirdAppId(), getReadyAdBean(InterstitialAdLoader2.this).getThirdAdsId())) {
                        // With isConcurrent false the ad shows immediately; with true, this loader
                        // is added to strategyModel's module list and showing is left to whoever
                        // drains it.
                        if (!getConcurrentAdBean(InterstitialAdLoader2.this).isConcurrent) {
                            InterstitialAdLoader2.this.show();
                        } else {
                            getTaskManagerForQueue(InterstitialAdLoader2.this).addModuleList(getSelf(InterstitialAdLoader2.this));
                        }
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    // Load failure stamps "6" and reports a 105 bid error whose message embeds
                    // channel name, channel number and adError.toString(); the listener is not
                    // told.
                    getLoadErrorAdBean(InterstitialAdLoader2.this).setEvent("6", System.currentTimeMillis());
                    getTaskManagerOnFail(InterstitialAdLoader2.this).setBidError(
                            getLoadChannelAdBean(InterstitialAdLoader2.this).getChannelNumber(),
                            getAdSlotIdText(InterstitialAdLoader2.this),
                            getPlayAdBean(InterstitialAdLoader2.this).getThirdAppId(),
                            getCloseAdBean(InterstitialAdLoader2.this).getThirdAdsId(),
                            105,
                            ErrorFormatter.error(getFailAdBean(InterstitialAdLoader2.this).getChannelName(), getExposeAdBean(InterstitialAdLoader2.this).getChannelNumber(), 105, adError.toString()),
                            false,
                            getBidAdBean(InterstitialAdLoader2.this)
                    );
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    // Clicks stamp "3" and then forward to onClick.
                    getClickAdBean(InterstitialAdLoader2.this).setEvent("3", System.currentTimeMillis());
                    if (getListener(InterstitialAdLoader2.this) != null) getListener(InterstitialAdLoader2.this).onClick(getClickTargetAdBean(InterstitialAdLoader2.this));
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    // Display stamps "2" and is reported to the listener as an exposure.
                    getShowAdBean(InterstitialAdLoader2.this).setEvent("2", System.currentTimeMillis());
                    if (getListener(InterstitialAdLoader2.this) != null) getListener(InterstitialAdLoader2.this).onExposure(getExposeTargetAdBean(InterstitialAdLoader2.this));
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    // Close only notifies the listener; no event is stamped.
                    if (getListener(InterstitialAdLoader2.this) != null) getListener(InterstitialAdLoader2.this).onClose(getCloseTargetAdBean(InterstitialAdLoader2.this));
                }

                // The three video callbacks take no action.
                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {

                }
            });

            interstitial.load();
        }
    }

    @Override
    public InterstitialAdLoader2 show() {
        if (interstitial != null) {
            // Shows on the activity the task was built with; returns this whether or not an ad was
            // shown.
            interstitial.show(activity);
        }

        return this;
    }

}
