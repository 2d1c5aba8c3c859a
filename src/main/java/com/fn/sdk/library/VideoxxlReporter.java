/*
 * Reports videoxxl ad events to a signed HTTP backend and fetches ads for them: request and
 * requestDrawFlow both post app_id and ads_id to v6/videoxxl/en64 and differ only in the response
 * type their callback expects. report dispatches five status codes to error, exposure, click,
 * request and reward posts, and exposure and click suffix order_id with a callback number.
 * directReportError adds per-channel versions to an error, and reportUnifyRequest sends one JSON
 * summary of all channels for a finished request. Each post goes through SignUtils.getSignParam
 * first, and every post but the two fetches passes a null callback.
 */
package com.fn.sdk.library;

import com.fn.sdk.common.helper.LogUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.drawflow.DrawFlowRequestResponse;
import com.fn.sdk.httpapi.databean.feed.FeedRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * videoxxl 接口上报
 */
public class VideoxxlReporter {
    /**曝光成功*/
    public static final int REPORT_EXPOSURE=1;
    /**错误上报*/
    public static final int REPORT_ERROR=2;
    /**点击*/
    public static final int REPORT_CLICK=3;
    /**请求*/
    public static final int REPORT_REQUEST=4;
    /**发奖*/
    public static final int REPORT_REWARD=5;

    public static void request(Context context, final String adsId, final ResponseCallback<FeedRequestResponse> requestCallback){
        // With missing config or an uninitialized SDK nothing is posted, and a non-null callback
        // receives onError("-1", 102, message).
        if(FnConfig.config()==null||!FnConfig.config().getIsInitializeSkd()){
            Log.e("init error","sdk 未正常初始化");
            if(requestCallback != null) {
                requestCallback.onError("-1", 102, "sdk 未正常初始化");
            }
            return;
        }
        String appId = FnConfig.config().getAppId();
        String appUrl = ApiUrls.getApiUrl("v6/videoxxl/en64");
        Map<String,String> params=new HashMap<>();
        params.put("app_id",appId);
        params.put("ads_id",adsId);
        // Only what SignUtils.getSignParam returns gets posted, so every field must be in the map
        // before this call.
        Map<String, String> response = SignUtils.getSignParam(params);
        ApiClient.post(appUrl,response,requestCallback);
    }

    /**
     * Same guard, endpoint and params as request; only the callback's DrawFlowRequestResponse type
     * differs.
     */
    public static void requestDrawFlow(Context context,final  String adsId, ResponseCallback<DrawFlowRequestResponse> requestCallback){
        if(FnConfig.config()==null||!FnConfig.config().getIsInitializeSkd()){
            Log.e("init error","sdk 未正常初始化");
            if(requestCallback != null) {
                requestCallback.onError("-1", 102, "sdk 未正常初始化");
            }
            return;
        }
        String appId = FnConfig.config().getAppId();
        String appUrl = ApiUrls.getApiUrl("v6/videoxxl/en64");
        Map<String,String> params=new HashMap<>();
        params.put("app_id",appId);
        params.put("ads_id",adsId);
        Map<String, String> response = SignUtils.getSignParam(params);
        ApiClient.post(appUrl,response,requestCallback);
    }

    /**
     * Flat error record: channelNumber, channelVersion and extraInfo are always empty, and the
     * result of the post is not observed.
     */
    private static void reportError(String orderId,int errCode,String errString,String adsId){
        String appUrl = ApiUrls.getApiUrl("v5/videoxxl/error");
        Map<String,String> params=new HashMap<>();
        params.put("code",String.valueOf(errCode));
        params.put("order_id",orderId);
        params.put("err_info",errString);
        params.put("app_id",FnConfig.config().getAppId());
        params.put("ads_id",adsId);
        params.put("channelNumber","");
        params.put("channelVersion","");
        params.put("extraInfo","");
        Map<String, String> response = SignUtils.getSignParam(params);
        ApiClient.post(appUrl,response,null);
    }

    /**
     * order_id carries a callback-number suffix: order "o1" with callbackNumber 2 becomes "o1-2".
     * A null bean posts only event "{}".
     */
    private static void reportSuccess(AdBean adBean, int callbackNumber){
        String appUrl = ApiUrls.getApiUrl("v6/common/success");
        Map<String,String> p;
        if(adBean==null){
            p = new HashMap<>();
        }
        else{
            p = adBean.getMapParams();
            p.put("order_id",adBean.getOrderId()+"-"+callbackNumber);
        }
        JSONObject json = adBean == null ? new JSONObject() : new JSONObject(adBean.getStatusMap());
        p.put("event",json.toJSONString());
        Map<String, String> response = SignUtils.getSignParam(p);
        ApiClient.post(appUrl,response,null);
    }

    /**
     * Identical to reportSuccess apart from the v6/common/click endpoint.
     */
    private static void reportClick(AdBean adBean, int callbackNumber){
        String appUrl = ApiUrls.getApiUrl("v6/common/click");
        Map<String,String> p;
        if(adBean==null){
            p = new HashMap<>();
        }
        else{
            p = adBean.getMapParams();
            p.put("order_id",adBean.getOrderId()+"-"+callbackNumber);
        }
        JSONObject json = adBean == null ? new JSONObject() : new JSONObject(adBean.getStatusMap());
        p.put("event",json.toJSONString());
        Map<String, String> response = SignUtils.getSignParam(p);
        ApiClient.post(appUrl,response,null);
    }

    /**
     * No callbackNumber and no event field: the bare order id goes with the bean params to the v5
     * request path.
     */
    private static void reportRequest(AdBean adBean){
        String appUrl = ApiUrls.getApiUrl("v5/videoxxl/request");
        Map<String,String> p;
        if(adBean==null){
            p = new HashMap<>();
        }
        else{
            p = adBean.getMapParams();
            p.put("order_id",adBean.getOrderId());
        }
        Map<String, String> response = SignUtils.getSignParam(p);
        ApiClient.post(appUrl,response,null);
    }

