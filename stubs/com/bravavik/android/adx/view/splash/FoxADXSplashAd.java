// Stand-in for the Fox ADX SDK's splash ad (com.bravavik.android.adx.view.splash), which no registry here serves.
package com.bravavik.android.adx.view.splash;

import android.view.View;

import com.bravavik.android.FoxSDK;
import com.bravavik.android.adx.base.FoxADXADBean;
import com.bravavik.android.view.bean.MessageData;

public class FoxADXSplashAd {
    private final int codeId;
    private final FoxADXADBean bean = new FoxADXADBean();
    private final FoxADXShView view;

    FoxADXSplashAd(int codeId) {
        this.codeId = codeId;
        this.view = new FoxADXShView(FoxSDK.getApplication(), codeId);
    }

    public int getECPM() {
        return FoxSDK.getECPM(codeId);
    }

    public FoxADXADBean getFoxADXADBean() {
        return bean;
    }

    public View getView() {
        return view;
    }

    public interface LoadAdInteractionListener {
        void onAdActivityClose(String s);
        void onAdClick();
        void onAdExposure();
        void onAdJumpClick();
        void onAdLoadFailed();
        void onAdLoadSuccess();
        void onAdMessage(MessageData messageData);
        void onAdTimeOut();
    }
}
