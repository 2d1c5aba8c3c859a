// Stand-in for the MBridge SDK's interstitial video handler: load answers on the main thread (an
// empty unit id gets onVideoLoadFail), show reports the show.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBridgeIds;

public class MBInterstitialVideoHandler {
    private final String unitId;
    private InterstitialVideoListener listener;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    listener.onVideoLoadFail(new MBridgeIds(), "unit id empty");
                } else {
                    listener.onLoadSuccess(new MBridgeIds());
                    listener.onVideoLoadSuccess(new MBridgeIds());
                }
            }
        });
    }

    public void show() {
        listener.onAdShow(new MBridgeIds());
    }
}
