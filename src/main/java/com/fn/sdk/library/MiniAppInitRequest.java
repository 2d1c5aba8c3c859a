/*
 * Requests mini-program setup for one ad position. After confirming SDK initialization, it signs
 * app_id and ads_id and posts them, passing the listener on to receive the response.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.wxmini.WxMiniRequestResponse;

import java.util.HashMap;
import java.util.Map;

public class MiniAppInitRequest {

    public static void request(Context context, String ttttPositionId, ResponseCallback<WxMiniRequestResponse> listener) {
        // On an uninitialized SDK, a non-null listener gets code 102 with an empty order ID,
        // unlike the "-1" used by the other request classes, and nothing is posted.
        if (FnConfig.config() == null || !FnConfig.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            if (listener != null) {
                listener.onError("", 102, "sdk 未正常初始化");
            }
            return;
        }

        String url = ApiUrls.getApiUrl("v5/applet/init");
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", ttttPositionId);
        Map<String, String> signParam = SignUtils.getSignParam(params);
        ApiClient.postNoPB(url, signParam, listener);
    }
}
