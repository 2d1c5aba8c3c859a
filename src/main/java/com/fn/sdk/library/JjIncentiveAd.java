/*
 * Runs one rewarded ad through JjSdk and passes its load, error and playback callbacks on to a
 * RewardAdListener, stamping event codes with timestamps on adBean along the way. initAdApi
 * records event "1", and runAd then requests the ad by its third-party ads id. On load, the ad
 * object is stored, and only if the strategy model still accepts this task is it either shown at
 * once or registered as a preload task for a later show. The interaction listener is attached only
 * inside show, so playback callbacks arrive only after show runs on a loaded, enabled ad.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.jajepay.open.AdManager;
import com.jajepay.open.IncentiveAd;
import com.jajepay.views.JjSdk;

import java.lang.reflect.InvocationTargetException;

public final class JjIncentiveAd extends AdTask<JjIncentiveAd> implements Showable<JjIncentiveAd> {

    /**
     * May be null; every callback checks it before use, so the ad still runs and records events
     * without a listener.
     */
    private RewardAdListener listener;

    /**
     * Stays null until the SDK calls onLoaded; show() treats null as nothing to play.
     */
    private IncentiveAd incentiveAd;

    /**
     * Refers to this same object, so the anonymous listeners can hand the task to the strategy
     * model and return it from show().
     */
    private JjIncentiveAd self;

    public JjIncentiveAd(Activity activity, String appId, String tags, String adsId, ViewGroup display, String channelNumber, AdBean adBean, RewardAdListener listener) {
        super(activity, appId, tags, adsId, display, channelNumber, adBean);
        this.listener = listener;
		this.self = this;
    }

    @Override
	public boolean initAdApi() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException {
        adBean.setEvent("1", System.currentTimeMillis());
        return true;
    }

    @Override
    public void runAd() throws Throwable {
        if (listener != null) listener.onRequest(adBean);
        JjSdk.requestIncentiveAd(adBean.getThirdAdsId(), new AdManager.IncentiveAdListener() {
            @Override
            public void onError(int i, String s) {
                adBean.setEvent("6", System.currentTimeMillis());
                // A load failure is reported to the strategy model with code 105 and a formatted
                // message that carries the SDK text s.
                strategyModel.setBidError(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 1, s), false, adBean);
            }

            @Override
            public void onLoaded(IncentiveAd ad) {
                // Stored before the strategy check, so the ad stays available for a later show()
                // even when this task is preloaded.
                incentiveAd = ad;
                adBean.setEvent("22", System.currentTimeMillis());
                // If the strategy model no longer accepts this task, the loaded ad is kept but is
                // neither shown nor reported to the listener.
                if (strategyModel.isTaskYes(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                    // Without preload, the listener hears onLoaded and the ad plays right away.
                    // With preload, the task is registered with a TIME expiry and 0L, and then
                    // waits for show() to be called later.
                    if (!adBean.isCanPreload()) {
                        if (listener != null) listener.onLoaded(adBean);
                        show();// 非预加载
                    } else {
                        // 预加载广告位
                        strategyModel.setRewardLoadTask(self, RewardAdItem.ExpireType.TIME, 0L, adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId());
                        if (listener != null) listener.onLoaded(adBean);
                    }
                }
            }
        });
    }

    @Override
    public JjIncentiveAd show() {
        // When no ad has loaded, or the SDK reports the ad as not enabled, nothing is played and
        // the task is still returned.
        if (null != incentiveAd && incentiveAd.isAdEnable()) {
            incentiveAd.setInteractionListener(new IncentiveAd.InteractionListener() {
                @Override
                public void onAdShow() {
                    adBean.setEvent("2", System.currentTimeMillis());
                    if (listener != null) {
                        listener.onExpose(adBean);
                        listener.onShow(adBean);
                    }
                }

                // A skip records no event and calls no listener method.
                @Override
                public void onAdSkipped() {
                }

                @Override
                public void onAdError() {
                    // A playback error goes through the same bid-error path as a load failure,
                    // with "onAdError" as the message.
                    adBean.setEvent("6", System.currentTimeMillis());
                    strategyModel.setBidError(adBean.getChannelNumber(), adType, adBean.getThirdAppId(), adBean.getThirdAdsId(), 105, ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "onAdError"), false, adBean);
                }

                @Override
                public void onAdComplete() {
                    if (listener != null) listener.onComplete(adBean);
                }

                @Override
                public void onAdClose() {
                    if (listener != null) listener.onClose(adBean);
                }

                @Override
                public void onAdClick() {
                    adBean.setEvent("3", System.currentTimeMillis());
                    if (listener != null) listener.onClick(adBean);
                }

                @Override
                public void onAdVerify() {
                    // Event "5" and onReward come only from the SDK's verify callback, not from
                    // onAdComplete.
                    adBean.setEvent("5", System.currentTimeMillis());
                    if (listener != null) listener.onReward(adBean);
                }
            });
            // The interaction listener is set first, so the show callback is in place before
            // playback starts.
            incentiveAd.showAd(activity);
        }
        return self;
    }
}
