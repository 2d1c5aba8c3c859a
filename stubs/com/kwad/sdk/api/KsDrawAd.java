// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry here serves: a draw video ad.
package com.kwad.sdk.api;

public class KsDrawAd {

    KsDrawAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
