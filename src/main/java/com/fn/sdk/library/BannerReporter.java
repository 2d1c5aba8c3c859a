/*
 * Sends banner ad lifecycle reports and the banner configuration request to the backend, and each
 * method finishes with a signed ApiClient.post. report turns a REPORT_ code into a call to one
 * private sender; the bean-based senders take the AdBean's parameter map, add order_id and post
 * without a callback. reportUnifyRequest packs every channel's outcome into one JSON payload, and
 * directReportError posts an error together with channel versions. request fetches banner
 * configuration through the caller's callback after checking SDK initialization in FnConfig.
 * Nothing is stored between calls.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.banner.BannerRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerReporter {

    /* 曝光 */
    public static final int REPORT_EXPOSURE = 1;
    /* 请求错误 */
    public static final int REPORT_ERROR = 2;
    /* 点击 */
    public static final int REPORT_CLICK = 3;
    /* 请求 */
    public static final int REPORT_REQUEST = 4;

    /**
     * 请求上报接口
     *
     * @param type
     * @param result
     */
    public static void report(int type, AdResult result) {
        // Any type other than the four REPORT_ codes falls through the switch and sends nothing.
        // result is dereferenced in every branch, so it cannot be null, while a null AdBean inside
        // it leads to an empty parameter map.
        switch (type) {
            case REPORT_REQUEST:
                reportBannerRequest(result.getAdBean());
                break;
            case REPORT_EXPOSURE:
                reportSuccess(result.getAdBean());
                break;
            case REPORT_CLICK:
                reportClick(result.getAdBean());
                break;
            case REPORT_ERROR:
                // Error reports take their fields from the AdResult itself, not from an AdBean.
                reportError(result.getOrderId(), result.getCode(), result.getMessage(), result.getAdsId());
                break;
        }
    }

    /**
     * 上报错误信息，忽略上报结果
     * @param type
     * @param result
     * @param adBeans
     */
    public static void directReportError(int type, AdResult result, List<AdBean> adBeans) {
        // Delegates to reportErrorWithChannels, which adds the per-bean channel version list to
        // the error parameters.
        reportErrorWithChannels(result.getOrderId(), result.getCode(), result.getMessage(), result.getAdsId(), adBeans);
    }

    /**
     * 统一渠道上报，点击、曝光 + 请求错误
     * @param orderId
     * @param adsId
     * @param adBeans
     * @param events
     */
    public static void reportUnifyRequest(String orderId, String adsId, List<AdBean> adBeans, Map<String, Object> events) {
        // A null or empty order id stops the report before any parameters are built.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        String url = ApiUrls.getApiUrl("v6/common/report");

        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);
        JSONObject object = new JSONObject();

        JSONArray array = new JSONArray();

        // This stays 2 unless some bean has isExpose == 1. For example, three beans flagged 0, 0,
        // 1 yield 1, and no beans at all yield 2 with an empty channel_data array.
        int isExposure = 2;
        if (adBeans != null && adBeans.size() > 0) {
            for (int i = 0; i < adBeans.size(); i++) {
                JSONObject json = new JSONObject();
                AdBean adBean = adBeans.get(i);
                json.put("channel_number", adBean.getChannelNumber());
                json.put("third_app_id", adBean.getThirdAppId());
                json.put("third_ads_id", adBean.getThirdAdsId());
                // Each channel's flag is sent as 1 only for isExpose == 1 and as 2 for every other
                // value.
                json.put("is_exposure", adBean.isExpose == 1 ? 1 : 2);
                if (adBean.isExpose == 1) {
                    isExposure = 1;
                }
                json.put("err_info", adBean.getError());
                json.put("pull_level", adBean.getPullLevel());
                json.put("price", adBean.getPrice());
                // The status map is put into the channel object as-is, so it is serialized
                // together with the rest of the payload.
                json.put("event", adBean.getStatusMap());
                array.add(json);
            }
        }

        object.put("channel_data", array);
        object.put("event", events);
        object.put("is_exposure", isExposure);
        // The payload becomes one JSON string under data and is signed along with order_id, app_id
        // and ads_id.
        params.put("data", object.toJSONString());
        // No callback is passed, so the caller never learns whether the report succeeded.
        ApiClient.post(url, SignUtils.getSignParam(params), null);
    }

    public static void request(Context context, String adsId, ResponseCallback<BannerRequestResponse> callback) {
        // When FnConfig is absent or not marked initialized, the method logs, reports code 102
        // with an empty first argument to a non-null callback, and returns without posting.
        if (null == FnConfig.config() || !FnConfig.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            if (callback != null) {
                callback.onError("", 102, "sdk 未正常初始化");
            }
            return;
        }

        String appId = FnConfig.config().getAppId();

        String url = ApiUrls.getApiUrl("v6/banner/en64");

        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ads_id", adsId);

        // This is the one post in the class whose response reaches a caller, through the supplied
        // callback.
        ApiClient.post(url, SignUtils.getSignParam(params), callback);
    }


    /**
     * 请求成功上报接口
     *
     * @param adBean
     */
    private static void reportSuccess(AdBean adBean) {
        String url = ApiUrls.getApiUrl("v6/common/success");

        Map<String, String> params;
        // With no bean the post still goes out, carrying no bean fields.
        if (adBean == null) {
            params = new HashMap<>();
        } else {
            // order_id is written into the map obtained from getMapParams rather than into a new
            // map.
            params = adBean.getMapParams();
            params.put("order_id", adBean.getOrderId());
        }
        // Banner exposure reports attach the bean's status map as a JSON string under event, the
        // same way click reports do.
        if (adBean != null) {
            params.put("event", new JSONObject(adBean.getStatusMap()).toJSONString());
        }
        ApiClient.post(url, SignUtils.getSignParam(params), null);
    }

    /**
     * 点击上报接口
     *
     * @param adBean
     */
    private static void reportClick(AdBean adBean) {
        String url = ApiUrls.getApiUrl("v6/common/click");
        Map<String, String> params;
        if (adBean == null) {
            params = new HashMap<>();
        } else {
            params = adBean.getMapParams();
            // Same parameter building as the exposure sender; only the endpoint differs.
            params.put("order_id", adBean.getOrderId());
        }
        if (adBean != null) {
            params.put("event", new JSONObject(adBean.getStatusMap()).toJSONString());
        }
        ApiClient.post(url, SignUtils.getSignParam(params), null);
    }

    /**
     * 请求
     *
     * @param adBean
     */
    private static void reportBannerRequest(AdBean adBean) {
        // Request reports send only the bean's map plus order_id, with no event.
        String url = ApiUrls.getApiUrl("v6/banner/request");
        Map<String, String> params;
        if (adBean == null) {
            params = new HashMap<>();
        } else {
            params = adBean.getMapParams();
            params.put("order_id", adBean.getOrderId());
        }
        ApiClient.post(url, SignUtils.getSignParam(params), null);
    }

    /**
     * 请求错误信息上报
     */
    private static void reportError(String orderId, int code, String errorInfo, String adsId) {
        String url = ApiUrls.getApiUrl("v6/banner/error");
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", errorInfo);
        // FnConfig.config() is used without a null check here, so the config must already exist
        // when an error is reported.
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);
        // The channel keys are posted empty; the channel-aware variant fills channelVersion
        // instead.
        params.put("channelNumber", "");
        params.put("channelVersion", "");
        params.put("extraInfo", "");
        ApiClient.post(url, SignUtils.getSignParam(params), null);
    }

    /**
     * 请求错误信息上报
     */
    private static void reportErrorWithChannels(String orderId, int code, String errorInfo, String adsId, List<AdBean> adBeans) {
        String url = ApiUrls.getApiUrl("v6/banner/error");
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", errorInfo);
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);

        // Joins the channelNumber=channelVersion pairs with commas and no trailing comma. For
        // example, channels x and y at versions 3 and 4 give x=3,y=4, and a null or empty list
        // gives an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        if (adBeans != null && adBeans.size() > 0) {
            for (int i = 0; i < adBeans.size(); i++) {
                AdBean adBean = adBeans.get(i);
                // Takes the channelNumber field directly; a null element in adBeans would fail
                // here.
                stringBuffer.append(adBean.channelNumber + "=" + adBean.getChannelVersion());
                if (i != adBeans.size() - 1) {
                    stringBuffer.append(",");
                }
            }
        }

        // channelNumber and extraInfo remain empty, and only channelVersion carries the joined
        // pairs.
        params.put("channelNumber", "");
        params.put("channelVersion", stringBuffer.toString());
        params.put("extraInfo", "");
        ApiClient.post(url, SignUtils.getSignParam(params), null);
    }

}
