// Stand-in for the Kuaiyou SDK's interstitial ad (com.kuaiyou.open.InstlManager): loads on the main thread.
package com.kuaiyou.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
        listener.onAdDisplayed();
    }
}
