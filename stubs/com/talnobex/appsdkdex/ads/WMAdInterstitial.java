// Stand-in for the Talnobex SDK's interstitial ad (com.talnobex.appsdkdex.ads.WMAdInterstitial): loads on the main thread;
// show puts a Dialog holding a plain View on screen, whose tap is the click and whose closing by the user the close.
package com.talnobex.appsdkdex.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.talnobex.common.Ilistener.XAdInterstitialListener;

import java.util.HashMap;
import java.util.Map;

public class WMAdInterstitial {

    private static final Map<String, Integer> PRICES = new HashMap<>();

    private final String adsId;
    private final XAdInterstitialListener listener;

    public static void setECPM(String adsId, int ecpm) {
        PRICES.put(adsId, ecpm);
    }

    public WMAdInterstitial(Activity activity, String adsId, XAdInterstitialListener listener) {
        this.adsId = adsId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdRequest();
            if (TextUtils.isEmpty(adsId)) listener.onNoAd("adsId empty");
            else listener.onAdReady();
        });
    }

    public int getECPM() {
        Integer price = PRICES.get(adsId);
        return price == null ? 0 : price;
    }

    public void show(Activity activity) {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onClick());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
        listener.onExposure();
    }

    public void destroy() {
    }
}
