// Stand-in for the Fox ADX SDK's splash view (com.bravavik.android.adx.view.splash), which no registry here serves: a colored View; a click on it reports onAdClick, and five seconds (main looper) after showAd its time is out (onAdTimeOut).
package com.bravavik.android.adx.view.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bravavik.android.FoxSDK;
import com.bravavik.android.adx.base.FoxADXADBean;
import com.bravavik.android.adx.base.FoxADXConstant;

public class FoxADXShView extends View {
    private final int codeId;
    private FoxADXSplashAd.LoadAdInteractionListener listener;

    FoxADXShView(Context context, int codeId) {
        super(context);
        this.codeId = codeId;
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClick();
        });
    }

    public int getECPM() {
        return FoxSDK.getECPM(codeId);
    }

    public void setWinPrice(String sdkName, int price, FoxADXConstant.CURRENCY currency) {
    }

    public void setAdListener(FoxADXSplashAd.LoadAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity, FoxADXADBean bean) {
        listener.onAdExposure();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdTimeOut, 5000);
    }

    public void destroy() {
    }
}
