// Stand-in for the Kuaiyou SDK's splash ad (com.kuaiyou.open.SpreadManager): loads on the main thread, shows a plain View whose tap is the click; five seconds (main looper) after the show it closes (onAdSpreadPrepareClosed).
package com.kuaiyou.open;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kuaiyou.open.interfaces.AdViewSpreadListener;

public class SpreadManager {

    private AdViewSpreadListener listener;

    public void loadSpreadAd(Activity activity, String appId, String posId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onAdFailedReceived("posId empty");
            } else {
                listener.onAdReceived();
                listener.onRenderSuccess();
            }
        });
    }

    public void setSpreadListener(AdViewSpreadListener listener) {
        this.listener = listener;
    }

    public void setSpreadNotifyType(int type) {
    }

    public void showAd(ViewGroup container) {
        View view = new View(container.getContext());
        view.setBackgroundColor(Color.BLUE);
        view.setOnClickListener(v -> listener.onAdClicked());
        container.addView(view);
        listener.onAdDisplayed();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdSpreadPrepareClosed, 5000);
    }
}
