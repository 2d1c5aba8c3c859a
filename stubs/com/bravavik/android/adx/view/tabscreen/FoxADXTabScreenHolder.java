// Stand-in for the Fox ADX SDK's interstitial (tab screen) holder (com.bravavik.android.adx.view.tabscreen), which no registry here serves.
package com.bravavik.android.adx.view.tabscreen;

import com.bravavik.android.adx.base.FoxADXADBean;
import com.bravavik.android.adx.response.BidResponse;

public interface FoxADXTabScreenHolder {

    interface LoadAdListener {
        void onAdCacheCancel(FoxADXADBean bean);
        void onAdCacheEnd(FoxADXADBean bean);
        void onAdCacheFail(FoxADXADBean bean);
        void onAdCacheSuccess(FoxADXADBean bean);
        void onAdGetSuccess(FoxADXTabScreenAd ad);
        void onError(int code, String message);
        void servingSuccessResponse(BidResponse bidResponse);
    }
}
