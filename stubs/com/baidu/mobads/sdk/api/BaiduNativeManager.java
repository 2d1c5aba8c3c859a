// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api), which no registry here serves: an express
// feed load answers onNativeLoad with one ad on the main thread (onNoAd for an empty ad place id).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {

    private final Context context;
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void loadExpressAd(RequestParameters parameters, final ExpressAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adPlaceId)) listener.onNoAd(400, "empty ad place id");
            else listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context)));
        });
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> responses);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
