/*
 * Loads and plays one reward video ad through the com.seldenix.ssp.ad.api SDK as an AdTask.
 * initChannel must run first, because it probes for the SDK classes and creates the sdkAd handle
 * that runAd and show both depend on. runAd records event codes on the AdBean and forwards SDK
 * callbacks to the RewardAdListener. Load and playback failures are reported to the strategy as
 * bid errors. Once the ad is loaded, the strategy decides whether it plays at once or is kept as a
 * preloaded task for a later show call.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.utils.DensityUtil;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.InvocationTargetException;

public final class RewardVideoAdWrapper extends AdTask<RewardVideoAdWrapper> implements Showable<RewardVideoAdWrapper> {

    /**
     * May be null; every callback checks it before use, while AdBean events and strategy reports
     * happen regardless.
     */
    private RewardAdListener listener;
    /**
     * Reference to this wrapper for use inside the anonymous SDK listeners, where this means the
     * listener object; handed to the strategy when the ad is kept for later.
     */
    private RewardVideoAdWrapper self;

    /**
     * Created only by a successful initChannel and null otherwise, in which case runAd stops after
     * the request callback and show does nothing.
     */
    private SAAllianceAd sdkAd;

    public RewardVideoAdWrapper(Activity activity, String type, String typeName, String adsType, ViewGroup container, String slotId,
                                AdBean adBean, RewardAdListener listener) {
        super(activity, type, typeName, adsType, container, slotId, adBean);
        this.listener = listener;
        self = this;
    }

    @Override
    public boolean initChannel() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // Probes com.seldenix.ssp.ad.api.SAAllianceAdParams, SAAllianceAdSdk and SAAllianceAd; any
        // exception, such as a missing class, returns false before the SDK is touched.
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
            // Asks for a single ad at the third-party ad id, accepting images up to the full
            // screen width and height of the activity.
            saAllianceAdParams.setAdCount(1);
            saAllianceAdParams.setPosId(adBean.getThirdAdsId());
            saAllianceAdParams.setImageAcceptedWidth(DensityUtil.getScreenWidth(activity));
            saAllianceAdParams.setImageAcceptedHeight(DensityUtil.getScreenHeight(activity));
            Log.e("QQQ", "开始");
            sdkAd.loadSARewardAd(saAllianceAdParams, new SARewardVideoAdLoadListener() {
                @Override
                public void onError(int i, String s) {
                    Log.e("QQQ", "onError");
                    // The SDK's own code i and message s go into the formatted text, while 105 is
                    // passed as the fixed error code; no listener callback is made on this path.
                    adBean.setEvent("6", System.currentTimeMillis());
                    strategy.setBidError(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                            adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(),
                                    adBean.getChannelNumber(), i, s), false, adBean);
                }

                @Override
                public void onRewardVideoAdLoad(SARewardVideoAd sarewardVideoAd) {
                    Log.e("QQQ", "onRewardVideoAdLoad");
                    // A null ad ends the callback silently, with no event, no listener call and no
                    // bid error.
                    if (sarewardVideoAd == null) {
                        return;
                    }

                    // The interaction listener is attached before any show call below, so show,
                    // reward and close events route through it.
                    sarewardVideoAd.setRewardVideoAdInteractionListener(new SARewardVideoAdInteractionListener() {
                        @Override
                        public void onAdClose() {
                            if (listener != null) {
                                listener.onClose(adBean);
                            }


                        }

                        @Override
                        public void onRewardVerify() {
                            adBean.setEvent("5", System.currentTimeMillis());
                            if (listener != null) {
                                listener.onReward(adBean);
                            }

                        }

                        @Override
                        public void onAdShow() {
                            // One show event triggers both onExpose and onShow, in that order.
                            adBean.setEvent("2", System.currentTimeMillis());
                            if (listener != null) {
                                listener.onExpose(adBean);
                            }
                            if (listener != null) {
                                listener.onShow(adBean);
                            }
                        }

                        @Override
                        public void onAdClick() {
                            adBean.setEvent("3", System.currentTimeMillis());
                            if (listener != null) {
                                listener.onClick(adBean);
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            if (listener != null) {
                                listener.onComplete(adBean);
                            }

                        }

                        @Override
                        public void onVideoError() {
                            adBean.setEvent("6", System.currentTimeMillis());
                            // Playback errors use 105 both as the code and inside the formatted
                            // message, with the fixed text onVideoError.
                            strategy.setBidError(adBean.getChannelNumber(), slotId,
                                    adBean.getThirdAppId(), adBean.getThirdAdsId(), 105,
                                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(),
                                            105, "onVideoError"), false, adBean);
                        }
                    });
                    adBean.setEvent("22", System.currentTimeMillis());
                    if (listener != null) {
                        listener.onLoaded(adBean);
                    }

                    // If the strategy rejects this task, the ad stays loaded but nothing here
                    // shows it.
                    if (strategy.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(),
                            adBean.getThirdAdsId())) {
                        // Without preload the ad plays right away; with preload this wrapper is
                        // stored as a reward load task with ExpireType.TIME and 0L, so the
                        // strategy can call show later.
                        if (!adBean.isCanPreload()) {      //不能预加载
                            show();
                        } else {    //能预加载
                            strategy.setRewardLoadTask(self, RewardAdItem.ExpireType.TIME, 0L, adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId());
                        }
                    }
                }
            });
        }
    }

    @Override
    public RewardVideoAdWrapper show() {
        // Plays on the stored activity and returns this for chaining; with no sdkAd it does
        // nothing.
        if (sdkAd != null) {
            sdkAd.showRewardAd(activity);
        }
        return this;
    }
}
