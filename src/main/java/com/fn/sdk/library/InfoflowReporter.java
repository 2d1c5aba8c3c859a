/*
 * Reports the feed ad lifecycle to a signed HTTP backend: request asks the v5/infoflow/encode
 * endpoint for an ad and hands the reply to a FeedRequestResponse callback, report maps a status
 * code to an error, exposure, click or request post, directReportError attaches per-channel
 * versions to an error, and reportUnifyRequest sends one JSON summary per finished request task.
 * Exposure and click take a callbackNumber that is appended to the order id, so events for one
 * order carry a different order_id per callbackNumber. Every post except request passes a null
 * callback.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.feed.FeedRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息流上报
 */
public class InfoflowReporter {

    /**曝光成功*/
    public static final int REPORT_EXPOSURE=1;
    /**错误上报*/
    public static final int REPORT_ERROR=2;
    /**点击*/
    public static final int REPORT_CLICK=3;
    /**请求*/
    public static final int REPORT_REQUEST=4;

    public static void request(Context context, final String adsId, final ResponseCallback<FeedRequestResponse> requestCallback){
        // Stops before any network call when config is absent or getIsInitializeSkd is false; the
        // error reaches the caller only if a callback was passed.
        if(FnConfig.config()==null||!FnConfig.config().getIsInitializeSkd()){
            Log.e("init error","sdk 未正常初始化");
            if(requestCallback != null) {
                requestCallback.onError("-1", 102, "sdk 未正常初始化");
            }
            return;
        }
        String appId = FnConfig.config().getAppId();
        String appUrl = ApiUrls.getApiUrl("v5/infoflow/encode");
        Map<String,String> params=new HashMap<>();
        params.put("app_id",appId);
        params.put("ads_id",adsId);
        // Every param must be in the map before SignUtils.getSignParam, since its return value is
        // what gets posted.
        Map<String, String> response = SignUtils.getSignParam(params);
        ApiClient.post(appUrl,response,requestCallback);
    }

    /**
     * Flat error record with empty channelNumber, channelVersion and extraInfo; FnConfig.config()
     * is read without a null check, so config must already be set.
     */
    private static void reportError(String orderId,int errCode,String errString,String adsId){
        String appUrl = ApiUrls.getApiUrl("v5/infoflow/error");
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
     * order_id gets a dash and the callback number: order "abc" with callbackNumber 3 is sent as
     * "abc-3". With a null bean there are no params and no order_id, and only event "{}" is
     * posted.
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
        // Wrapping the status map in a JSONObject lets it travel as one string param beside the
        // flat map entries.
        JSONObject json = adBean == null ? new JSONObject() : new JSONObject(adBean.getStatusMap());
        p.put("event",json.toJSONString());
        Map<String, String> response = SignUtils.getSignParam(p);
        ApiClient.post(appUrl,response,null);
    }

    /**
     * Posts the same fields as reportSuccess, including the callbackNumber suffix, to
     * v6/common/click.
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
     * Takes no callbackNumber, so order_id is the bare order id, and no event field is sent.
     */
    private static void reportRequest(AdBean adBean){
        String appUrl = ApiUrls.getApiUrl("v5/infoflow/request");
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
     * callbackNumber reaches only the exposure and click branches; error and request ignore it.
     * Unknown status values fall through to default and post nothing.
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
            default:
        }
    }

    /**
     * Same as reportError except channelVersion, which lists each bean as channelNumber=version
     * separated by commas, e.g. "a=1,b=2"; a null or empty list leaves it "".
     */
    private static void reportErrorWithChannels(String orderId,int errCode,String errString,String adsId, List<AdBean> adBeenList){
        String appUrl = ApiUrls.getApiUrl("v5/infoflow/error");
        Map<String,String> params=new HashMap<>();
        params.put("code",String.valueOf(errCode));
        params.put("order_id",orderId);
        params.put("err_info",errString);
        params.put("app_id",FnConfig.config().getAppId());
        params.put("ads_id",adsId);
        params.put("channelNumber","");
        StringBuffer channelInfo = new StringBuffer();
        if(null!=adBeenList&&adBeenList.size()>0){
            for(int i=0;i<adBeenList.size();i++){
                AdBean adBean = adBeenList.get(i);
                channelInfo.append(adBean.channelNumber + "=" + adBean.getChannelVersion());
                if(i!=adBeenList.size()-1){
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
     * Always posts to the error endpoint, taking order id, code, message and ads id from
     * adReportData and adding the channel list.
     */
    public static  void directReportError(int status, AdResult adReportData,List<AdBean> adBeanList){
        reportErrorWithChannels(adReportData.getOrderId(),adReportData.getCode(),adReportData.getMessage(),adReportData.getAdsId(),adBeanList);
    }

    /**
     * 请求任务结束统一上报
     * @param orderId 订单ID
     * @param adsId 广告位ID
     * @param adBeanList 填充渠道数据
     * @param requestEvent 下发事件
     */
    public static void reportUnifyRequest(String orderId,String adsId,List<AdBean> adBeanList,Map<String,Object> requestEvent){
        // Skipped entirely when orderId is null or empty.
        if (TextUtils.isEmpty(orderId))return;
        String appUrl = ApiUrls.getApiUrl("v6/common/report");
        Map<String, String> params = new HashMap<>();
        params.put("order_id",orderId);
        params.put("app_id",FnConfig.config().getAppId());
        params.put("ads_id",adsId);

        JSONObject jsonData = new JSONObject();
        JSONArray channelDataArray = new JSONArray();
        // Top-level is_exposure is 1 if any channel has isExpose == 1 and otherwise 2, including
        // for an empty or null list; each channel's own is_exposure uses the same 1/2 mapping.
        int isExposure = 2;
        if(null!=adBeanList&&adBeanList.size()>0){
            for(int i=0;i<adBeanList.size();i++){
                JSONObject channelInfoJson = new JSONObject();
                AdBean adBean = adBeanList.get(i);
                channelInfoJson.put("channel_number",adBean.getChannelNumber());
                channelInfoJson.put("third_app_id",adBean.getThirdAppId());
                channelInfoJson.put("third_ads_id",adBean.getThirdAdsId());
                channelInfoJson.put("is_exposure",adBean.isExpose == 1? 1 : 2);
                if (adBean.isExpose == 1) isExposure = 1;// 只要一个渠道曝光，说明曝光成功
                channelInfoJson.put("err_info",adBean.getError());
                channelInfoJson.put("pull_level",adBean.getPullLevel());
                channelInfoJson.put("price",adBean.getPrice());
                channelInfoJson.put("event",adBean.getStatusMap());
                channelDataArray.add(channelInfoJson);
            }
        }
        jsonData.put("channel_data", channelDataArray);
        jsonData.put("event", requestEvent);
        jsonData.put("is_exposure", isExposure);// 渠道曝光是否成功

        // channel_data, the request event and is_exposure are serialized together into one JSON
        // string under data.
        params.put("data",jsonData.toJSONString());
        Map<String, String> response = SignUtils.getSignParam(params);
        ApiClient.post(appUrl,response,null);
    }
}
