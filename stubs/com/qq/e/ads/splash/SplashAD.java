// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: fetchAdOnly answers onADLoaded on
// the main thread (onNoAD for an empty position id); showAd adds a colored View and reports onADPresent
// and onADExposure, and five seconds later (main looper) onADDismissed; a click on the View reports onADClicked.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) listener.onNoAD(new AdError(4001, "empty posId"));
            else listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
        });
    }

    public void showAd(ViewGroup container) {
        View view = new View(context);
        view.setBackgroundColor(Color.GREEN);
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view);
        listener.onADPresent();
        listener.onADExposure();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onADDismissed, 5000);
    }

    public int getECPM() {
        return GDTADManager.ecpm(posId);
    }
}
