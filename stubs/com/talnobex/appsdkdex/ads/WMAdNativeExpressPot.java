// Stand-in for the Talnobex SDK's native express ad (com.talnobex.appsdkdex.ads.WMAdNativeExpressPot): loads on the main thread into the container as a plain View whose tap is the click.
package com.talnobex.appsdkdex.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talnobex.common.Ilistener.XAdNativeExpressListener;

public class WMAdNativeExpressPot {

    public WMAdNativeExpressPot(Activity activity, String adsId, ViewGroup container, XAdNativeExpressListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdRequest();
            if (TextUtils.isEmpty(adsId)) {
                listener.onNoAd("adsId empty");
                return;
            }
            listener.onAdReady();
            View view = new View(activity);
            view.setBackgroundColor(Color.BLUE);
            view.setOnClickListener(v -> listener.onClick());
            container.addView(view);
            listener.onExposure();
        });
    }
}
