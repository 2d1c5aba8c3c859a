// Stand-in for the Fox ADX SDK's reward video holder (com.bravavik.android.adx.view.rewardvideo), which no registry here serves.
package com.bravavik.android.adx.view.rewardvideo;

import com.bravavik.android.adx.base.FoxADXADBean;
import com.bravavik.android.adx.response.BidResponse;

public interface FoxADXRewardVideoHolder {

    interface LoadAdListener {
        void onAdCacheCancel(String s);
        void onAdCacheEnd(String s);
        void onAdCacheFail(String s);
        void onAdCacheSuccess(FoxADXADBean bean);
        void onAdGetSuccess(FoxADXRewardVideoAd ad);
        void onError(int code, String message);
        void servingSuccessResponse(BidResponse bidResponse);
    }
}
