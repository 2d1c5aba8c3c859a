/*
 * Loads one reward video ad from the ad server, buffers its video in an ExoPlayer, and then passes
 * the reward activity's callbacks on to the ad view's interaction listener. The constructor sends
 * the request at once. On a usable response the first ad item becomes adData, but the load is
 * reported only when the player reaches the ready state, which also caches the player by URL in
 * the shared videoMap. Every failure path ends in onAdError through one of the static report
 * helpers. ShowReward needs a finished load: it registers this object as the activity's static
 * control callback and launches the activity, whose show, click, complete, verify, error and close
 * events then come back here.
 */
package com.bravavik.android.rewardvideo;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.seldenix.ssp.ad.activity.NMRewardVideoActivity;
import com.seldenix.ssp.ad.api.BaseAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.impl.reward.INMRewardVideoControlCallback;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.SharedHelper;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.bravavik.android.request.AdRequest;
import com.bravavik.android.tracking.AdContext;
import com.bravavik.android.tracking.AdReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the control callback of the reward activity, so the activity's playback and click
 * events are handled by the methods at the end of this class.
 */
public class RewardVideoAd2 extends RewardVideoAdRequest implements INMRewardVideoControlCallback {

    private RewardAdView adView = null;
    public SAAllianceAdData adData = null;
    /**
     * Stays empty until the player is first ready, when the ad item's price is copied in;
     * getRewardPriceECPM returns it.
     */
    private String price = "";
    /**
     * Keeps onVideoComplete to at most one delivery per load; it is reset each time a request
     * starts.
     */
    private boolean rewardCompleted = false;


    public RewardVideoAd2(int localAdType, WeakReference<Activity> activityWeakReference, SAAllianceAdParams nmAdParams, SARewardVideoAdLoadListener adLoadListener, AdContext adContext) {
        super(localAdType, activityWeakReference, "", "", nmAdParams, adLoadListener, null, adContext);
        // Registered on the context before the request is sent, so it is already set when any
        // response callback runs.
        adContext.rewardVideoAd = this;
        // Loading starts inside the constructor; callers learn the result only through onLoadAd or
        // onAdError.
        loadNMSplashAdRequest(nmAdParams);
    }

    public String pendingMessage = "";


    private void loadNMSplashAdRequest(final SAAllianceAdParams newParams) {
        Log.e("ADallianceLog", "NMRewardVideoAdImpl  loadNMSplashAdRequest " + System.currentTimeMillis());
        LogX.i(this, "LocalAdType:" + mLocalAdType + " appId:" + DeviceUtil.getSSPAppId() + " posId: " + newParams.getPosId());
        // Clears stored preferences and the completion flag so nothing from an earlier load
        // carries over.
        SharedHelper.getInstance().clearPreferences();
        rewardCompleted = false;
        final AdRequest adRequest = new AdRequest(newParams, mLocalAdType, 0, new HttpCallback<SAAllianceEngineData>() {
            @Override
            public void onFailed(int code, String msg) {
                LogX.e(RewardVideoAd2.this, "没填充或广告加载失败: code:" + code + " message:" + msg);
                reportLoadFailure(RewardVideoAd2.this, msg);
            }

            @Override
            public void onSuccess(SAAllianceEngineData data) {
                try {
                    // A null response body counts as no fill.
                    if (data == null) {
                        LogX.e(RewardVideoAd2.this, "data:");
                        reportNoFill(RewardVideoAd2.this, "无填充");
                    } else {
                        List<SAAllianceAdData> adDataList = data.getData();
                        // A null list is treated as a server error and the response's message is
                        // forwarded; an empty list counts as no fill.
                        if (adDataList != null) {

                            if (adDataList.size() <= 0 || data.getData().isEmpty() || data.getData() == null) {
                                LogX.e(RewardVideoAd2.this, "data is null:");
                                reportEmptyData(RewardVideoAd2.this, "无填充");
                            } else {
                                // Only the first item is used, because the loop breaks after
                                // starting playback for it.
                                for (SAAllianceAdData rewardData : adDataList) {
                                    adData = rewardData;
                                    // A fresh view for each load; onLoadAd receives it and every
                                    // interaction callback below goes through it.
                                    adView = new RewardAdView();
                                    String videoUrl = adData.getMaterial().getVideourl();
                                    String name = videoUrl.substring(videoUrl.indexOf("_") + 1);
                                    String substring = name.substring(0, name.indexOf("."));
                                    // Success is not reported here; the ad is announced only after
                                    // the player has buffered to the ready state.
                                    startPlayback(videoUrl);
                                    break;
                                }
                            }
                        } else {
                            String message = data.getMessage();
                            reportMessageError(RewardVideoAd2.this, message);
                        }
                    }
                } catch (Exception e) {
                    LogX.e(RewardVideoAd2.this, "e:" + e);
                    reportExceptionError(RewardVideoAd2.this, "无填充");
                }
            }
        });
        adRequest.execute();
    }


