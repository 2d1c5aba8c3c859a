/*
 * Wraps the third-party rewarded video ad in the strategy's ad task lifecycle. initChannel checks
 * the SDK classes and builds the ad with a listener, and runAd loads it. The SDK callbacks then
 * stamp timed events on adBean, pass them to the optional RewardAdListener, and report results to
 * strategyModel. A loaded ad that the strategy accepts is either shown at once or, when adBean
 * allows preloading, stored as a reward load task, and bindingShow shows it only for a won bid.
 * initChannel must run first, because every later call checks rewardVideoAd for null.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.strategy.databean.AdBean;
import com.talnobex.appsdkdex.ads.WMAdRewardVideo;
import com.talnobex.common.Ilistener.XAdRewardVideoListener;

import java.lang.reflect.InvocationTargetException;

/**
 * 激励视频
 */
public final class RewardVideoAdapter2 extends AbstractAdTask<RewardVideoAdapter2> implements Showable<RewardVideoAdapter2> {

    /**
     * Built by initChannel and destroyed in onAdClose.
     */
    private WMAdRewardVideo rewardVideoAd; // 激励视频实例
    /**
     * Final and always equal to this; the anonymous listener uses it as the task handed to
     * setRewardLoadTask.
     */
    private final RewardVideoAdapter2 self; // 用于标识自己
    private RewardAdListener listener; // 激励视频的监听器

    public RewardVideoAdapter2(Activity activity, String sourceId,
                               String sourceName, String sourceType,
                               ViewGroup container, String slotId, AdBean adBean,
                               RewardAdListener listener) {
        super(activity, sourceId, sourceName, sourceType, container, slotId,
                adBean);
        this.listener = listener;
        self = this;
    }

    @Override
    public boolean initChannel() throws NoSuchMethodException,
            ClassNotFoundException, InvocationTargetException,
            IllegalAccessException, InstantiationException {
        Class.forName("com.talnobex.appsdkdex.ads.WMAdRewardVideo"); // 激励视频的路径
        Class.forName("com.talnobex.common.Ilistener.XAdRewardVideoListener"); // 激励视频监听器的路径
        // ConstantInfo is only checked for presence; if it is missing, initChannel throws before
        // the ad is built.
        Class.forName("com.talnobex.common.utils.ConstantInfo");
        // 视频激励广告
        rewardVideoAd = new WMAdRewardVideo(activity, adBean.getThirdAdsId(), 1, new XAdRewardVideoListener() {
            @Override
            public void onAdRequest() {
                adBean.setEvent("1", System.currentTimeMillis());
                if (listener != null) {
                    listener.onRequest(adBean);
                }
            }

            @Override
            public void onExposure() {
                adBean.setEvent("2", System.currentTimeMillis());
                if (listener != null) {
                    // A single exposure reaches the listener twice, first as onShow and then as
                    // onExpose, so a listener counting impressions should count only one of them.
                    listener.onShow(adBean);
                    listener.onExpose(adBean);
                }
            }

            @Override
            public void onAdLoad() {
                adBean.setEvent("22",
                        System.currentTimeMillis());
                if (listener != null) {
                    listener.onLoaded(adBean);
                }
                // Nothing is shown or stored unless the strategy accepts this channel, slot and
                // ids. The SafeAdTask registration after this block happens either way.
                if (strategyModel.isTaskYes(adBean.getChannelNumber(),
                        slotId, adBean.getThirdAppId(),
                        adBean.getThirdAdsId())) {
                    // Without preloading, the ad plays as soon as it loads. With preloading, it is
                    // handed to strategyModel as a load task with ExpireType.TIME, 0, and the
                    // channel, slot and ids, and is not shown here.
                    if (!adBean.isCanPreload()) {
                        show();
                    } else {
                        // 设置预拉取视频任务
                        strategyModel.setRewardLoadTask(
                                self,
                                RewardAdItem.ExpireType.TIME,
                                0, adBean.getChannelNumber(),
                                slotId,
                                adBean.getThirdAppId(),
                                adBean.getThirdAdsId());
                    }
                }
                // 是否为SafeAdTask
                if (strategyModel instanceof SafeAdTask) {
                    // 为模块添加实例模块
                    strategyModel
                            .addModuleList(
                                    rewardVideoAd.getECPM(),
                                    slotId, adBean, RewardVideoAdapter2.this);
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onClose(adBean);
                }
                // The close reaches the listener before the SDK object is destroyed.
                rewardVideoAd.destroy(); // 销毁激励视频
            }

            @Override
            public void onClick() {
                adBean.setEvent("3", System.currentTimeMillis());
                if (listener != null) {
                    listener.onClick(adBean);
                }
            }

            @Override
            public void onNoAd(String event) {
                // A failed load records event "6" and reports code 105 with the formatted message
                // to the strategy only; the listener gets no failure call.
                adBean.setEvent("6",
                        System.currentTimeMillis());
                // 拉取广告准备失败，请尝试重新拉取广告
                strategyModel.setBidError(
                        adBean.getChannelNumber(),
                        slotId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        105,
                        ErrorFormatter.error(adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                105, event),
                        false, adBean);
            }

            @Override
            public void onRewarded(String event) {
                // Event "5" is recorded whatever the event string holds, and that string is not
                // passed on to the listener.
                adBean.setEvent("5",
                        System.currentTimeMillis());
                if (listener != null) {
                    listener.onReward(adBean);
                }
            }

            @Override
            public void onVideoComplete() {
                // Completion only reaches the listener; no event is stamped on adBean.
                if (listener != null) {
                    listener.onComplete(adBean);
                }
            }

            @Override
            public void onVideoError(String event) {
                // A playback error is reported with the same event "6" and code 105 as a failed
                // load, so the strategy can tell the two apart only by the formatted message.
                adBean.setEvent("6",
                        System.currentTimeMillis());
                // 视频播放出错
                strategyModel.setBidError(
                        adBean.getChannelNumber(),
                        slotId,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        105,
                        ErrorFormatter.error(adBean.getChannelName(),
                                adBean.getChannelNumber(),
                                105, event),
                        false, adBean);
            }
        });
        return true;
    }

    @Override
    public void runAd() throws Throwable {
        // Does nothing until initChannel has built the ad.
        if (rewardVideoAd != null) {
            rewardVideoAd.load(); // 拉取激励视频
        }
    }

    @Override
    public RewardVideoAdapter2 show() {
        if (rewardVideoAd != null) {
            // 调用激励视频的显示方法
            rewardVideoAd.show(activity);
        }
        return self;
    }

    @Override
    public RewardVideoAdapter2 bindingShow(boolean isWin, int price, int ePrice) {
        // A won bid shows its loaded ad on the UI thread; a lost one shows nothing.
        if (isWin) activity.runOnUiThread(this::show);
        return self;
    }
}
