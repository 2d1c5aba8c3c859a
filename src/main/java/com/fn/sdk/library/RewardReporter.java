/*
 * Sends rewarded-video ad telemetry: a fetch of the placement's configuration, single-event
 * reports (request, exposure, reward, click, error), and batched bid and per-request summaries
 * over every channel tried. Each sender builds a flat string map and packs nested channel or event
 * data into one JSON string field. It then passes the map through SignUtils.getSignParam, logs the
 * unsigned map at debug level, and posts the signed map with ApiClient. Only request gets a
 * callback; the other posts pass null. Unlike the interstitial reporter, request and both error
 * reports take the app id from the caller, while the bid and unify reports read it from FnConfig.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.common.helper.LogUtils;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.reward.RewardRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 激励视频上报
 */
public class RewardReporter {
    /**
     * Event codes for report. Here click is 4 and request is 5, so these cannot be swapped with
     * InterstitialReporter's constants. Any other code matches no case and sends nothing.
     */
    public static final int REPORT_EXPOSURE = 1;
    public static final int REPORT_ERROR = 2;
    public static final int REPORT_REWARD = 3;
    public static final int REPORT_CLICK = 4;
    public static final int REPORT_REQUEST = 5;

    /**
     * The appId argument is used only for REPORT_ERROR. The other cases build their params from
     * the result's AdBean.
     */
    public static void report(int type, String appId, AdResult result) {
        switch (type) {
            case REPORT_EXPOSURE:
                sendExposure(result.getAdBean());
                break;
            case REPORT_ERROR:
                sendError(appId, result.getOrderId(), result.getCode(), result.getMessage(), result.getAdsId());
                break;
            case REPORT_REWARD:
                sendReward(result.getAdBean());
                break;
            case REPORT_CLICK:
                sendClick(result.getAdBean());
                break;
            case REPORT_REQUEST:
                sendRequest(result.getAdBean());
                break;
        }
    }

    /**
     * Channel-aware error report, sent directly instead of through the report switch. The appId is
     * placed in app_id unchanged.
     */
    public static void directReportError(int type, String appId, AdResult result, List<AdBean> channels) {

        sendErrorWithChannels(appId, result.getOrderId(), result.getCode(), result.getMessage(), result.getAdsId(), channels);
    }

    /**
     * 上报竞价结果
     *
     * @param orderId  order_id
     * @param adsId    广告位
     * @param channels 竞价的广告对象数组
     * @param event    事件信息
     * @param overTime 为 true 时整体 is_exposure 上报 1, 否则上报 2
     */
    public static void reportBidExposure(String orderId, String adsId, List<ChannelEntry> channels, Map<String, Object> event, boolean overTime) {
        // Returns without posting when orderId is empty, and also when the channel list is null or
        // empty.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        JSONObject reportResult = new JSONObject();
        if (channels == null || channels.size() <= 0) {
            return;
        }

        // 组装竞价结果
        String url = ApiUrls.getApiUrl("v6/common/bid");
        Map<String, String> params = new HashMap<>();

        params.put("order_id", orderId);
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);

        JSONArray dataArray = new JSONArray();
        for (int i = 0; i < channels.size(); i++) {
            JSONObject obj = new JSONObject();
            AdBean bean = channels.get(i).getAdBean();

            obj.put("channel_number", bean.getChannelNumber());
            obj.put("third_app_id", bean.getThirdAppId());
            obj.put("third_ads_id", bean.getThirdAdsId());
            // A value of exactly 1 in isExpose gives 1; any other value gives 2.
            obj.put("is_exposure", bean.isExpose == 1 ? 1 : 2);
            obj.put("err_info", bean.getError());
            obj.put("pull_level", bean.getPullLevel());
            obj.put("price", bean.getPrice());
            obj.put("event", bean.getStatusMap());
            dataArray.add(obj);
        }

        reportResult.put("channel_data", dataArray);
        reportResult.put("event", event);
        // The overall flag ignores the channel entries and follows overTime only.
        reportResult.put("is_exposure", overTime ? 1 : 2);

