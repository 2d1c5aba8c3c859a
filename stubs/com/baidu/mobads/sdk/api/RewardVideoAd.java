// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api), which no registry here serves: load answers
// onAdLoaded on the main thread (onAdFailed for an empty ad place id); show (moved to the main thread when
// called from another) puts a Dialog holding a plain View on screen and reports onAdShow, then the video
// plays through on the main thread (playCompletion, then onRewardVerify(true)). A click on the View reports
// onAdClick, and the Dialog's dismissal onAdClose with the share of the video played (1 once it completed,
// else 0).
package com.baidu.mobads.sdk.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class RewardVideoAd {

    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean ready;
    private float played;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adPlaceId)) {
                listener.onAdFailed("empty ad place id");
                return;
            }
            ready = true;
            listener.onAdLoaded();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::show);
            return;
        }
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClick());
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClose(played));
        dialog.show();
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).post(() -> {
            played = 1;
            listener.playCompletion();
            listener.onRewardVerify(true);
        });
    }

    public String getECPMLevel() {
        return BDAdConfig.ecpmLevel(adPlaceId);
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String reason);

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);

        void playCompletion();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
