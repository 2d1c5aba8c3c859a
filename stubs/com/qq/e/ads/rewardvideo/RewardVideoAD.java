// Stand-in for the GDT ad SDK (com.qq.e), which no registry here serves: loadAD answers onADLoad and
// onVideoCached on the main thread (onError for an empty position id); showAD (moved to the main thread
// when called from another) puts a Dialog holding a plain View on screen and reports onADShow and
// onADExpose, then the video's onVideoComplete and onReward, whose map names the position id it was
// loaded for; a click on the View reports onADClick, and the Dialog's dismissal onADClose.
package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class RewardVideoAD {

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean valid;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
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
        Handler handler = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(this::showAD);
            return;
        }
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onADClick());
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onADClose());
        dialog.show();
        listener.onADShow();
        listener.onADExpose();
        handler.post(() -> {
            listener.onVideoComplete();
            listener.onReward(Collections.<String, Object>singletonMap("posId", posId));
        });
    }

    public int getECPM() {
        return GDTADManager.ecpm(posId);
    }
}
