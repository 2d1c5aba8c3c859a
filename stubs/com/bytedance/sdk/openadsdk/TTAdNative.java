// Stand-in for the TouTiao (CSJ / Pangle) ad SDK com.bytedance.sdk.openadsdk, which no registry here serves: the loader.
// Each load answers on the main thread; an empty code id gets onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /**
     * Only an empty code id fails here and no network request is made, so onTimeout is never
     * called; the Pangle loader can fail or time out for other reasons.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(1, "code id empty");
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context));
                }
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(1, "code id empty");
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) {
                    ads.add(new TTNativeExpressAd(context));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(1, "code id empty");
                    return;
                }
                // Load and both cached callbacks arrive together here; Pangle reports caching only
                // after the video has downloaded.
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(1, "code id empty");
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd();
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
