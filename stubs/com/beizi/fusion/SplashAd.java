// Stand-in for the BeiZi SDK's splash ad: loadAd answers on the main thread, show puts a plain
// view in the container and reports the show, and five seconds later (main looper) the close; a tap on the
// view is the click.
package com.beizi.fusion;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private final Context context;
    private final String adUnitId;
    private final AdListener listener;

    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, long timeout) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void loadAd(int widthDp, int heightDp) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdFailedToLoad(400);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show(ViewGroup container) {
        View view = new View(context);
        view.setBackgroundColor(Color.BLUE);
        view.setOnClickListener(v -> listener.onAdClicked());
        container.addView(view);
        listener.onAdShown();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdClosed, 5000);
    }
}
