// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves: a full-screen video
// ad; showing it puts a Dialog holding a plain View on screen and reports onVideoPlayStart, then the video
// plays through (onVideoPlayEnd) on the main thread. A click on the View reports onAdClicked, and the
// Dialog's dismissal onPageDismiss.
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd() {
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClicked());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onPageDismiss());
        dialog.show();
        listener.onVideoPlayStart();
        new Handler(Looper.getMainLooper()).post(() -> listener.onVideoPlayEnd());
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
