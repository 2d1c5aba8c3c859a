// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: loadAD and loadFullScreenAD answer
// onADReceive on the main thread (onNoAD for an empty position id); show and showFullScreenAD report
// onADOpened and onADExposure.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) listener.onNoAD(new AdError(4001, "empty posId"));
            else listener.onADReceive();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
        listener.onADOpened();
        listener.onADExposure();
    }

    public void showFullScreenAD(Activity activity) {
        show();
    }

    public int getECPM() {
        return GDTADManager.ecpm(posId);
    }

    public void destroy() {
    }
}
