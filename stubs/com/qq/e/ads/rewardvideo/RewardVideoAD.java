// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: loadAD answers onADLoad and
// onVideoCached on the main thread (onError for an empty position id); showAD reports onADShow and
// onADExpose.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private final String posId;
    private final RewardVideoADListener listener;
    private boolean valid;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(4001, "empty posId"));
                return;
            }
            valid = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return valid;
    }

    public void showAD() {
        listener.onADShow();
        listener.onADExpose();
    }

    public int getECPM() {
        return GDTADManager.ecpm(posId);
    }
}
