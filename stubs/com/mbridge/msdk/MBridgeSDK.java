// Stand-in for the MBridge SDK's main object: init answers on the main thread (an empty app id
// gets onInitFail); preload does nothing.
package com.mbridge.msdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class MBridgeSDK {

    public void init(final String appId, String appKey, Application application, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onInitFail("app id empty");
                } else {
                    listener.onInitSuccess();
                }
            }
        });
    }

    public void preload(Map<String, Object> properties) {
    }
}
