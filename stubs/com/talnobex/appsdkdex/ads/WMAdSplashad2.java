// Stand-in for the Talnobex SDK's splash ad (com.talnobex.appsdkdex.ads.WMAdSplashad2): loads on the main thread, shows a plain View whose tap is the click; five seconds (main looper) after the show it is dismissed (onAdDismissed).
package com.talnobex.appsdkdex.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talnobex.common.Ilistener.XAdSplashListener2;

import java.util.HashMap;
import java.util.Map;

public class WMAdSplashad2 {

    private static final Map<String, Integer> PRICES = new HashMap<>();

    private final ViewGroup container;
    private final String adsId;
    private final XAdSplashListener2 listener;

    public static void setECPM(String adsId, int ecpm) {
        PRICES.put(adsId, ecpm);
    }

    public WMAdSplashad2(Activity activity, ViewGroup container, String adsId, XAdSplashListener2 listener) {
        this.container = container;
        this.adsId = adsId;
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adsId)) listener.onNoAd("adsId empty");
            else listener.onAdRequest();
        });
    }

    public int getECPM() {
        Integer price = PRICES.get(adsId);
        return price == null ? 0 : price;
    }

    public void show(Activity activity) {
        View view = new View(activity);
        view.setBackgroundColor(Color.BLUE);
        view.setOnClickListener(v -> listener.onClick());
        container.addView(view);
        listener.onExposure();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdDismissed, 5000);
    }

    public void destroy() {
    }
}
