// Stand-in for the TT-QT SDK (com.tt.qt), which no registry here serves. task checks its arguments
// and completes at once; an empty app key or ads id ends in onError.
package com.tt.qt;

import android.content.Context;
import android.text.TextUtils;

public class QTexe {

    public static void task(Context context, String appKey, String adsId, String appId, int secret,
                            QTexeListener listener) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(adsId)) {
            listener.onError(400, "app key or ads id empty");
            return;
        }
        listener.onComplete();
    }
}
