// Stand-in for the JJ SDK's entry point (com.jajepay.views.JjSdk): a request answers on the main thread.
package com.jajepay.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jajepay.open.AdManager;
import com.jajepay.open.IncentiveAd;

public class JjSdk {

    public static void init(Context context, String appId) {
    }

    public static void requestIncentiveAd(String adsId, AdManager.IncentiveAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adsId)) listener.onError(-1, "adsId empty");
            else listener.onLoaded(new IncentiveAd());
        });
    }
}
