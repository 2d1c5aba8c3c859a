// Stand-in for the MBridge SDK's reward video handler: load answers on the main thread (an empty
// unit id gets onVideoLoadFail), show puts a Dialog holding a plain view on screen and reports the
// show, then the video plays through (onVideoComplete); a click on the view reports
// onVideoAdClicked, the dialog's dismissal onAdClose.
package com.mbridge.msdk.out;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class MBRewardVideoHandler {
    private final Context context;
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void setRewardPlus(boolean rewardPlus) {
    }

    public void load() {
        handler.post(new Runnable() {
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
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onVideoAdClicked(new MBridgeIds()));
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClose(new MBridgeIds(), new RewardInfo()));
        dialog.show();
        listener.onAdShow(new MBridgeIds());
        handler.post(() -> listener.onVideoComplete(new MBridgeIds()));
    }
}
