// Stand-in for the JJ SDK's rewarded ad (com.jajepay.open.IncentiveAd).
package com.jajepay.open;

import android.app.Activity;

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
        listener.onAdShow();
    }
}
