// Stand-in for the Qumeng SDK's request object (com.qumeng.advlib.core.IMultiAdRequest): answers on the main thread.
package com.qumeng.advlib.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class IMultiAdRequest {

    public void invokeADV(AdRequestParam param) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(param.slotId)) {
                param.loadListener.onAdFailed("adslotID empty");
            } else {
                param.loadListener.onADLoaded(new IMultiAdObject(param.slotId));
            }
        });
    }
}