    /**
     * Requires a finished load, since player, eventListener and adData are used without checks.
     * The static controlCallback must be set before the activity starts so that the activity's
     * events reach this instance.
     */
    public void ShowNMRewardVideoAd(Activity activity) {
        NMRewardVideoActivity.controlCallback = this;
        // Removing the load listener stops ready or error changes during playback from firing
        // onLoadAd or a load failure again.
        player.removeListener(eventListener);

        Intent intent = new Intent(activity, NMRewardVideoActivity.class);

        // Mute is mirrored as "1" or "0" from the params; renderId keeps its default "1" when the
        // ad item has none.
        if (mParams.getMute()) {
            isMute = "1";
        } else {
            isMute = "0";
        }
        if (adData.getRenderId() != null) {
            renderId = adData.getRenderId();
        }

        // The ad item reaches the activity as an intent extra.
        intent.putExtra("extra_name_land_page_ad_data", adData);
        activity.startActivity(intent);
    }

    @Override
    public void ShowReward(Activity activity) {
        // The parent's handling runs before the activity is launched.
        super.ShowReward(activity);
        ShowNMRewardVideoAd(activity);
    }

    public String getRewardPriceECPM() {
        return price;
    }

    public String isMute = "0";
    public String renderId = "1";
    /**
     * Static and keyed by video URL, so every instance shares it; an entry appears only once that
     * URL's player has been ready.
     */
    public static Map<String, SimpleExoPlayer> videoMap = new HashMap<>();

    public SimpleExoPlayer player;
    public Player.EventListener eventListener;

