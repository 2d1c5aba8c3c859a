// Stand-in for the Fox ADX SDK's splash holder (com.bravavik.android.adx.view.splash), which no registry here serves: a load answers with one splash ad on the main thread.
package com.bravavik.android.adx.view.splash;

import android.os.Handler;
import android.os.Looper;

public class FoxADXSplashHolderImpl implements FoxADXSplashHolder {

    public void setCached(boolean cached) {
    }

    public void loadAd(final int codeId, String userId, final LoadAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdGetSuccess(new FoxADXSplashAd(codeId));
            }
        });
    }

    public void destroy() {
    }
}
