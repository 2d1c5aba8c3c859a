/*
 * Reports video ad events and requests video configuration from the backend, and every method ends
 * in ApiClient.post with signed parameters. report takes an extra number, which the exposure
 * sender appends to the order id, so separate exposure reports for one order carry distinct ids.
 * The other senders build a map from the AdBean, or an empty one, and post it without a callback.
 * reportUnifyRequest and directReportError post channel summaries and error details directly.
 * request checks SDK initialization in FnConfig before asking for video configuration through the
 * caller's callback.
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

public class VideoReporter {
    public static final int REPORT_REQUEST = 4;
    public static final int REPORT_EXPOSURE = 1;
    public static final int REPORT_ERROR = 2;
    public static final int REPORT_CLICK = 3;

    public static void report(int type, int number, AdResult result) {
        // Types other than the four constants send nothing. result must be non-null, and number is
        // used only by the exposure branch.
        switch (type) {
            case REPORT_REQUEST:
                reportVideoRequest(result.getAdBean());
                break;
            case REPORT_EXPOSURE:
                reportSuccess(result.getAdBean(), number);
                break;
            case REPORT_ERROR:
                // Unlike directReportError, this error branch sends only code, order id and
                // message, with no ads id or channel data.
                reportVideoError(result.getOrderId(), result.getCode(), result.getMessage());
                break;
            case REPORT_CLICK:
                reportClick(result.getAdBean());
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
        // Passes result's fields and the bean list to the channel-aware video error sender.
        reportVideoErrorWithChannels(result.getOrderId(), result.getCode(), result.getMessage(), result.getAdsId(), adBeans);
    }

    /**
     * 统一渠道上报，点击、曝光 + 请求错误
     * @param orderId
     * @param adsId
     * @param adBeans
     * @param events
     */
    public static void reportUnifyRequest(String orderId, String adsId, List<AdBean> adBeans, Map<String, Object> events) {
        // Reports with a null or empty order id are dropped before any work is done.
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

        // The overall flag is 1 if at least one bean has isExpose == 1, otherwise 2. For example,
        // isExpose values 1 and 0 give 1, and an empty or null list gives 2 and an empty
        // channel_data.
        int isExposure = 2;
        if (adBeans != null && adBeans.size() > 0) {
            for (int i = 0; i < adBeans.size(); i++) {
                JSONObject json = new JSONObject();
                AdBean adBean = adBeans.get(i);
                json.put("channel_number", adBean.getChannelNumber());
                json.put("third_app_id", adBean.getThirdAppId());
                json.put("third_ads_id", adBean.getThirdAdsId());
                // Values other than 1 are sent as 2 for each channel.
                json.put("is_exposure", adBean.isExpose == 1 ? 1 : 2);
                if (adBean.isExpose == 1) {
                    isExposure = 1;
                }
                json.put("err_info", adBean.getError());
                json.put("pull_level", adBean.getPullLevel());
                json.put("price", adBean.getPrice());
                json.put("event", adBean.getStatusMap());
                array.add(json);
            }
        }

        object.put("channel_data", array);
        object.put("event", events);
        object.put("is_exposure", isExposure);
        // The JSON payload is signed together with the plain order_id, app_id and ads_id
        // parameters.
        params.put("data", object.toJSONString());
        ApiClient.post(url, SignUtils.getSignParam(params), null);
    }

    public static void request(Context context, String adsId, ResponseCallback<BannerRequestResponse> callback) {
        // If FnConfig is missing or not initialized, a non-null callback gets code 102 with "-1"
        // as its first argument, and nothing is posted.
        if (null == FnConfig.config() || !FnConfig.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            if (callback != null) {
                callback.onError("-1", 102, "sdk 未正常初始化");
            }
            return;
        }

        String appId = FnConfig.config().getAppId();

        String url = ApiUrls.getApiUrl("v6/video/en64");

        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ads_id", adsId);

        // The caller's callback receives the response of this post.
        ApiClient.post(url, SignUtils.getSignParam(params), callback);
    }


    /**
     * 请求成功上报接口
     *
     * @param adBean
     */
    private static void reportSuccess(AdBean adBean, int type) {
        String url = ApiUrls.getApiUrl("v6/common/success");

        Map<String, String> params;
        if (adBean == null) {
            params = new HashMap<>();
        } else {
            params = adBean.getMapParams();
            // The order id gets a dash and the number from report, so order abc with number 2 is
            // reported as abc-2. This happens only when a bean is present.
            params.put("order_id", adBean.getOrderId() + "-" + type);
        }
        if (adBean != null) {
            // The bean's status map is sent as a JSON string under event.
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
            params.put("order_id", adBean.getOrderId());
        }
        if (adBean != null) {
            // Click reports use the plain order id, without the number suffix that exposure
            // reports get.
            params.put("event", new JSONObject(adBean.getStatusMap()).toJSONString());
        }
        ApiClient.post(url, SignUtils.getSignParam(params), null);
    }

    /**
     * 请求
     *
     * @param adBean
     */
    private static void reportVideoRequest(AdBean adBean) {
        String url = ApiUrls.getApiUrl("v5/video/request");
        Map<String, String> params;
        if (adBean == null) {
            params = new HashMap<>();
        } else {
            params = adBean.getMapParams();
            params.put("order_id", adBean.getOrderId());
        }
        // The request report sends the bean's map and order_id only, or nothing from a bean when
        // it is null.
        ApiClient.post(url, SignUtils.getSignParam(params), null);
    }

    /**
     * 请求错误信息上报
     */
    private static void reportVideoError(String orderId, int code, String errorInfo) {
        String url = ApiUrls.getApiUrl("v5/video/error");
        Map<String, String> params = new HashMap<>();
        // Only code, order_id and err_info are sent; no app_id is read from FnConfig here.
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", errorInfo);
        ApiClient.post(url, SignUtils.getSignParam(params), null);
    }

    /**
     * 上报错误信息，忽略上报结果，并携带渠道信息
     * @param orderId
     * @param code
     * @param errorInfo
     * @param adsId
     * @param adBeans
     */
    private static void reportVideoErrorWithChannels(String orderId, int code, String errorInfo, String adsId, List<AdBean> adBeans) {
        String url = ApiUrls.getApiUrl("v5/video/error");
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", errorInfo);
        // FnConfig.config() must be non-null, since it is called here without a check.
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);

        // Produces pairs like a=1,b=2 from each bean's channelNumber field and channel version,
        // separated by commas with none trailing; a null or empty list gives an empty string, and
        // a null element fails.
        StringBuffer stringBuffer = new StringBuffer();
        if (adBeans != null && adBeans.size() > 0) {
            for (int i = 0; i < adBeans.size(); i++) {
                AdBean adBean = adBeans.get(i);
                stringBuffer.append(adBean.channelNumber + "=" + adBean.getChannelVersion());
                if (i != adBeans.size() - 1) {
                    stringBuffer.append(",");
                }
            }
        }

        // Only channelVersion holds the joined list, and channelNumber and extraInfo are empty
        // strings.
        params.put("channelNumber", "");
        params.put("channelVersion", stringBuffer.toString());
        params.put("extraInfo", "");
        ApiClient.post(url, SignUtils.getSignParam(params), null);
    }
}
