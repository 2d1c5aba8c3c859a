/*
 * Loads and shows one reward-video ad for a slot through the channel SDK, reporting progress to
 * the AdBean's event log, the shared strategyModel and a RewardAdListener. The calls must come in
 * order: init fetches the SDK's reward-video holder by reflection, and exec then uses that holder
 * to request the ad. When the ad arrives, the task either registers itself with strategyModel to
 * wait for show (preload allowed) or opens the ad at once. Once the ad is open,
 * interactionListener passes click, close, exposure and reward events back to the listener. Each
 * failing stage calls strategyModel.setError and most record event "6".
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.text.TextUtils;

import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;
import com.bravavik.android.FoxSDK;
import com.bravavik.android.adx.base.FoxADXADBean;
import com.bravavik.android.adx.base.FoxADXConstant;
import com.bravavik.android.adx.response.BidResponse;
import com.bravavik.android.adx.view.rewardvideo.FoxADXRewardVideoAd;
import com.bravavik.android.adx.view.rewardvideo.FoxADXRewardVideoHolder;
import com.bravavik.android.adx.view.rewardvideo.FoxADXRewardVideoHolderImpl;
import com.bravavik.android.view.bean.MessageData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RewardVideoAdTask extends AdStrategy<RewardVideoAdTask> implements Showable<RewardVideoAdTask> {
    /**
     * Points back to this task so the anonymous load listener can pass the task to strategyModel
     * and open the ad, since inside that listener this is the listener.
     */
    private RewardVideoAdTask self;
    private Activity activity;
    private String logTag = "";
    private String requestId = "";
    private String placementId = "";
    private String slotId = "";
    private AdBean adData;
    private RewardAdListener callback;
    /**
     * Set only by init; while it is null, exec reports error 105 instead of loading and show does
     * nothing.
     */
    private FoxADXRewardVideoHolderImpl rewardHolder;
    /**
     * Set together with adBean when an ad is delivered; openRewardAd waits until both are
     * non-null.
     */
    private FoxADXRewardVideoAd rewardAd;
    private FoxADXADBean adBean;
    /**
     * Volatile, so a write on one thread is seen by reads on others; resetFlags clears this flag
     * and closed together.
     */
    private volatile boolean rewarded = false;
    private volatile boolean closed = false;
    /**
     * Attached to the ad only in openRewardAd, so these callbacks fire only for an ad opened by
     * this task; each forwards the same adData to callback when callback is non-null.
     */
    private FoxADXRewardVideoAd.LoadVideoAdInteractionListener interactionListener = new FoxADXRewardVideoAd.LoadVideoAdInteractionListener() {
        @Override
        public void onAdActivityClose(String s) {
            LogUtils.debug(logTag, "onAdActivityClose");

        }

        @Override
        public void onAdClick() {
            LogUtils.debug(logTag, "onAdClick");
            if (callback != null) {
                callback.onClick(adData);
            }
        }

        @Override
        public void onAdCloseClick() {
            LogUtils.debug(logTag, "onAdCloseClick");
            if (callback != null) {
                callback.onClose(adData);
            }
        }

        @Override
        public void onAdExposure() {
            // Event "2" is stamped before the listener hears of the exposure.
            adData.setEvent("2", System.currentTimeMillis());
            LogUtils.debug(logTag, "onAdExposure");
            if (callback != null) {
                callback.onExpose(adData);
            }
        }

        @Override
        public void onAdJumpClick() {
            LogUtils.debug(logTag, "onAdJumpClick");

        }

        @Override
        public void onAdLoadFailed() {
            LogUtils.debug(logTag, "onAdLoadFailed");
            // The failure goes to strategyModel with outer code 123 and formatted code 110, then
            // event "6" is stamped; the listener gets no call on this path.
            strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 123, ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(),
                    110,
                    "ad load failed"), true,
                    adData);
            LogUtils.error(logTag, new ErrorInfo(107,
                    String.format("onError: on ad error, %d, %s", 110, "ad load failed")));
            adData.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onAdLoadSuccess() {
            LogUtils.debug(logTag, "onAdLoadSuccess");
        }

        @Override
        public void onAdMessage(MessageData messageData) {
            LogUtils.debug(logTag, "onAdMessage");
        }

        @Override
        public void onAdReward(boolean success) {
            // The event and onReward fire only when success is true.
            if (!success) {
                return;
            }
            // Event "5" is stamped before onReward, so the log already holds it when the listener
            // runs.
            adData.setEvent("5", System.currentTimeMillis());
            LogUtils.debug(logTag, "onReward");
            if (callback != null) {
                callback.onReward(adData);
            }
        }

        @Override
        public void onAdTimeOut() {
            LogUtils.debug(logTag, "onAdTimeOut");

        }
    };

    private RewardVideoAdTask() {}

    /**
     * Only stores the request context; no SDK work happens until init, and both flags start false.
     */
    public RewardVideoAdTask(Activity activity, String logTag, String requestId, String placementId, String slotId, AdBean data, RewardAdListener adListener) {
        self = this;
        this.activity = activity;
        this.logTag = logTag;
        this.requestId = requestId;
        this.placementId = placementId;
        this.slotId = slotId;
        adData = data;
        callback = adListener;
        resetFlags();
    }

    @Override
    public RewardVideoAdTask init() {
        // Runs the lookup only while the holder is null, so repeated init calls reuse the first
        // holder. Event "1" is stamped before the lookup and stays recorded even when the lookup
        // fails.
        if (rewardHolder == null) {
            try {
                adData.setEvent("1", System.currentTimeMillis());
                // Obtain the holder from the channel SDK's helper class via reflection
                Method mMethodInit = getStaticMethod(String.format("%s.%s", ChannelConfig2.getPackageName(), "view.holder.FoxNativeAdHelper"), "getADXRewardVideoHolder");
                rewardHolder = (FoxADXRewardVideoHolderImpl) mMethodInit.invoke(null);
                rewardHolder.setCached(true);
            } catch (ClassNotFoundException e) {
                // Every catch leaves rewardHolder null, so a later exec takes the 105 branch; the
                // three catches differ only in their message text.
                resetFlags();
                strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 106, ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(),
                        106,
                        "No channel package at present " + e.getMessage()), false, adData);
                adData.setEvent("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                resetFlags();
                strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 106, ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(),
                        106,
                        "Channel interface error " + e.getMessage()), false, adData);
                adData.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException e) {
                resetFlags();
                strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 106, ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(),
                        106,
                        "unknown error " + e.getMessage()), false, adData);
                adData.setEvent("6", System.currentTimeMillis());
            }
        }
        return this;
    }

    @Override
    public RewardVideoAdTask exec() {
        // Checks run in order: null adData, then an empty third-party ad id, then a missing
        // holder. When adData is null only a log is written, because setError needs its fields.
        if (adData == null) {
            resetFlags();
            LogUtils.error(logTag, new ErrorInfo(107,
                    "adId empty error"));
        } else if (TextUtils.isEmpty(adData.getThirdAdsId())) {
            resetFlags();
            strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 107, ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(),
                    107,
                    "adId empty error"), true,
                    adData);
            LogUtils.error(logTag, new ErrorInfo(107,
                    "adId empty error"));
            adData.setEvent("6", System.currentTimeMillis());
        } else {
            if (rewardHolder != null) {
                if (callback != null) {
                    // onRequest fires just before the load starts, and only when all checks have
                    // passed.
                    callback.onRequest(adData);
                }
                // The third-party ad id must be a decimal integer string, because Integer.parseInt
                // throws on anything else.
                rewardHolder.loadAd(Integer.parseInt(adData.getThirdAdsId()), "", new FoxADXRewardVideoHolder.LoadAdListener() {
                    @Override
                    public void onAdCacheCancel(String s) {
                    }

                    @Override
                    public void onAdCacheEnd(String s) {
                        LogUtils.debug(logTag, "onAdCacheEnd");
                    }

                    @Override
                    public void onAdCacheFail(String s) {
                        LogUtils.debug(logTag, "onAdCacheFail");
                    }

                    @Override
                    public void onAdCacheSuccess(FoxADXADBean adBean) {
                        LogUtils.debug(logTag, "onAdCacheSuccess");
                    }

                    @Override
                    public void onAdGetSuccess(FoxADXRewardVideoAd rewardVideoAd) {
                        // Event "22" is stamped on every delivery, before the isTaskYes check, so
                        // it is recorded even when strategyModel turns the result down.
                        adData.setEvent("22", System.currentTimeMillis());
                        rewarded = true;
                        rewardAd = rewardVideoAd;
                        adBean = rewardVideoAd.getFoxADXADBean();
                        // When isTaskYes returns false, the ad stays in the fields but neither the
                        // listener nor strategyModel is told about it.
                        if (strategyModel.isTaskYes(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId())) {
                            if (rewardAd != null) {
                                // With preload allowed, the task is registered with expiry type
                                // IS_READ and 0L and then waits for show. Without it, onLoaded
                                // fires and the ad opens straight away.
                                if (adData.isCanPreload()) {
                                    LogUtils.debug(logTag, "onVideoDownloadSuccess-isCanPreload22222");
                                    strategyModel.setRewardLoadTask(self, RewardAdItem.ExpireType.IS_READ, 0L, adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId());
                                    if (callback != null) {
                                        callback.onLoaded(adData);
                                    }
                                } else {
                                    LogUtils.debug(logTag, "onVideoDownloadSuccess-isCanPreload");
                                    if (callback != null) {
                                        callback.onLoaded(adData);
                                    }
                                    self.openRewardAd();
                                }
                            } else {
                                strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 107, ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(),
                                        110,
                                        "onVideoReady: video ad no ready, try again"), true,
                                        adData);
                                adData.setEvent("6", System.currentTimeMillis());
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String err) {
                        // The SDK's own code and message go into the formatted error, while the
                        // outer code stays 107.
                        strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 107, ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(),
                                code,
                                err), true,
                                adData);
                        adData.setEvent("6", System.currentTimeMillis());
                        LogUtils.error(logTag, new ErrorInfo(107,
                                String.format("onError: on ad error, %d, %s", code, err)));
                    }

                    @Override
                    public void servingSuccessResponse(BidResponse bidResponse) {
                        LogUtils.debug(logTag, "servingSuccessResponse");
                    }
                });
            } else {
                resetFlags();
                strategyModel.setError(adData.getChannelNumber(), slotId, adData.getThirdAppId(), adData.getThirdAdsId(), 105, ErrorFormatter.error(adData.getChannelName(), adData.getChannelNumber(),
                        105,
                        "ad api object null"), false,
                        adData);
                adData.setEvent("6", System.currentTimeMillis());
                LogUtils.error(logTag, new ErrorInfo(105,
                        "ad api object null"));
            }
        }
        return this;
    }

    @Override
    public RewardVideoAdTask show() {
        // Does nothing when init produced no holder. If the ad has not arrived yet, openRewardAd
        // only logs and nothing retries, so show has to be called again after onLoaded.
        if (rewardHolder != null) {
            openRewardAd();
        }
        return this;
    }

    private void resetFlags() {
        rewarded = false;
        closed = false;
    }

    private void openRewardAd() {
        // A silent wait while the ad is not delivered, which lets show and the direct open path
        // both call this safely early.
        if (adBean == null || rewardAd == null) {
            LogUtils.debug(logTag, "wait ad loading");
            return;
        }
        // The listener is set before openActivity, so it is in place before the opened activity
        // can raise events. The win price reported is the ad's own eCPM.
        rewardAd.setLoadVideoAdInteractionListener(interactionListener);
        rewardAd.setWinPrice(FoxSDK.getSDKName(), rewardAd.getECPM(), FoxADXConstant.CURRENCY.RMB);
        rewardAd.openActivity(adBean);

    }

}
