// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves: a full-screen video
// ad; showing it reports onVideoPlayStart.
package com.kwad.sdk.api;

import android.app.Activity;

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
        listener.onVideoPlayStart();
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