    /**
     * The player is built from the weakly held activity, so that activity must still be alive when
     * the response arrives.
     */
    private void prepareVideoPlayer(String url) {
        ExoPlayerBuilder playerBuilder = new ExoPlayerBuilder();
        playerBuilder.setBuilderContext(mWeakActivity.get());
        playerBuilder.setVideoUrl(url);
        player = playerBuilder.create();
        player.setVolume(100);

        eventListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog", "playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                if (playbackState == Player.STATE_READY) {
                    // cache the ready player so the reward activity can reuse it
                    videoMap.put(url, player);
                    // Price and the loaded notice use the adData and adView that were set when
                    // this load's response was read.
                    setPrice(RewardVideoAd2.this, adData.getPrice());
                    forwardLoadedAd(RewardVideoAd2.this, adView);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

                // Before the player was first ready, the load fails. The interaction listener is
                // also notified. The error type does not change the outcome.
                if (videoMap.get(url) != player) {
                    reportLoadFailure(RewardVideoAd2.this, "无填充");
                }
                if (getAdView(RewardVideoAd2.this) != null) {
                    if (getAdView(RewardVideoAd2.this).getRewardVideoAdInteractionListener() != null) {
                        getAdView(RewardVideoAd2.this).getRewardVideoAdInteractionListener().onVideoError();
                    }
                }


                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        break;
                }
            }
        };
        player.addListener(eventListener);
    }

    /**
     * Only prepares the player; the result reaches the caller through the ready and error
     * callbacks of the load listener.
     */
    public void startPlayback(String videoUrl) {
        prepareVideoPlayer(videoUrl);
    }

    /**
     * All the report helpers below end in onAdError with the given text; they differ only in which
     * failure path calls them.
     */
    public static void reportNoFill(RewardVideoAd2 nmRewardVideoAd, String s) {
        nmRewardVideoAd.onAdError(s);
    }

    public static void reportEmptyData(RewardVideoAd2 nmRewardVideoAd, String s) {
        nmRewardVideoAd.onAdError(s);
    }

    /**
     * Returns null until a response has produced an ad item.
     */
    public static RewardAdView getAdView(RewardVideoAd2 nmRewardVideoAd) {
        return nmRewardVideoAd.adView;
    }

    public static RewardAdView setAdView(RewardVideoAd2 nmRewardVideoAd, RewardAdView rewardAdView) {
        nmRewardVideoAd.adView = rewardAdView;
        return rewardAdView;
    }

    public static void reportMessageError(RewardVideoAd2 nmRewardVideoAd, String message) {
        nmRewardVideoAd.onAdError(message);
    }

    public static void reportExceptionError(RewardVideoAd2 nmRewardVideoAd, String s) {
        nmRewardVideoAd.onAdError(s);
    }

    public static void reportLoadFailure(RewardVideoAd2 nmRewardVideoAd, String msg) {
        nmRewardVideoAd.onAdError(msg);
    }

    /**
     * Returns its argument so the call can be used inline.
     */
    public static String setPrice(RewardVideoAd2 itRewardVideoAd2, String price) {
        itRewardVideoAd2.price = price;
        return price;
    }


    public static void forwardLoadedAd(RewardVideoAd2 itRewardVideoAd2, BaseAllianceAd baseAllianceAd) {
        itRewardVideoAd2.onLoadAd(baseAllianceAd);
    }

    @Override
    public void onNMRewardVideoAdClick(Activity activity) {
        // The click goes to the listener when one is set, otherwise it is only logged; the click
        // handling below runs in both cases.
        if (adView != null && adView.getRewardVideoAdInteractionListener() != null) {
            adView.getRewardVideoAdInteractionListener().onAdClick();
        } else {
            Log.e("ADallianceLog", "onNMRewardVideoAdClick no mNMRewardVideoAdView or listener!!!!!!");
        }

        // Click time and play progress are written into static parameter fields before
        // dealAdClick. Progress is whole seconds since onNMRewardVideoAdShow stored its timestamp:
        // shown at 1,000,000 ms and clicked at 1,012,500 ms gives "12", because integer division
        // drops the fraction.
        long nowtime = System.currentTimeMillis();
        SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = "" + nowtime;
        SAAllianceAdParams.__LEMON__PROGRESS__VALUE = "" + (int) ((nowtime - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000L);
        dealAdClick(adData.getMaterial(), adData);
    }

    @Override
    public void onNMRewardVideoAdClose(Activity activity) {
        if (adView != null && adView.getRewardVideoAdInteractionListener() != null) {
            adView.getRewardVideoAdInteractionListener().onAdClose();
        }
        // Closing finishes the activity passed in, after the listener has been told.
        activity.finish();
    }

    @Override
    public void onNMRewardVideoAdRenderFail() {
        // Render outcomes are reported as codes, 1 for success and 2 for failure, with an empty
        // message.
        reportAdRenderResultConsoleMessage(2, "");
    }

    @Override
    public void onNMRewardVideoAdRenderSuccess() {
        reportAdRenderResultConsoleMessage(1, "");
    }

    @Override
    public void onNMRewardVideoAdShow() {
        if (adView != null && adView.getRewardVideoAdInteractionListener() != null) {
            adView.getRewardVideoAdInteractionListener().onAdShow();
        }
        // Fills the static parameter values with a full-screen size and an origin of (0,0). The
        // start timestamp set here is the base for the progress computed when the ad is clicked.
        SharedHelper.getInstance().clearPreferences();
        SAAllianceAdParams.__LEMON__WIDTH__VALUE = "" + SAAllianceAdParams.Screen_Width;
        SAAllianceAdParams.__LEMON__HEIGHT__VALUE = "" + SAAllianceAdParams.Screen_Height;
        SAAllianceAdParams.__LEMON__AD__X__VALUE = "0";
        SAAllianceAdParams.__LEMON__AD__Y__VALUE = "0";
        SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
        Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   " + SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
        Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   " + SAAllianceAdParams.__LEMON__AD__Y__VALUE);
        reportPAMonitor("", "", adData);

        // Records the show with the reporter, stamped with the current time in milliseconds.
        AdReporter.getInstance().reportEvent(7,
                1,
                0, String.valueOf(System.currentTimeMillis()), adData);
    }

    @Override
    public void onNMRewardVideoComplete(Activity activity) {
        // Repeated completion reports from the activity reach the listener only once per load.
        if (!rewardCompleted) {
            rewardCompleted = true;
            if (adView != null && adView.getRewardVideoAdInteractionListener() != null) {
                adView.getRewardVideoAdInteractionListener().onVideoComplete();
            }
        }
    }

    @Override
    public void onNMRewardVideoError(Activity activity) {
        if (adView != null && adView.getRewardVideoAdInteractionListener() != null) {
            adView.getRewardVideoAdInteractionListener().onVideoError();

        }
        // A playback error in the activity ends it, as a close does, after the listener has been
        // told.
        activity.finish();
    }

    @Override
    public void onNMRewardVideoVerify() {
        // Unlike completion this has no guard, so every verify call from the activity reaches the
        // listener.
        if (adView != null && adView.getRewardVideoAdInteractionListener() != null) {
            adView.getRewardVideoAdInteractionListener().onRewardVerify();
        }
    }
}
