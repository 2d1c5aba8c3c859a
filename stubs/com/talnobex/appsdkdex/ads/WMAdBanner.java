// Stand-in for the Talnobex SDK's banner ad (com.talnobex.appsdkdex.ads.WMAdBanner): loads on the main thread into the container as a plain View whose tap is the click.
package com.talnobex.appsdkdex.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talnobex.common.Ilistener.XAdBannerListener;
import com.talnobex.common.bean.BannerBean;

public class WMAdBanner {

    public WMAdBanner(Activity activity, String adsId, ViewGroup container, BannerBean bean, XAdBannerListener listener) {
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

    public void destroy() {
    }
}
