// Stand-in for the Fox ADX SDK's splash holder (com.bravavik.android.adx.view.splash), which no registry here serves.
package com.bravavik.android.adx.view.splash;

import com.bravavik.android.adx.base.FoxADXADBean;
import com.bravavik.android.adx.response.BidResponse;

public interface FoxADXSplashHolder {

    interface LoadAdListener {
        void onAdCacheCancel(FoxADXADBean bean);
        void onAdCacheEnd(FoxADXADBean bean);
        void onAdCacheFail(FoxADXADBean bean);
        void onAdCacheSuccess(FoxADXADBean bean);
        void onAdGetSuccess(FoxADXSplashAd ad);
        void onError(int code, String message);
        void servingSuccessResponse(BidResponse bidResponse);
    }
}
