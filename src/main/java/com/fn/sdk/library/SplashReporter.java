/*
 * Sends ad request, exposure, click, error, bid and unified report calls to the API. Each method
 * fills a parameter map, passes it through SignUtils.getSignParam, logs the plain map under a
 * "TTTT_Splash_" tag and posts the signed result. Only request hands a listener to ApiClient.post;
 * every report posts with null. report dispatches on the REPORT_* constants, and methods that send
 * app_id read it from FnConfig.config(). Channel lists become a JSON "channel_data" array in which
 * is_exposure is 1 for exposed and 2 for not.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.splash.SplashRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashReporter {
    /**
     * 上报曝光
     */
    public static final int REPORT_EXPOSURE = 1;
    /**
     * 上报错误
     */
    public static final int REPORT_ERROR = 2;
    /**
     * 上报点击
     */
    public static final int REPORT_CLICK = 3;
    /**
     * 上报请求
     */
    public static final int REPORT_REQUEST = 4;


    /**
     * Takes the AdBean's own map and adds order_id and an event JSON built from its status map. A
     * null AdBean sends only an empty event object plus the signing fields.
     */
    private static void reportExposure(AdBean adBean) {
        String url = ApiUrls.getApiUrl("v6/common/success");
        Map<String, String> params = null;

        if (adBean == null) {
            params = new HashMap<>();
        } else {
            // The map from getMapParams is written to directly, so order_id and event are added to
            // whatever map it hands back.
            params = adBean.getMapParams();
            params.put("order_id", adBean.getOrderId());
        }
        JSONObject obj = adBean == null ? new JSONObject() : new JSONObject(adBean.getStatusMap());
        params.put("event",obj.toJSONString());
        Map<String, String> signParam = SignUtils.getSignParam(params);
        logSplash("reportExposure", params.toString());
        ApiClient.post(url, signParam, null);
    }

    /**
     * Built the same way as reportExposure, but posted to the click endpoint.
     */
    private static void reportClick(AdBean adBean) {
        String url = ApiUrls.getApiUrl("v6/common/click");
        Map<String, String> params = null;

        if (adBean == null) {
            params = new HashMap<>();
        } else {
            params = adBean.getMapParams();
            params.put("order_id", adBean.getOrderId());
        }
        JSONObject obj = adBean == null ? new JSONObject() : new JSONObject(adBean.getStatusMap());
        params.put("event",obj.toJSONString());
        Map<String, String> signParam = SignUtils.getSignParam(params);
        logSplash("reportClick", params.toString());
        ApiClient.post(url, signParam, null);
    }

    /**
     * Unlike exposure and click, requests carry no event entry.
     */
    private static void reportRequest(AdBean adBean) {
        String url = ApiUrls.getApiUrl("v6/splash/request");
        Map<String, String> params = null;

        if (adBean == null) {
            params = new HashMap<>();
        } else {
            params = adBean.getMapParams();
            params.put("order_id", adBean.getOrderId());

        }

        Map<String, String> signParam = SignUtils.getSignParam(params);
        logSplash("reportRequest", params.toString());
        ApiClient.post(url, signParam, null);
    }

    /**
     * Sends the error together with a per-channel version list built from adBeanList.
     */
    public static void directReportError(int position, AdResult result,List<AdBean> adBeanList) {
        reportErrorWithChannels(result.getOrderId(), result.getCode(), result.getMessage(), result.getAdsId(),adBeanList);
    }
    /**
     * Positions other than the four REPORT_* values match no case and send nothing. Errors sent
     * through here use reportError, which leaves channelVersion empty.
     */
    public static void report(int position, AdResult result) {
        switch (position) {
            case REPORT_ERROR:
                reportError(result.getOrderId(), result.getCode(), result.getMessage(), result.getAdsId());
                break;

            case REPORT_REQUEST:
                reportRequest(result.getAdBean());
                break;

            case REPORT_EXPOSURE:
                reportExposure(result.getAdBean());
                break;

            case REPORT_CLICK:
                reportClick(result.getAdBean());
                break;
        }
    }

    /**
     * Returns without posting when orderId is empty or the list is null or empty. Each entry's
     * is_exposure is 1 only when its AdBean has isExpose == 1, otherwise 2. The top-level
     * is_exposure comes only from the isExposure argument.
     */
    public static void reportBidExposure(String orderId, String adsId, List<ChannelEntry> list, Map<String, Object> event, boolean isExposure) {
        if (TextUtils.isEmpty(orderId)){
            return;
        }
        JSONObject obj = new JSONObject();
        if (list == null || list.size() <= 0) {
            return;
        }
        String url = ApiUrls.getApiUrl("v6/common/bid");
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);
        JSONArray adBeanArray = new JSONArray();
        for (int z = 0; z < list.size(); z++) {
            JSONObject data = new JSONObject();
            ChannelEntry adBean = list.get(z);
            // Each ChannelEntry must hold a non-null AdBean, since its fields are read directly.
            AdBean adBean1 = adBean.getAdBean();
            data.put("channel_number", adBean1.getChannelNumber());
            data.put("third_app_id", adBean1.getThirdAppId());
            data.put("third_ads_id", adBean1.getThirdAdsId());
            data.put("is_exposure", adBean1.isExpose==1?1:2);
            data.put("err_info", adBean1.getError());
            data.put("pull_level", adBean1.getPullLevel());
            data.put("price", adBean1.getPrice());
            data.put("event", adBean1.getStatusMap());
            adBeanArray.add(data);
        }
        obj.put("channel_data", adBeanArray);
        obj.put("event", event);
        obj.put("is_exposure",isExposure?1:2);
        // The whole payload goes as one JSON string under data, beside order_id, app_id and
        // ads_id.
        params.put("data", obj.toJSONString());
        Map<String, String> signParam = SignUtils.getSignParam(params);
        logSplash("reportBidExposure", params.toString());
        ApiClient.post(url, signParam, null);
    }

    /**
     *
     * @param orderId 订单
     * @param adsId 广告ID
     * @param bidList 竞价列表
     * @param adBeanList 缓存列表
     */
    public static void reportUnifyRequest(String orderId, String adsId,List<ChannelEntry> bidList, List<AdBean> adBeanList, Map<String, Object> event, boolean isExposure) {
        // Only orderId is checked here; with both lists empty or null, the call still posts an
        // empty channel_data array, with bid entries placed before cached ones when present.
        if (TextUtils.isEmpty(orderId)){
            return;
        }
        String url = ApiUrls.getApiUrl("v6/common/report");
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);
        JSONObject obj = new JSONObject();
        JSONArray adBeanArray = new JSONArray();
        JSONObject data = null;
        // Top-level exposure starts at 1 when isExposure is true; otherwise it becomes 1 only if a
        // cached AdBean has isExpose == 1. Example: isExposure false, two bids and one exposed
        // cached bean give bid flags 2 and 2, cached flag 1, and top-level 1.
        int exposure = isExposure?1:2;
        if (bidList != null && bidList.size() > 0) {
            for (int z = 0; z < bidList.size(); z++) {
                data = new JSONObject();
                ChannelEntry adBean = bidList.get(z);
                AdBean adBean1 = adBean.getAdBean();
                data.put("channel_number", adBean1.getChannelNumber());
                data.put("third_app_id", adBean1.getThirdAppId());
                data.put("third_ads_id", adBean1.getThirdAdsId());
                boolean flag = false;
                // Only the first bid entry is marked exposed, and only when isExposure is true;
                // the bean's own isExpose is not read for bids.
                if (isExposure && z == 0){
                    flag = true;
                    exposure = 1;
                }
                data.put("is_exposure", flag?1:2);
                data.put("err_info", adBean1.getError());
                data.put("pull_level", adBean1.getPullLevel());
                data.put("price", adBean1.getPrice());
                data.put("event", adBean1.getStatusMap());
                adBeanArray.add(data);
            }
        }
        if (adBeanList != null && adBeanList.size() > 0) {
            for (int z = 0; z < adBeanList.size(); z++) {
                data = new JSONObject();
                AdBean adBean2 = adBeanList.get(z);
                data.put("channel_number", adBean2.getChannelNumber());
                data.put("third_app_id", adBean2.getThirdAppId());
                data.put("third_ads_id", adBean2.getThirdAdsId());
                data.put("is_exposure", adBean2.isExpose==1?1:2);
                // A single exposed cached bean is enough to set the top-level flag to 1.
                if (adBean2.isExpose == 1){
                    exposure = 1;
                }
                data.put("err_info", adBean2.getError());
                data.put("pull_level", adBean2.getPullLevel());
                data.put("price", adBean2.getPrice());
                data.put("event", adBean2.getStatusMap());
                adBeanArray.add(data);
            }
        }
        obj.put("channel_data", adBeanArray);
        obj.put("event", event);
        obj.put("is_exposure",exposure);
        params.put("data", obj.toJSONString());
        Map<String, String> signParam = SignUtils.getSignParam(params);
        logSplash("reportUnifyRequest", params.toString());
        ApiClient.post(url, signParam, null);
    }

    /**
     * Returns at once, with code 102 and order ID "-1" to a non-null listener, when the SDK is not
     * initialized. Otherwise the listener receives the result of ApiClient.post.
     */
    public static void request(Context context, String adsId, ResponseCallback<SplashRequestResponse> listener) {
        if (FnConfig.config() == null || !FnConfig.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            if (listener != null) {
                listener.onError("-1", 102, "sdk 未正常初始化");
            }
            return;
        }
        String appId = FnConfig.config().getAppId();

        String url = ApiUrls.getApiUrl("v6/splash/en64");
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ads_id", adsId);
        Map<String, String> signParam = SignUtils.getSignParam(params);
        logSplash("request", params.toString());
        ApiClient.post(url, signParam, listener);
    }

    /**
     * channelNumber, channelVersion and extraInfo are sent as empty strings;
     * reportErrorWithChannels fills channelVersion instead.
     */
    private static void reportError(String orderId, int code, String message, String adsId) {
        String url = ApiUrls.getApiUrl("v6/splash/error");
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", message);
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);
        params.put("channelNumber", "");
        params.put("channelVersion", "");
        params.put("extraInfo", "");

        Map<String, String> signParam = SignUtils.getSignParam(params);
        logSplash("reportError", params.toString());
        ApiClient.post(url, signParam, null);
    }
    private static void reportErrorWithChannels(String orderId, int code, String message, String adsId,List<AdBean> adBeanList) {
        String url = ApiUrls.getApiUrl("v6/splash/error");
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", message);
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);
        params.put("channelNumber", "");
        // channelVersion is a comma-joined list of "number=version" pairs, for example
        // "3=1.2,5=2.0"; a null or empty list yields "".
        StringBuffer buffer = new StringBuffer();
        if (adBeanList != null && adBeanList.size() > 0) {
            for (int z = 0; z < adBeanList.size(); z++) {
                AdBean adBean = adBeanList.get(z);
                buffer.append(adBean.channelNumber).append("=").append(adBean.getChannelVersion());
                if (z != adBeanList.size() - 1) {
                    buffer.append(",");
                }
            }
        }
        params.put("channelVersion", buffer.toString());
        params.put("extraInfo", "");
        Map<String, String> signParam = SignUtils.getSignParam(params);
        // Logged under the "directReportError" event name, which matches its public caller rather
        // than this method's name.
        logSplash("directReportError", params.toString());
        ApiClient.post(url, signParam, null);
    }

    /**
     * Every log tag gets the "TTTT_Splash_" prefix, so report traffic can be filtered by that
     * prefix.
     */
    private static void logSplash(String event, String log) {
        LogUtils.debug("TTTT_Splash_" + event, log);
    }
}
