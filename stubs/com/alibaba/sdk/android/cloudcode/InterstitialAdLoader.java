// Stand-in for the CloudCode SDK's interstitial ad (com.alibaba.sdk.android.cloudcode.InterstitialAdLoader): a load answers on
// the main thread. Showing puts a Dialog holding a plain View on screen and reports onShowed; a click on the View reports
// onClicked, and the Dialog's dismissal onClosed.
package com.alibaba.sdk.android.cloudcode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class InterstitialAdLoader {

    private final Context context;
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
        this.context = context;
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
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> interactListener.onClicked());
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> interactListener.onClosed());
        dialog.show();
        interactListener.onShowed();
    }
}
