// Stand-in for the MBridge SDK's reward video handler: load answers on the main thread (an empty
// unit id gets onVideoLoadFail), show reports the show.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MBRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void setRewardPlus(boolean rewardPlus) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId)) {
                    listener.onVideoLoadFail(new MBridgeIds(), "unit id empty");
                } else {
                    ready = true;
                    listener.onLoadSuccess(new MBridgeIds());
                    listener.onVideoLoadSuccess(new MBridgeIds());
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        listener.onAdShow(new MBridgeIds());
    }
}
