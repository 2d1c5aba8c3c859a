// Stand-in for the Talnobex SDK's reward video ad (com.talnobex.appsdkdex.ads.WMAdRewardVideo): loads on the main thread.
package com.talnobex.appsdkdex.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talnobex.common.Ilistener.XAdRewardVideoListener;

import java.util.HashMap;
import java.util.Map;

public class WMAdRewardVideo {

    private static final Map<String, Integer> PRICES = new HashMap<>();

    private final String adsId;
    private final XAdRewardVideoListener listener;

    public static void setECPM(String adsId, int ecpm) {
        PRICES.put(adsId, ecpm);
    }

    public WMAdRewardVideo(Activity activity, String adsId, int orientation, XAdRewardVideoListener listener) {
        this.adsId = adsId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdRequest();
            if (TextUtils.isEmpty(adsId)) listener.onNoAd("adsId empty");
            else listener.onAdLoad();
        });
    }

    public int getECPM() {
        Integer price = PRICES.get(adsId);
        return price == null ? 0 : price;
    }

    public void show(Activity activity) {
        listener.onExposure();
    }

    public void destroy() {
    }
}
