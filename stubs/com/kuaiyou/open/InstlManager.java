// Stand-in for the Kuaiyou SDK's interstitial ad (com.kuaiyou.open.InstlManager): loads on the main thread;
// showInstl puts a Dialog holding a plain View on screen, whose tap is the click and whose closing by the user the close.
package com.kuaiyou.open;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.kuaiyou.open.interfaces.AdViewInstlListener;

public class InstlManager {

    private AdViewInstlListener listener;

    public void loadInstlAd(Activity activity, String appId, String posId, boolean isHtml) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onAdFailedReceived("posId empty");
            } else {
                listener.onAdReceived();
                listener.onAdReady();
            }
        });
    }

    public void setInstlListener(AdViewInstlListener listener) {
        this.listener = listener;
    }

    public void showInstl(Activity activity) {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClicked());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClosed());
        dialog.show();
        listener.onAdDisplayed();
    }
}