    /**
     * Reward posts to v6/common/send with the bean params, a plain order_id with no callback
     * suffix, and the status map as an event JSON string; the bean, null or not, is passed to
     * LogUtils.debug first.
     */
    private static void reportReward(AdBean adBean){
        LogUtils.debug("reportReward",String.valueOf(adBean));
        String appUrl = ApiUrls.getApiUrl("v6/common/send");
        Map<String,String> p;
        if(adBean==null){
            p = new HashMap<>();
        }
        else{
            p = adBean.getMapParams();
            p.put("order_id",adBean.getOrderId());
        }
        JSONObject json = adBean == null ? new JSONObject() : new JSONObject(adBean.getStatusMap());
        p.put("event",json.toJSONString());
        Map<String, String> response = SignUtils.getSignParam(p);
        ApiClient.post(appUrl,response,null);
    }

    /**
     * callbackNumber is used only by exposure and click; request and reward send the bare order
     * id. Values outside 1-5 match no case and post nothing.
     */
    public static  void report(int status, int callbackNumber, AdResult adReportData){
        switch (status) {
            case REPORT_ERROR:
                reportError(adReportData.getOrderId(),adReportData.getCode(),adReportData.getMessage(),adReportData.getAdsId());
                break;
            case REPORT_EXPOSURE:
                reportSuccess(adReportData.getAdBean(),callbackNumber);
                break;
            case REPORT_CLICK:
                reportClick(adReportData.getAdBean(),callbackNumber);
                break;
            case REPORT_REQUEST:
                reportRequest(adReportData.getAdBean());
                break;
            case REPORT_REWARD:
                reportReward(adReportData.getAdBean());
                break;
            default:
        }
    }

    /**
     * Builds channelVersion from every bean as channelNumber=version, comma-separated with none
     * after the last: three beans give "a=1,b=2,c=3". A null or empty list sends "".
     */
    private static void reportErrorWithChannels(String orderId,int errCode,String errString,String adsId, List<AdBean> adBeanList){
        String appUrl = ApiUrls.getApiUrl("v5/videoxxl/error");
        Map<String,String> params=new HashMap<>();
        params.put("code",String.valueOf(errCode));
        params.put("order_id",orderId);
        params.put("err_info",errString);
        params.put("app_id",FnConfig.config().getAppId());
        params.put("ads_id",adsId);
        params.put("channelNumber","");
        StringBuffer channelInfo = new StringBuffer();
        if(null!=adBeanList&&adBeanList.size()>0){
            for(int i=0;i<adBeanList.size();i++){
                AdBean adBean = adBeanList.get(i);
                channelInfo.append(adBean.channelNumber+"="+adBean.getChannelVersion());
                if(i!=adBeanList.size()-1){
                    channelInfo.append(",");
                }
            }
        }
        params.put("channelVersion",channelInfo.toString());
        params.put("extraInfo","");
        Map<String, String> response = SignUtils.getSignParam(params);
        ApiClient.post(appUrl,response,null);
    }

    /**
     * Unpacks adReportData into reportErrorWithChannels together with the channel list.
     */
    public static  void directReportError(int status, AdResult adReportData,List<AdBean> adBeanList){
        reportErrorWithChannels(adReportData.getOrderId(),adReportData.getCode(),adReportData.getMessage(),adReportData.getAdsId(),adBeanList);
    }

    public static void reportUnifyRequest(String orderId, String adsId, List<AdBean> adBeanList, Map<String, Object> requestEvent) {
        // Without an order id nothing is sent.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        String appUrl = ApiUrls.getApiUrl("v6/common/report");
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("app_id", FnConfig.config().getAppId());
        params.put("ads_id", adsId);
        JSONObject jsonData = new JSONObject();
        JSONArray channelDataArray = new JSONArray();

        // Stays 2 unless some bean has isExpose == 1; a single such bean among any number makes it
        // 1. For example, isExpose 2, 2, 1 gives per-channel 2, 2, 1 and a top-level 1.
        int isExposure = 2;
        if (null != adBeanList && adBeanList.size() > 0) {
            for (int i = 0; i < adBeanList.size(); i++) {
                JSONObject channelInfoJson = new JSONObject();
                AdBean adBean = adBeanList.get(i);
                channelInfoJson.put("channel_number", adBean.getChannelNumber());
                channelInfoJson.put("third_app_id", adBean.getThirdAppId());
                channelInfoJson.put("third_ads_id", adBean.getThirdAdsId());
                channelInfoJson.put("is_exposure", adBean.isExpose == 1 ? 1 : 2);
                if (adBean.isExpose == 1) {
                    isExposure = 1;
                }
                channelInfoJson.put("err_info", adBean.getError());
                channelInfoJson.put("pull_level", adBean.getPullLevel());
                channelInfoJson.put("price", adBean.getPrice());
                // The status map is nested as an object and serialized once with the rest of
                // jsonData below, not separately as in reportSuccess.
                channelInfoJson.put("event", adBean.getStatusMap());
                channelDataArray.add(channelInfoJson);
            }
        }
        jsonData.put("channel_data", channelDataArray);
        jsonData.put("event", requestEvent);
        jsonData.put("is_exposure", isExposure);

        // The summary travels as one JSON string param, while order_id, app_id and ads_id stay
        // flat.
        params.put("data", jsonData.toJSONString());
        Map<String, String> response = SignUtils.getSignParam(params);
        ApiClient.post(appUrl, response, null);
    }
}
