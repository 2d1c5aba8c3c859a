/*
 * Runs a rewarded video ad from the ad SDK as a strategy task. initChannel must come first,
 * building the request parameters, load listener and request object that runAd then fires. On load
 * the task stores the ad object, and if isTaskYes allows it, the ad is either played at once or,
 * for a preloadable bean, registered with the strategy model as a reward load task with a time
 * expiry. Bidding strategies also receive its eCPM. bindingShow and show later play the stored ad
 * and forward playback events to the RewardAdListener, while video and load errors are logged to
 * the strategy model.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;

import java.lang.reflect.InvocationTargetException;

public final class RewardVideoAd2 extends AbstractAdTask<RewardVideoAd2> implements Showable<RewardVideoAd2> {
    private RewardAdListener listener;
    private IMultiAdRequest adRequest;
    private AdRequestParam requestParam;
    /**
     * Stays null until onADLoaded stores the ad, and until then bindingShow and show do nothing.
     */
    private IMultiAdObject adObject;
    /**
     * Lets the anonymous load listener pass this task to setRewardLoadTask, because a plain this
     * inside the listener would refer to the listener.
     */
    private RewardVideoAd2 self;

    public RewardVideoAd2(
            Activity activity,
            String sdkUserCode,
            String sdkAppId,
            String privateFlag,
            ViewGroup adContainer,
            String adId,
            AdBean adBean,
            RewardAdListener listener) {
        super(activity, sdkUserCode, sdkAppId, privateFlag, adContainer, adId, adBean);
        this.listener = listener;
        this.self = this;
    }

    @Override
    public void runAd() throws Throwable {
        // The listener is optional, so each call to it is guarded.
        if (listener != null) {
            listener.onRequest(adBean);
        }
        // A null request means initChannel failed or never ran, so no load callback will come.
        if (adRequest != null) {
            adRequest.invokeADV(requestParam);
        }
    }

    @Override
    public RewardVideoAd2 bindingShow(boolean isAuction, int biddingOfWinner, int lowestPriceLosers) {
        if (adObject != null) {
            // A winner is played on the UI thread, while the win notice is sent straight away from
            // the caller's thread.
            if (isAuction) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RewardVideoAd2.this.show();
                    }
                });
                // A price of 0 or less sends no win notice, but the video still plays.
                if (biddingOfWinner > 0) {
                    adObject.winNotice(biddingOfWinner);
                }
            } else {
                // A losing task only reports the lowest price, with two empty strings, and is
                // never played.
                adObject.lossNotice(lowestPriceLosers, "", "");
            }
        }
        return this;
    }

    @Override
    public RewardVideoAd2 show() {
        // Before the load callback this does nothing and still returns this for chaining.
        if (adObject != null) {
            adObject.showRewardVideo(activity, new AdRequestParam.ADRewardVideoListener() {
                @Override
                public void onAdClick(Bundle bundle) {
                    if (listener != null) {
                        listener.onClick(adBean);
                    }
                }

                @Override
                public void onAdClose(Bundle bundle) {
                    if (listener != null) {
                        listener.onClose(adBean);
                    }
                }

                @Override
                public void onAdShow(Bundle bundle) {
                    // Records event "2" and then calls onShow followed by onExpose, so listeners
                    // get two calls for one display.
                    adBean.setEvent("2", System.currentTimeMillis());
                    if (listener != null) {
                        listener.onShow(adBean);
                        listener.onExpose(adBean);
                    }
                }

                @Override
                public void onReward(Bundle bundle) {
                    if (listener != null) {
                        listener.onReward(adBean);
                    }
                }

                // A skip is forwarded as onClose, so the listener cannot tell a skip from a normal
                // close.
                @Override
                public void onSkippedVideo(Bundle bundle) {
                    if (listener != null) {
                        listener.onClose(adBean);
                    }
                }

                @Override
                public void onVideoComplete(Bundle bundle) {
                    if (listener != null) {
                        listener.onComplete(adBean);
                    }
                }

                @Override
                public void onVideoError(Bundle bundle) {
                    // The error bundle carries no message that is read here, so the fixed text
                    // "onVideoError" is sent with code 105; the listener gets no call.
                    adBean.setEvent("6", System.currentTimeMillis());
                    strategyModel.setBidError(
                            adBean.getChannelNumber(),
                            slotId,
                            adBean.getThirdAppId(),
                            adBean.getThirdAdsId(),
                            105,
                            ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "onVideoError"),
                            false, adBean);
                }
            });
        }
        return this;
    }

    @Override
    public boolean initChannel() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        Bundle extraBundle = new Bundle();

        // fails early when the Qumeng SDK is not on the classpath
        Class.forName("com.qumeng.advlib.core.AdRequestParam");
        Class.forName("com.qumeng.advlib.core.IMultiAdObject");
        Class.forName("com.qumeng.advlib.core.IMultiAdRequest");

        requestParam = new AdRequestParam.Builder()
                .adslotID(adBean.getThirdAdsId())
                .adType(4)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        // The ad is stored before the isTaskYes check, so it remains reachable
                        // even when that check fails.
                        RewardVideoAd2.this.adObject = adObject;
                        adBean.setEvent("22", System.currentTimeMillis());
                        if (strategyModel.isTaskYes(adBean.getChannelNumber(), slotId, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                            // A bean that cannot preload reports loaded and plays at once, while a
                            // preloadable one registers first and then reports loaded without
                            // playing.
                            if (!adBean.isCanPreload()) {
                                if (listener != null) {
                                    listener.onLoaded(adBean);
                                }
                                RewardVideoAd2.this.show();
                            } else {
                                // Registers this task with ExpireType.TIME, the value 0L and the
                                // channel, slot and id values instead of playing it now.
                                strategyModel.setRewardLoadTask(
                                        self,
                                        RewardAdItem.ExpireType.TIME,
                                        0L,
                                        adBean.getChannelNumber(),
                                        slotId,
                                        adBean.getThirdAppId(),
                                        adBean.getThirdAdsId());
                                if (listener != null) {
                                    listener.onLoaded(adBean);
                                }
                            }
                        }
                        // bidding strategies also receive the eCPM of the loaded ad
                        if (strategyModel instanceof SafeAdTask) {
                            // This sits outside the isTaskYes branch, so every load reports its
                            // eCPM to a bidding strategy.
                            strategyModel.addModuleList(adObject.getECPM(), slotId, adBean, RewardVideoAd2.this);
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // A load failure records event "6" and goes only to the strategy model as
                        // code 105, leaving the listener uncalled.
                        adBean.setEvent("6", System.currentTimeMillis());
                        strategyModel.setBidError(
                                adBean.getChannelNumber(),
                                slotId,
                                adBean.getThirdAppId(),
                                adBean.getThirdAdsId(),
                                105,
                                ErrorFormatter.error(
                                        adBean.getChannelName(),
                                        adBean.getChannelNumber(),
                                        105,
                                        s
                                ),
                                false,
                                adBean);
                    }
                })
                .extraBundle(extraBundle)
                .build();
        // The boolean covers only the request object; a missing SDK class ends the method with
        // ClassNotFoundException.
        adRequest = AiClkAdManager.getInstance().createAdRequest();
        return adRequest != null;
    }
}
