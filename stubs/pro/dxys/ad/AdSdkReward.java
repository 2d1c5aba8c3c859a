// Stand-in for the pro.dxys ad SDK's reward ad (pro.dxys.ad.AdSdkReward), which no registry here serves: load answers on the main thread (before AdSdk.init, its error), show reports the show.
package pro.dxys.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import pro.dxys.ad.listener.OnAdSdkRewardListener;

public class AdSdkReward {
    private final OnAdSdkRewardListener listener;

    public AdSdkReward(Activity activity, OnAdSdkRewardListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!AdSdk.isInitialised()) {
                    listener.onError(AdSdk.NOT_INITIALISED);
                    return;
                }
                listener.onAdLoad();
            }
        });
    }

    public void show() {
        listener.onAdShow();
    }
}
