/*
 * Loads and shows one splash ad through the com.seldenix.ssp.ad.api SDK as an AdTask. initChannel
 * must succeed first, since it creates the sdkAd handle that runAd and show use. runAd loads into
 * the given container with fixed size hints and routes click, show, skip and time-over callbacks
 * to the BannerAdListener3. Load errors and the SDK's timeout become bid errors. After a load, the
 * strategy either shows the ad at once or keeps this wrapper in its module list for a later show.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.splash.SASplashAd;
import com.seldenix.ssp.ad.api.splash.SASplashAdInteractionListener;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

/**
 * 赛启的开屏包装类
 **/
public final class SplashAdWrapper22 extends AdTask<SplashAdWrapper22> {

    /**
     * May be null; callbacks check it, but event stamps and bid errors happen regardless.
     */
    private BannerAdListener3 listener;
    /**
     * Outer wrapper reference for use inside the anonymous listeners, where this means the
     * listener; passed to the strategy in concurrent mode.
     */
    private SplashAdWrapper22 self;

    /**
     * Null until initChannel succeeds; while null, runAd stops after the request callback and show
     * does nothing.
     */
    private SAAllianceAd sdkAd;

    public SplashAdWrapper22(Activity activity, String type, String typeName, String adsType, ViewGroup container,
                             String slotId, AdBean adBean, BannerAdListener3 listener) {
        super(activity, type, typeName, adsType, container, slotId, adBean);
        this.listener = listener;
        self = this;
    }

    @Override
    public boolean initChannel() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // Probes the same three SDK classes as the reward wrapper; any exception returns false
        // without creating the ad handle.
        try {
            Class.forName(SaAllianceInfo.getPackageName() + ".SAAllianceAdParams");
            Class.forName(SaAllianceInfo.getPackageName() + "." + SaAllianceInfo.getAdsName());
            Class.forName(SaAllianceInfo.getPackageName() + ".SAAllianceAd");
        } catch (Exception e) {
            return false;
        }
        sdkAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd(activity);
        return true;
    }

    @Override
    public void runAd() throws Throwable {

        // Event code "1" is stamped and the request callback made even when sdkAd is null.
        adBean.setEvent("1", System.currentTimeMillis());
        if (listener != null) {
            listener.onRequest(adBean);
        }

        if (sdkAd != null) {
            SAAllianceAdParams saAllianceAdParams = new SAAllianceAdParams();
            // Size hints are fixed numbers here, while the reward wrapper reads the screen size.
            saAllianceAdParams.setImageAcceptedWidth(1080);
            saAllianceAdParams.setImageAcceptedHeight(1920);
            saAllianceAdParams.setExpressViewAcceptedWidth(1440);
            saAllianceAdParams.setExpressViewAcceptedHeight(1920);
            saAllianceAdParams.setPosId(adBean.getThirdAdsId());
            // The same container field is used for this load and later in show; 5000 is passed to
            // the SDK as given.
            sdkAd.loadSASplashAd(saAllianceAdParams, container, 5000, new SASplashAdLoadListener() {
                @Override
                public void onError(int i, String s) {
                    adBean.setEvent("6", System.currentTimeMillis());
                    // SDK code i and message s are formatted under fixed code 105, and no listener
                    // callback is made.
                    strategy.setBidError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                            adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(),
                                    adBean.getChannelNumber(), i, s), false, adBean);
                }

                @Override
                public void onSplashAdLoad(SASplashAd sasplashAd) {
                    // A null ad ends the callback without any event, listener call or bid error.
                    if (sasplashAd == null) {
                        return;
                    }
                    sasplashAd.setSplashAdInteractionListener(new SASplashAdInteractionListener() {
                        @Override
                        public void onAdClick() {
                            adBean.setEvent("3", System.currentTimeMillis());
                            if (listener != null) {
                                listener.onClick(adBean);
                            }

                        }

                        @Override
                        public void onAdShow() {
                            adBean.setEvent("2", System.currentTimeMillis());
                            if (listener != null) {
                                listener.onExposure(adBean);
                            }

                        }

                        // Skipping and running out of time both report a single close; nothing is
                        // destroyed on either path.
                        @Override
                        public void onAdSkip() {
                            if (listener != null) {
                                listener.onClose(adBean);
                            }

                        }

                        @Override
                        public void onAdTimeOver() {
                            if (listener != null) {
                                listener.onClose(adBean);
                            }

                        }
                    });

                    adBean.setEvent("22", System.currentTimeMillis());
                    if (listener != null) {
                        listener.onLoaded(adBean);
                    }
                    // If the strategy accepts the task, a non-concurrent bean shows at once and a
                    // concurrent one parks this wrapper in the module list; otherwise the loaded
                    // ad is left unshown here.
                    if (strategy.isTaskYes(adBean.getChannelNumber(), slotId,
                            adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                        if (!adBean.isConcurrent) {
                            show();
                        } else {
                            strategy.addModuleList(self);
                        }
                    }
                }

                @Override
                public void onTimeOut() {
                    adBean.setEvent("6", System.currentTimeMillis());
                    // The timeout path reports like onError, but with 105 and the fixed text
                    // onTimeOut instead of SDK values.
                    strategy.setBidError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                            adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(),
                                    adBean.getChannelNumber(), 105, "onTimeOut"), false, adBean);

                }
            });
        }
    }

    @Override
    public SplashAdWrapper22 show() {
        // Renders into the container given at load and returns this for chaining.
        if (sdkAd != null) {
            sdkAd.showSplash(container);
        }
        return this;
    }
}
