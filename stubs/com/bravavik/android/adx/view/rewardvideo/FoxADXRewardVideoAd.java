// Stand-in for the Fox ADX SDK's reward video ad (com.bravavik.android.adx.view.rewardvideo), which no registry here serves: opening it reports exposure.
package com.bravavik.android.adx.view.rewardvideo;

import com.bravavik.android.FoxSDK;
import com.bravavik.android.adx.base.FoxADXADBean;
import com.bravavik.android.adx.base.FoxADXConstant;
import com.bravavik.android.view.bean.MessageData;

public class FoxADXRewardVideoAd {
    private final int codeId;
    private final FoxADXADBean bean = new FoxADXADBean();
    private LoadVideoAdInteractionListener listener;

    FoxADXRewardVideoAd(int codeId) {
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

    public void setLoadVideoAdInteractionListener(LoadVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void openActivity(FoxADXADBean bean) {
        listener.onAdExposure();
    }

    public interface LoadVideoAdInteractionListener {
        void onAdActivityClose(String s);
        void onAdClick();
        void onAdCloseClick();
        void onAdExposure();
        void onAdJumpClick();
        void onAdLoadFailed();
        void onAdLoadSuccess();
        void onAdMessage(MessageData messageData);
        void onAdReward(boolean success);
        void onAdTimeOut();
    }
}
