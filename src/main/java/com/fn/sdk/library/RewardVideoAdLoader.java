/*
 * Loads and plays an AnyThink rewarded video for one ad bean, reporting each step to strategyModel
 * and a RewardAdListener. init stamps event "1" and builds the ATRewardVideoAd by reflection from
 * a (Context, String) constructor, turning each reflection failure into a 106 error. exec checks
 * the bean and its ad id, attaches rewardListener, stamps the request and calls load. The ad plays
 * from onRewardedVideoAdLoaded, not from show, once isTaskYes agrees and the ad reports ready.
 * Failures go to strategyModel.setError with codes 105, 106 or 107, and most failure paths clear
 * loaded and showing through resetFlags. init has to run before exec, otherwise exec takes the 105
 * "ad api object null" path.
 */
package com.fn.sdk.library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.strategy.databean.AdBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class RewardVideoAdLoader extends AdStrategy<RewardVideoAdLoader> {

    /**
     * Used as the LogUtils tag and inside formatted log text; the constructor replaces the empty
     * default.
     */
    private String tag = "";

    private String extraId = "";
    private String slotId = "";
    /**
     * Passed as the slot argument to every strategyModel call in this class.
     */
    private String sceneTag = "";

    private Activity activity;
    private AdBean adBean;
    private RewardAdListener listener;

    private ATRewardVideoAd rewardVideoAd;

    /**
     * Set true only after a successful load-and-show; resetFlags clears it on failure paths.
     */
    private volatile boolean loaded = false;
    private volatile boolean showing = false;

    /**
     * Built with the instance, but it reads adBean, listener and strategyModel when each callback
     * fires, so it sees the values the constructor stored.
     */
    private ATRewardVideoExListener rewardListener = new ATRewardVideoExListener() {
        @Override
        public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {
            LogUtils.error(tag, "onVideoAdPlayonRewardonDeeplinkCallback");
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            // "22" is stamped on every load, even when isTaskYes then returns false and nothing
            // else happens.
            adBean.setEvent("22", System.currentTimeMillis());
            LogUtils.error(tag, "onVideoAdLoadSuccess");
            if (strategyModel.isTaskYes(adBean.getChannelNumber(), sceneTag, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                // Readiness is checked again: onLoaded fires, the ad plays on activity with a null
                // scenario, and only then is loaded set.
                if ((rewardVideoAd != null) && rewardVideoAd.isAdReady()) {
                    if (listener != null) listener.onLoaded(adBean);
                    rewardVideoAd.show(activity, null);
                    loaded = true;
                } else {
                    // Loaded but not ready: stamps "6" and reports to setError with code 107,
                    // while the formatted message carries 110.
                    adBean.setEvent("6", System.currentTimeMillis());
                    strategyModel.setError(
                            adBean.getChannelNumber(),
                            sceneTag,
                            adBean.getThirdAppId(),
                            adBean.getThirdAdsId(),
                            107,
                            ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 110, "onVideoReady: video ad no ready, try again"),
                            true,
                            adBean
                    );
                }
            }
        }

        @Override
        public void onAgainReward(ATAdInfo atAdInfo) {

        }

        @Override
        public void onReward(ATAdInfo atAdInfo) {
            // Reward stamps "5" before notifying onReward.
            adBean.setEvent("5", System.currentTimeMillis());
            LogUtils.error(tag, "onVideoAdPlayonReward");
            if (listener != null) listener.onReward(adBean);
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            // Play start counts as exposure: stamps "2" and calls onExpose.
            adBean.setEvent("2", System.currentTimeMillis());
            LogUtils.error(tag, "onVideoAdPlayStart");
            if (listener != null) listener.onExpose(adBean);
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            LogUtils.error(tag, "onRewardedVideoAdPlayEnd");
            // Play end only notifies onComplete; no event is stamped.
            if (listener != null) listener.onComplete(adBean);
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {

            // isEvent only decides whether this log line is written; the 107 error below is
            // reported either way, and "6" is stamped after setError rather than before.
            if (strategyModel.isEvent(adBean.getChannelNumber(), sceneTag, adBean.getThirdAppId(), adBean.getThirdAdsId())) {
                LogUtils.error(tag, "onVideoAdPlayError");
            }

            strategyModel.setError(
                    adBean.getChannelNumber(),
                    sceneTag,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "onRewardedVideoAdPlayFailed : " + adError.toString()),
                    true,
                    adBean
            );
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            // Clicks are logged and forwarded without stamping an event.
            LogUtils.error(tag, "onVideoAdClicked");
            if (listener != null) listener.onClick(adBean);
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            LogUtils.error(tag, "onRewardedVideoAdClosed");
            if (listener != null) listener.onClose(adBean);
        }

        @Override
        public void onRewardedVideoAdAgainPlayStart(ATAdInfo atAdInfo) {

        }

        @Override
        public void onRewardedVideoAdAgainPlayEnd(ATAdInfo atAdInfo) {

        }

        @Override
        public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo atAdInfo) {

        }

        @Override
        public void onRewardedVideoAdAgainPlayClicked(ATAdInfo atAdInfo) {
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            // Load failure clears the flags and reports 107, putting the ad's own code and
            // description in the message.
            LogUtils.error(tag, "onVideoAdLoadError");
            resetFlags();
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    sceneTag,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), Integer.parseInt(adError.getCode()), adError.getDesc()),
                    true,
                    adBean
            );

            // Logged again as an ErrorInfo so the raw code and description reach LogUtils as well.
            LogUtils.error(tag, new ErrorInfo(107, String.format("[%s] onVideoAdLoadError: on ad error, %d, %s", tag, Integer.parseInt(adError.getCode()), adError.getDesc())));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        @Override
        public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

        }
    };

    /**
     * Leaves adBean null, so exec on such an instance only logs "adBean null error".
     */
    private RewardVideoAdLoader() {

    }

    public static String getTag(RewardVideoAdLoader adLoader) {
        return adLoader.tag;
    }

    public static AdBean getAdBean(RewardVideoAdLoader adLoader) {
        return adLoader.adBean;
    }

    public static String getSceneTag(RewardVideoAdLoader adLoader) {
        return adLoader.sceneTag;
    }

    public static BaseStrategy getTaskManager(RewardVideoAdLoader adLoader) {
        return adLoader.strategyModel;
    }

    public static ATRewardVideoAd getRewardVideoAd(RewardVideoAdLoader adLoader) {
        return adLoader.rewardVideoAd;
    }

    public static RewardAdListener getListener(RewardVideoAdLoader adLoader) {
        return adLoader.listener;
    }

    public static Activity getActivity(RewardVideoAdLoader adLoader) {
        return adLoader.activity;
    }

    public static BaseStrategy getTaskManagerOnError(RewardVideoAdLoader adLoader) {
        return adLoader.strategyModel;
    }

    public static void resetFlagsOf(RewardVideoAdLoader adLoader) {
        adLoader.resetFlags();
    }

    public static BaseStrategy getTaskManagerOnReward(RewardVideoAdLoader adLoader) {
        return adLoader.strategyModel;
    }

    public static BaseStrategy getTaskManagerOnPlay(RewardVideoAdLoader adLoader) {
        return adLoader.strategyModel;
    }

    public static BaseStrategy getTaskManagerOnClose(RewardVideoAdLoader adLoader) {
        return adLoader.strategyModel;
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setLoaded(RewardVideoAdLoader adLoader, boolean value) {
        return adLoader.loaded = value;
    }

    @Override
    public RewardVideoAdLoader exec() {
        // With no bean there are no channel fields for setError, so this case is only logged.
        if (adBean == null) {
            resetFlags();
            LogUtils.error(tag, new ErrorInfo(107, "adBean null error"));
            return this;
        }
        // check adId
        if ((adBean == null) || TextUtils.isEmpty(adBean.getThirdAdsId())) {
            resetFlags();
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    sceneTag,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    107,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 107, "adId empty error"),
                    true,
                    adBean
            );
            LogUtils.error(tag, new ErrorInfo(107, "adId empty error"));
            adBean.setEvent("6", System.currentTimeMillis());
            return this;
        }

        // rewardVideoAd exists only if init succeeded; the listener is attached before load so the
        // load result reaches it.
        if (rewardVideoAd != null) {
            rewardVideoAd.setAdListener(rewardListener);
            // init also stamps "1", so a normal init then exec sequence stamps it twice, the
            // second time just before loading.
            adBean.setEvent("1", System.currentTimeMillis());
            if (listener != null) listener.onRequest(adBean);
            rewardVideoAd.load();


        } else {
            // No ad object, usually because init was skipped or failed, is reported with code 105
            // and a false flag.
            resetFlags();
            strategyModel.setError(
                    adBean.getChannelNumber(),
                    sceneTag,
                    adBean.getThirdAppId(),
                    adBean.getThirdAdsId(),
                    105,
                    ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 105, "ad api object null"),
                    false,
                    adBean
            );
            LogUtils.error(tag, new ErrorInfo(105, "ad api object null"));
            adBean.setEvent("6", System.currentTimeMillis());
        }

        return this;
    }

    @Override
    public RewardVideoAdLoader init() {
        // Stamped before construction, so it is recorded even when creation fails below.
        adBean.setEvent("1", System.currentTimeMillis());

        // The ad is built once; later init calls reuse the existing object.
        if (rewardVideoAd == null) {
            // can throw exception.
            try {
                // The two parts format to "com.anythink.rewardvideo.api.ATRewardVideoAd", whose
                // (Context, String) constructor receives the activity and the third ads id.
                Constructor<?> ctor = getInstanceConstructor(String.format("%s.%s", "com.anythink.rewardvideo", "api.ATRewardVideoAd"), Context.class , String.class);
                rewardVideoAd = (ATRewardVideoAd) ctor.newInstance(activity, adBean.getThirdAdsId());
            } catch (ClassNotFoundException e) {
                // Each reflection failure clears the flags, reports 106 with its own message
                // prefix and stamps "6"; unchecked exceptions such as a failed cast are not caught
                // here.
                resetFlags();
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        sceneTag,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "No channel package at present " + e.getMessage()),
                        false,
                        adBean
                );
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (NoSuchMethodException e) {
                resetFlags();
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        sceneTag,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "Channel interface error " + e.getMessage()),
                        false,
                        adBean
                );
                adBean.setEvent("6", System.currentTimeMillis());
            } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
                resetFlags();
                strategyModel.setError(
                        adBean.getChannelNumber(),
                        sceneTag,
                        adBean.getThirdAppId(),
                        adBean.getThirdAdsId(),
                        106,
                        ErrorFormatter.error(adBean.getChannelName(), adBean.getChannelNumber(), 106, "unknown error " + e.getMessage()),
                        false,
                        adBean
                );
                adBean.setEvent("6", System.currentTimeMillis());
            }
        }

        return this;
    }

    private void resetFlags() {
        loaded = false;
        showing = false;
    }

    /**
     * Only stores arguments; the ad object is created later in init.
     */
    public RewardVideoAdLoader(Activity activity, String tag, String extraId, String slotId, String sceneTag, AdBean adBean, RewardAdListener listener) {
        this.activity = activity;
        this.tag = tag;
        this.extraId = extraId;
        this.slotId = slotId;
        this.sceneTag = sceneTag;
        this.adBean = adBean;
        this.listener = listener;
        resetFlags();
    }

    @Override
    public RewardVideoAdLoader show() {
        // Returns this without playing anything; playback starts in onRewardedVideoAdLoaded.
        return this;
    }
}
