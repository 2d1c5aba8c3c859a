// Stand-in for the CloudCode SDK's interstitial ad (com.alibaba.sdk.android.cloudcode.InterstitialAdLoader): a load answers on the main thread.
package com.alibaba.sdk.android.cloudcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAdLoader {

    private AdSlot slot;
    private AdLoadListener loadListener;
    private AdInteractListener interactListener;
    private boolean ready;

    public interface AdInteractListener {
        void onShowed();

        void onAction(int actionType, int actionValue);

        void onClosed();

        void onClicked();
    }

    public InterstitialAdLoader(Context context) {
    }

    public void setAdSlot(AdSlot slot) {
        this.slot = slot;
    }

    public void setAdLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAdInteractListener(AdInteractListener listener) {
        this.interactListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slot.slotId)) {
                loadListener.loadFail("-1", "slotId empty");
            } else {
                ready = true;
                loadListener.loadSuccess();
            }
        });
    }

    public boolean isReadyToShow() {
        return ready;
    }

    public void show() {
        interactListener.onShowed();
    }
}
