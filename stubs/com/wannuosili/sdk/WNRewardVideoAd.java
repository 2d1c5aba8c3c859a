// Stand-in for the Wannuosili SDK's reward video ad (com.wannuosili.sdk.WNRewardVideoAd): showing puts a Dialog holding a
// plain View on screen and reports the show, then the video plays through on the main thread (onVideoComplete, then a verified
// onRewardVerify); a click on the View reports onAdClick, and the Dialog's dismissal onAdClose.
package com.wannuosili.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class WNRewardVideoAd {

    private InteractionListener listener;

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(WNRewardVideoAd ad);
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean verified, int code, String msg);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClick());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 0, "");
        });
    }
}
