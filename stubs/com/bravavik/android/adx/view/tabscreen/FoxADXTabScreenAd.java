// Stand-in for the Fox ADX SDK's interstitial (tab screen) ad (com.bravavik.android.adx.view.tabscreen), which no registry here serves: opening it reports exposure.
package com.bravavik.android.adx.view.tabscreen;

import com.bravavik.android.FoxSDK;
import com.bravavik.android.adx.base.FoxADXADBean;
import com.bravavik.android.adx.base.FoxADXConstant;
import com.bravavik.android.view.bean.MessageData;

public class FoxADXTabScreenAd {
    private final int codeId;
    private final FoxADXADBean bean = new FoxADXADBean();
    private LoadAdInteractionListener listener;

    FoxADXTabScreenAd(int codeId) {
        this.codeId = codeId;
    }

    public int getECPM() {
        return FoxSDK.getECPM(codeId);
    }

    public FoxADXADBean getFoxADXADBean() {
        return bean;
    }

    public void setWinPrice(String sdkName, int price, FoxADXConstant.CURRENCY currency) {
    }

    public void setLoadAdInteractionListener(LoadAdInteractionListener listener) {
        this.listener = listener;
    }

    public void openActivity(FoxADXADBean bean) {
        listener.onAdExposure();
    }

    public interface LoadAdInteractionListener {
        void onAdActivityClose(String s);
        void onAdClick();
        void onAdCloseClick();
        void onAdExposure();
        void onAdLoadFailed();
        void onAdLoadSuccess();
        void onAdMessage(MessageData messageData);
    }
}
