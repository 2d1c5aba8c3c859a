// Stand-in for the Yd SDK's reward video (com.yd.ydsdk.YdVideo): a request answers on the main thread. Showing puts a Dialog
// holding a plain View on screen and reports the show, then the video plays through on the main thread (onVideoCompleted, then
// onVideoReward with one reward: the request names no amount); a click on the View reports onAdClick, and the Dialog's
// dismissal onAdClose.
package com.yd.ydsdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.config.exception.YdError;

public class YdVideo {

    private Context context;
    private String key;
    private AdViewVideoListener listener;
    private boolean ready;

    public void requestRewardVideo() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(key)) {
                listener.onAdFailed(new YdError(-1, "key empty"));
            } else {
                ready = true;
                listener.onVideoPrepared();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClick(null));
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoCompleted();
            listener.onVideoReward(1);
        });
    }

    public static class Builder {
        private final YdVideo video = new YdVideo();

        public Builder(Context context) {
            video.context = context;
        }

        public Builder setKey(String key) {
            video.key = key;
            return this;
        }

        public Builder setVideoListener(AdViewVideoListener listener) {
            video.listener = listener;
            return this;
        }

        public YdVideo build() {
            return video;
        }
    }
}
