/*
 * Wraps the shared FnRewardAd. Every load first sets userId and extraInfo from the page's params,
 * then either loads and plays or only loads. Each call wraps the app listener in a new Events that
 * renames the SDK's events. showOnly plays what loadOnlyAd stored, so loadOnlyAd has to come
 * first.
 */
package com.bravavik.android.reward;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.api.reward.FnRewardAd;
import com.fn.sdk.api.reward.FnRewardAdListener;
import com.torvolio.ad.advertising.defaultAd.AdListener;
import com.torvolio.ad.advertising.defaultAd.RewardVideoAd.RewardListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance that loads reward videos for the page: at once (loadAd) or preloaded and
 * shown later (loadOnlyAd, showOnly). The page's {userId, extraInfo} go with each request.
 */
public class RewardVideoAdManager implements AdListener<RewardListener> {
    private static RewardVideoAdManager instance;

    private RewardVideoAdManager() {
    }

    public static RewardVideoAdManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoAdManager();
        }
        return instance;
    }

    @Override
    public void loadAd(Activity activity, String adId, ViewGroup container, RewardListener listener) {
        // The four-argument form sends null params, so userId and extraInfo are both set to null.
        loadAd(activity, null, adId, container, listener);
    }

    @Override
    public void loadAd(Activity activity, Object params, String adId, ViewGroup container, RewardListener listener) {
        withParams(params).loadAd(activity, adId, new Events(listener));
    }

    public void loadOnlyAd(Activity activity, Object params, String adId, ViewGroup container, RewardListener listener) {
        withParams(params).loadOnly(activity, adId, new Events(listener));
    }

    /**
     * Shows the ad preloaded by loadOnlyAd; false if there is none.
     */
    public boolean showOnly() {
        return FnRewardAd.getInstance().showOnly();
    }

    /**
     * params.toString() is parsed, so a JSONObject and its JSON text both work. For example,
     * {"userId":"u1"} gives userId "u1" and extraInfo null. Text that is not JSON is logged and
     * leaves both values null.
     */
    private FnRewardAd withParams(Object params) {
        String userId = null;
        String extraInfo = null;
        if (params != null) {
            try {
                JSONObject json = new JSONObject(params.toString());
                // The null fallback keeps a missing key as null rather than "".
                userId = json.optString("userId", null);
                extraInfo = json.optString("extraInfo", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The values, nulls included, go onto the single FnRewardAd.getInstance() right before the
        // load that uses them.
        return FnRewardAd.getInstance().setUserId(userId).setExtraInfo(extraInfo);
    }

    /**
     * onLoaded of the SDK is the app's onLoad; the exposure is the app's onLoaded.
     */
    private static class Events implements FnRewardAdListener {
        private final RewardListener listener;

        Events(RewardListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoaded() {
            // The listener may be null; events are then dropped.
            if (listener != null) {
                listener.onLoad();
            }
        }

        @Override
        public void onCached() {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void onExpose() {
            if (listener != null) {
                listener.onLoaded();
            }
        }

        @Override
        public void onReward(String orderId) {
            // The SDK's order id is not passed on, since the app's onReward takes no argument.
            if (listener != null) {
                listener.onReward();
            }
        }

        @Override
        public void onClick() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onClose() {
            if (listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onError(int code, String msg, String detail) {
            // Errors keep the SDK's code, message and detail unchanged.
            if (listener != null) {
                listener.onError(code, msg, detail);
            }
        }
    }
}
