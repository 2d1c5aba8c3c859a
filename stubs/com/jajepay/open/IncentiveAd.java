// Stand-in for the JJ SDK's rewarded ad (com.jajepay.open.IncentiveAd): showing puts a Dialog holding a plain View on screen
// and reports the show, then the video plays through on the main thread (onAdComplete, then onAdVerify); a click on the View
// reports onAdClick, and the Dialog's dismissal onAdClose.
package com.jajepay.open;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class IncentiveAd {

    private InteractionListener listener;

    public interface InteractionListener {
        void onAdShow();

        void onAdSkipped();

        void onAdError();

        void onAdComplete();

        void onAdClose();

        void onAdClick();

        void onAdVerify();
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClick());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdComplete();
            listener.onAdVerify();
        });
    }
}
