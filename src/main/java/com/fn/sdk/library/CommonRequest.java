/*
 * Posts signed SDK init, IP SDK and report requests to the API. Each method puts app_id in a map,
 * plus report data for rePortRequest, and signs it with SignUtils.getSignParam. It then sends the
 * map with ApiClient.postNoPB and hands the caller's listener through for the typed response.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.util.Log;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.BaseDataResponse;
import com.fn.sdk.httpapi.databean.initsdk.InitIpSdkResponse;
import com.fn.sdk.httpapi.databean.initsdk.InitRequestResponse;

import java.util.HashMap;
import java.util.Map;

public class CommonRequest {

    /**
     * Only this method checks initialization: when that check fails, a non-null listener gets code
     * 102 with order ID "-1" and nothing is posted.
     */
    public static void rePortRequest(Context context, String dataStr, ResponseCallback<BaseDataResponse> listener) {
        if (FnConfig.config() == null || !FnConfig.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            if (listener != null) {
                listener.onError("-1", 102, "sdk 未正常初始化");
            }
            return;
        }
        String url = ApiUrls.getApiUrl("v5/common/request");
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FnConfig.config().getAppId());
        // extraInfo is always sent, as an empty string; dataStr goes in unchanged under
        // report_data before signing.
        params.put("extraInfo", "");
        params.put("report_data", dataStr);

        Map<String, String> signParam = SignUtils.getSignParam(params);
        ApiClient.postNoPB(url, signParam, listener);
    }

    /**
     * There is no initialization check here, so FnConfig.config() must already be non-null or the
     * getAppId call throws.
     */
    public static void request(Context context, ResponseCallback<InitRequestResponse> listener) {
        String url = ApiUrls.getApiUrl("v5/common/init");
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FnConfig.config().getAppId());
        Map<String, String> signParam = SignUtils.getSignParam(params);
        ApiClient.postNoPB(url, signParam, listener);
    }

    public static void requestSdk(Context context, ResponseCallback<InitIpSdkResponse> listener) {
        String url = ApiUrls.getApiUrl("v6/common/ipsdk");
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FnConfig.config().getAppId());
        Map<String, String> signParam = SignUtils.getSignParam(params);
        ApiClient.postNoPB(url, signParam, listener);
    }
}
