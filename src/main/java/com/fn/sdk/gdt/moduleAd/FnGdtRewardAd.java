/*
 * Wraps a GDT reward video. init builds RewardVideoAD by reflection from a package prefix with a
 * plain Context, exec signals onRequest and loads, and show displays the ad through showAD. Every
 * RewardVideoAD callback is forwarded one to one to FnRewardVideoADListener, with AdError split
 * into code and message.
 */
package com.fn.sdk.gdt.moduleAd;

import android.content.Context;

import com.fn.sdk.gdt.listener.FnRewardVideoADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * 广点通激励视频：init 按包名创建 RewardVideoAD，exec 请求，show 展示，回调转给 FnRewardVideoADListener
 */
public class FnGdtRewardAd {

    public RewardVideoAD rewardVideoAD;

    /**
     * A Context rather than an Activity, matching the RewardVideoAD constructor that init looks
     * up.
     */
    private final Context context;
    private final String packageName;
    private final String adsId;
    private final FnRewardVideoADListener listener;

    public FnGdtRewardAd(Context context, String packageName, String adsId, FnRewardVideoADListener listener) {
        this.context = context;
        this.packageName = packageName;
        this.adsId = adsId;
        this.listener = listener;
    }

    public FnGdtRewardAd init() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        // For example, "com.qq.e.ads" gives "com.qq.e.ads.rewardvideo.RewardVideoAD"; the
        // constructor takes Context, String and RewardVideoADListener.
        rewardVideoAD = (RewardVideoAD) Class.forName(String.format("%s.%s", packageName, "rewardvideo.RewardVideoAD"))
                .getConstructor(Context.class, String.class, RewardVideoADListener.class)
                .newInstance(context, adsId, rewardListener);
        return this;
    }

    public FnGdtRewardAd exec() {
        // onRequest fires before loadAD starts.
        listener.onRequest();
        rewardVideoAD.loadAD();
        return this;
    }

    public FnGdtRewardAd show() {
        // Calls showAD whatever the load state; this class does not track whether onADLoad or
        // onVideoCached has arrived.
        rewardVideoAD.showAD();
        return this;
    }

    /**
     * Assigned during construction, before init hands it to the GDT constructor.
     */
    private final RewardVideoADListener rewardListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            listener.onADLoad();
        }

        @Override
        public void onVideoCached() {
            listener.onVideoCached();
        }

        @Override
        public void onADShow() {
            listener.onADShow();
        }

        @Override
        public void onADExpose() {
            listener.onADExpose();
        }

        @Override
        public void onReward(Map<String, Object> map) {
            // The reward map is passed on unchanged.
            listener.onReward(map);
        }

        @Override
        public void onADClick() {
            listener.onADClick();
        }

        @Override
        public void onVideoComplete() {
            listener.onVideoComplete();
        }

        @Override
        public void onADClose() {
            listener.onADClose();
        }

        @Override
        public void onError(AdError error) {
            // AdError is reduced to its code and message for the listener.
            listener.onError(error.getErrorCode(), error.getErrorMsg());
        }
    };
}
