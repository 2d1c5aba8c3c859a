// Stand-in for the pro.dxys ad SDK's splash ad (pro.dxys.ad.AdSdkSplash), which no registry here serves: load answers on the main thread (before AdSdk.init, its error), show adds a colored View, and five seconds later (main looper) completes (onComplete(true, ...)); a click on it reports onAdClick.
package pro.dxys.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import pro.dxys.ad.listener.OnAdSdkSplashListener;

public class AdSdkSplash {
    private final Activity activity;
    private final ViewGroup container;
    private final OnAdSdkSplashListener listener;

    public AdSdkSplash(Activity activity, ViewGroup container, OnAdSdkSplashListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!AdSdk.isInitialised()) {
                    listener.onComplete(false, AdSdk.NOT_INITIALISED);
                    return;
                }
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        View view = new View(activity);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(v -> listener.onAdClick());
        container.addView(view);
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onComplete(true, ""), 5000);
    }
}
