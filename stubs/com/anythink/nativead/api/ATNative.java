// Stand-in for the Anythink SDK's native ad loader: makeAdRequest answers on the main thread.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.AdError;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public static void entryAdScenario(String placementId, String scenario) {
    }

    /**
     * Answers on the main looper without any network request: only an empty placement id fails,
     * with the fixed code 4001, whereas the SDK fetches ads over the network.
     */
    public void makeAdRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onNativeAdLoadFail(new AdError("4001", "placement id empty"));
                } else {
                    nativeAd = new NativeAd();
                    listener.onNativeAdLoaded();
                }
            }
        });
    }

    public Status checkAdStatus() {
        return new Status(nativeAd != null);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public static class Status {
        private final boolean ready;

        Status(boolean ready) {
            this.ready = ready;
        }

        public boolean isReady() {
            return ready;
        }
    }
}
