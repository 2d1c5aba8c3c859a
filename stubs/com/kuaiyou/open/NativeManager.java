// Stand-in for the Kuaiyou SDK's native ad loader (com.kuaiyou.open.NativeManager): answers on the main thread.
package com.kuaiyou.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kuaiyou.open.interfaces.AdViewNativeListener;

import java.util.ArrayList;

public class NativeManager {

    private AdViewNativeListener listener;
    private int count = 1;

    public void loadNativeAd(Activity activity, String appId, String posId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNativeAdReceiveFailed("posId empty");
                return;
            }
            ArrayList<NativeAd> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) ads.add(new NativeAd(activity));
            listener.onNativeAdReceived(ads);
        });
    }

    public void requestAd(int count) {
        this.count = count;
    }

    /**
     * The size is ignored in this stub; the real manager uses it for the ads it requests.
     */
    public void setAdSize(int width, int height) {
    }

    public void setNativeListener(AdViewNativeListener listener) {
        this.listener = listener;
    }
}
