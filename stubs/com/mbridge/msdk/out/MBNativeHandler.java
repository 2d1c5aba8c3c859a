// Stand-in for the MBridge SDK's native handler: load answers on the main thread with one campaign
// (an empty unit id gets onAdLoadError); registerView reports the impression, and a click on the
// registered view onAdClick.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.mbridge.msdk.MBridgeConstans;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MBNativeHandler {
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener adListener;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(MBridgeConstans.PLACEMENT_ID, placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The tracking listener is dropped in this stub, so it never hears any event; the real handler
     * keeps and calls it.
     */
    public void setTrackingListener(NativeListener.NativeTrackingListener trackingListener) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only an empty unit id fails here, and no network request is made, unlike the
                // real handler.
                if (TextUtils.isEmpty((String) properties.get("unit_id"))) {
                    adListener.onAdLoadError("unit id empty");
                } else {
                    adListener.onAdLoaded(Collections.singletonList(new Campaign()), 0);
                }
            }
        });
    }

    public void registerView(View view, Campaign campaign) {
        view.setOnClickListener(v -> adListener.onAdClick(campaign));
        adListener.onLoggingImpression(0);
    }
}
