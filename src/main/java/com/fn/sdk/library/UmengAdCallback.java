/*
 * Bridges click, failure and show events from the Umeng union SDK to one AdCallback, held by a
 * lazily created shared instance; when no AdCallback is set, every event is dropped.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.AdCallback;
import com.fn.sdk.common.helper.LogUtils;
import com.umeng.union.api.UMUnionApi;

public class UmengAdCallback extends UMUnionApi.AdCallback {
    public static UmengAdCallback instance;
    private AdCallback adCallback;

    /**
     * Builds the instance on first use without locking; later calls return that same object.
     */
    public static UmengAdCallback getInstance() {
        if (instance == null) {
            instance = new UmengAdCallback();
        }
        return instance;
    }

    public AdCallback getAdCallback() {
        return adCallback;
    }

    @Override
    public void onClicked(UMUnionApi.AdType adType) {
        if (getAdCallback() != null) {
            getAdCallback().onClicked();
        }
    }

    @Override
    public void onFailure(UMUnionApi.AdType adType, String s) {
        if (getAdCallback() != null) {
            // Logs only when a receiver exists, so failures with no receiver leave no log entry.
            LogUtils.error("upush :" + s);
            getAdCallback().onFailure(s);
        }
    }

    @Override
    public void onShow(UMUnionApi.AdType adType) {
        if (getAdCallback() != null) {
            getAdCallback().onShow();
        }
    }

    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }
}
