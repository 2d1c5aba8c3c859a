// Stand-in for the Fox ADX SDK's reward video ad (com.bravavik.android.adx.view.rewardvideo), which no registry here serves: opening it puts
// a Dialog holding a plain View on the app's resumed activity and reports exposure, then the video plays through on the main
// thread (onAdReward(true)); a click on the View reports onAdClick, and the Dialog's dismissal onAdCloseClick.
package com.bravavik.android.adx.view.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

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
        Activity activity = FoxSDK.getResumedActivity();
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClick());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdCloseClick());
        dialog.show();
        listener.onAdExposure();
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdReward(true));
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
