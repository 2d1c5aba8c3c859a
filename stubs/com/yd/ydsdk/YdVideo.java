// Stand-in for the Yd SDK's reward video (com.yd.ydsdk.YdVideo): a request answers on the main thread.
package com.yd.ydsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.config.exception.YdError;

public class YdVideo {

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
        listener.onAdShow();
    }

    public static class Builder {
        private final YdVideo video = new YdVideo();

        public Builder(Context context) {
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