        // The data field is set before getSignParam runs, so the signing step receives every
        // field.
        params.put("data", reportResult.toJSONString());
        Map<String, String> signParams = SignUtils.getSignParam(params);
        debugLog("reportBidExposure", params.toString());
        ApiClient.post(url, signParams, null);
    }

    /**
     * 统一上报广告请求
     *
     * @param orderId    序列号
     * @param adsId      广告位id
     * @param channels   已请求的广告对象数组
     * @param waitChains 其余的广告对象数组
     * @param overTime   事件信息
     * @param isBid      为 true 时第一个渠道及整体 is_exposure 上报 1
     */
    public static void reportUnifyRequest(String orderId, String adsId, List<ChannelEntry> channels, List<AdBean> waitChains, Map<String, Object> overTime, boolean isBid) {
        // Still posts with no channels; only an empty orderId stops it.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        String url = ApiUrls.getApiUrl("v6/common/report");
        Map<String, String> params = new HashMap<>();

        params.put("order_id", orderId);
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);

        JSONObject reportResult = new JSONObject();
        JSONArray dataArray = new JSONArray();

        // The overall flag is 1 for a bid and 2 otherwise, and it is raised to 1 by any waiting
        // bean whose isExpose is 1. Example: isBid false with waitChains flags 0 and 0 stays 2,
        // while a single flag of 1 anywhere in waitChains makes it 1.
        int isExpose = isBid ? 1 : 2;
        if (channels != null && channels.size() > 0) {
            for (int i = 0; i < channels.size(); i++) {
                JSONObject obj = new JSONObject();
                AdBean bean = channels.get(i).getAdBean();

                obj.put("channel_number", bean.getChannelNumber());
                obj.put("third_app_id", bean.getThirdAppId());
                obj.put("third_ads_id", bean.getThirdAdsId());
                // For requested channels only position matters. With isBid the first entry is 1
                // and every later entry is 2.
                obj.put("is_exposure", isBid && i == 0 ? 1 : 2);
                obj.put("err_info", bean.getError());
                obj.put("pull_level", bean.getPullLevel());
                obj.put("price", bean.getPrice());
                obj.put("event", bean.getStatusMap());
                dataArray.add(obj);
            }
        }

        if (waitChains != null && waitChains.size() > 0) {
            for (int i = 0; i < waitChains.size(); i++) {
                JSONObject obj = new JSONObject();
                AdBean bean = waitChains.get(i);

                obj.put("channel_number", bean.getChannelNumber());
                obj.put("third_app_id", bean.getThirdAppId());
                obj.put("third_ads_id", bean.getThirdAdsId());
                // Waiting channels report their own isExpose, with exactly 1 giving 1 and anything
                // else giving 2.
                obj.put("is_exposure", bean.isExpose == 1 ? 1 : 2);
                obj.put("err_info", bean.getError());
                obj.put("pull_level", bean.getPullLevel());
                obj.put("price", bean.getPrice());
                obj.put("event", bean.getStatusMap());
                dataArray.add(obj);

                isExpose = bean.isExpose == 1 ? 1 : isExpose;
            }
        }

        reportResult.put("channel_data", dataArray);
        // The map passed as overTime goes under event unchanged.
        reportResult.put("event", overTime);
        reportResult.put("is_exposure", isExpose);

        params.put("data", reportResult.toJSONString());
        Map<String, String> signParams = SignUtils.getSignParam(params);
        debugLog("reportUnifyRequest", params.toString());
        ApiClient.post(url, signParams, null);
    }


    public static void request(Context context, String appId, String adsId, boolean isOffline, ResponseCallback<RewardRequestResponse> callback) {
        // When the SDK config is missing or not initialized, this logs, sends error 102 to the
        // callback if one is given, and posts nothing. Otherwise the placement config is requested
        // using the caller's appId.
        if (FnConfig.config() == null || !FnConfig.config().getIsInitializeSkd()) {
            Log.e("init error", "sdk 未正常初始化");
            if (callback != null) {
                callback.onError("-1", 102, "sdk 未正常初始化");
            }
            return;
        }

        String url = ApiUrls.getApiUrl("v6/reward/en64");
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("ads_id", adsId);
        // load_type is "2" for an offline load and "1" otherwise.
        params.put("load_type", isOffline ? "2" : "1");

        Map<String, String> signParams = SignUtils.getSignParam(params);
        debugLog("request", params.toString());

        ApiClient.post(url, signParams, callback);
    }

    /**
     * Sends the bean's params plus order_id, with its status map as JSON under event. A null bean
     * posts only an event field holding an empty JSON object.
     */
    private static void sendExposure(AdBean bean) {
        String url = ApiUrls.getApiUrl("v6/common/success");
        Map<String, String> params = bean == null ? new HashMap<String, String>() : bean.getMapParams();
        if (bean != null) {
            params.put("order_id", bean.getOrderId());
        }
        JSONObject reportResult = bean == null ? new JSONObject() : new JSONObject(bean.getStatusMap());
        params.put("event", reportResult.toJSONString());
        Map<String, String> signParams = SignUtils.getSignParam(params);
        debugLog("reportExposure", params.toString());
        ApiClient.post(url, signParams, null);
    }

    /**
     * Reward event, built like sendExposure but posted to the send endpoint. The bean's string
     * form also goes to HttpClient's debug output before the params are built.
     */
    private static void sendReward(AdBean chain) {
        HttpClient.debug("reportReward", String.valueOf(chain));
        String url = ApiUrls.getApiUrl("v6/common/send");
        Map<String, String> params = chain == null ? new HashMap<String, String>() : chain.getMapParams();
        if (chain != null) {
            params.put("order_id", chain.getOrderId());
        }
        JSONObject reportResult = chain == null ? new JSONObject() : new JSONObject(chain.getStatusMap());
        params.put("event", reportResult.toJSONString());
        Map<String, String> signParams = SignUtils.getSignParam(params);
        debugLog("reportReward", params.toString());
        ApiClient.post(url, signParams, null);
    }

    /**
     * Built like sendReward and posted to the click endpoint.
     */
    private static void sendClick(AdBean bean) {
        HttpClient.debug("reportReward", String.valueOf(bean));
        String url = ApiUrls.getApiUrl("v6/common/click");
        Map<String, String> params = bean == null ? new HashMap<String, String>() : bean.getMapParams();
        if (bean != null) {
            params.put("order_id", bean.getOrderId());
        }
        JSONObject reportResult = bean == null ? new JSONObject() : new JSONObject(bean.getStatusMap());
        params.put("event", reportResult.toJSONString());
        Map<String, String> signParams = SignUtils.getSignParam(params);
        debugLog("reportClick", params.toString());
        ApiClient.post(url, signParams, null);
    }

    /**
     * Sends the bean params plus order_id with no event field, posted to the reward request
     * endpoint.
     */
    private static void sendRequest(AdBean bean) {
        HttpClient.debug("reportReward", String.valueOf(bean));
        String url = ApiUrls.getApiUrl("v6/reward/request");
        Map<String, String> params = bean == null ? new HashMap<String, String>() : bean.getMapParams();
        if (bean != null) {
            params.put("order_id", bean.getOrderId());
        }
        Map<String, String> signParams = SignUtils.getSignParam(params);
        debugLog("reportRequest", params.toString());
        ApiClient.post(url, signParams, null);
    }

    /**
     * Error report without channel details. The code is sent as a decimal string, and
     * channelNumber, channelVersion and extraInfo are sent empty.
     */
    private static void sendError(String appId, String orderId, int code, String message, String adsId) {
        String url = ApiUrls.getApiUrl("v6/reward/error");
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", message);
        params.put("app_id", appId);
        params.put("ads_id", adsId);
        params.put("channelNumber", "");
        params.put("channelVersion", "");
        params.put("extraInfo", "");

        Map<String, String> signParams = SignUtils.getSignParam(params);
        debugLog("reportError", params.toString());
        ApiClient.post(url, signParams, null);
    }

    /**
     * Like sendError, but channelVersion joins number=version for each tried channel with commas.
     * For example, channels 3 and 8 with versions 2 and 4 give "3=2,8=4"; a null or empty list
     * gives an empty string.
     */
    private static void sendErrorWithChannels(String appId, String orderId, int code, String message, String adsId, List<AdBean> channels) {
        String url = ApiUrls.getApiUrl("v6/reward/error");
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("order_id", orderId);
        params.put("err_info", message);
        params.put("app_id", appId);
        params.put("ads_id", adsId);
        params.put("channelNumber", "");
        // 渠道号=版本号, 以逗号分隔
        StringBuffer vb = new StringBuffer();
        if (channels != null && channels.size() > 0) {
            for (int i = 0; i < channels.size(); i++) {
                AdBean bean = channels.get(i);
                vb.append(bean.channelNumber + "=" + bean.getChannelVersion());
                // Leaves out the comma after the last entry.
                if (i != channels.size() - 1) {
                    vb.append(",");
                }
            }
        }
        params.put("channelVersion", vb.toString());
        params.put("extraInfo", "");

        Map<String, String> signParams = SignUtils.getSignParam(params);
        debugLog("directReportError", params.toString());
        ApiClient.post(url, signParams, null);
    }


    /**
     * Prefixes the log tag with a reward marker plus the method name, so these lines can be
     * filtered apart from the interstitial ones.
     */
    private static void debugLog(String methodName, String response) {
        LogUtils.debug("TTTT_Reward_" + methodName, response);
    }

}
