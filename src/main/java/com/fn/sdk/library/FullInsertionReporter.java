/*
 * Sends full-screen interstitial ad traffic to a signed HTTP backend: request fetches an ad for a
 * slot, report routes exposure, click, request and error events by status code, directReportError
 * sends an error with per-channel versions, and reportUnifyRequest posts one summary of all
 * channels when a request task ends. Each call builds a String map, passes it through
 * SignUtils.getSignParam and posts only the returned map with ApiClient.post. All of them read the
 * app id from the shared FnConfig.config(), but only request checks that it exists and that the
 * SDK is initialized.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.httpapi.databean.interstitial.InterstitialRequestResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全屏插屏上报
 */
public class FullInsertionReporter {

    /**曝光成功*/
    public static final int REPORT_EXPOSURE=1;
    /**错误上报*/
    public static final int REPORT_ERROR=2;
    /**点击*/
    public static final int REPORT_CLICK=3;
    /**请求*/
    public static final int REPORT_REQUEST=4;

    /**
     * 拉取广告
     * @param adsId 广告位ID
     */
    public static void request(Context context, final String adsId, final ResponseCallback<InterstitialRequestResponse> requestCallback){
        // With no config or an uninitialized SDK nothing is posted: a non-null callback gets
        // onError("-1", 102, message), and a null callback leaves only the log line.
        if(FnConfig.config()==null||!FnConfig.config().getIsInitializeSkd()){
            Log.e("init error","sdk 未正常初始化");
            if(requestCallback != null) {
                requestCallback.onError("-1", 102, "sdk 未正常初始化");
            }
            return;
        }
        String appId = FnConfig.config().getAppId();
        String appUrl = ApiUrls.getApiUrl("v5/fullinsertion/encode");
        Map<String,String> params=new HashMap<>();
        params.put("app_id",appId);
        params.put("ads_id",adsId);
        // The callback is handed to ApiClient.post with the signed map, so the result reaches the
        // caller only through it.
        Map<String, String> response = SignUtils.getSignParam(params);
        ApiClient.post(appUrl,response,requestCallback);
    }

    /**
     * The three channel fields are always sent empty here; reportErrorWithChannels is the variant
     * that fills channelVersion. No callback is given, so the outcome of the post is not observed.
     */
    private static void reportError(String orderId,int errCode,String errString,String adsId){
        String appUrl = ApiUrls.getApiUrl("v5/fullinsertion/error");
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
     * A non-null bean supplies its map params plus order_id, and its status map is serialized into
     * event as a JSON string; a null bean yields a map holding only event set to "{}", with no
     * order_id.
     */
    private static void reportSuccess(AdBean adBean){
        String appUrl = ApiUrls.getApiUrl("v6/common/success");
        Map<String,String> p;
        if(adBean==null){
            p = new HashMap<>();
        }
        else{
            p = adBean.getMapParams();
            p.put("order_id",adBean.getOrderId());
        }
        JSONObject json = adBean==null ? new JSONObject() : new JSONObject(adBean.getStatusMap());
        p.put("event",json.toJSONString());
        Map<String, String> response = SignUtils.getSignParam(p);
        ApiClient.post(appUrl,response,null);
    }

    /**
     * Sends the same fields as reportSuccess; only the v6/common/click endpoint differs.
     */
    private static void reportClick(AdBean adBean){
        String appUrl = ApiUrls.getApiUrl("v6/common/click");
        Map<String,String> p;
        if(adBean==null){
            p = new HashMap<>();
        }
        else{
            p = adBean.getMapParams();
            p.put("order_id",adBean.getOrderId());
        }
        JSONObject json = adBean==null ? new JSONObject() : new JSONObject(adBean.getStatusMap());
        p.put("event",json.toJSONString());
        Map<String, String> response = SignUtils.getSignParam(p);
        ApiClient.post(appUrl,response,null);
    }

    /**
     * Unlike exposure and click, no event field is sent, and the path is the interstitial v5 one
     * rather than v6/common.
     */
    private static void reportRequest(AdBean adBean){
        String appUrl = ApiUrls.getApiUrl("v5/fullinsertion/request");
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
     * Status 2 sends the AdResult's order id, code, message and ads id; 1, 3 and 4 forward only
     * its AdBean. Any other status matches no case and sends nothing.
     */
    public static void report(int status,AdResult adReportData){
        switch (status) {
            case REPORT_ERROR:
                reportError(adReportData.getOrderId(),adReportData.getCode(),adReportData.getMessage(),adReportData.getAdsId());
                break;
            case REPORT_EXPOSURE:
                reportSuccess(adReportData.getAdBean());
                break;
            case REPORT_CLICK:
                reportClick(adReportData.getAdBean());
                break;
            case REPORT_REQUEST:
                reportRequest(adReportData.getAdBean());
                break;
            default:
        }
    }

    /**
     * channelVersion becomes comma-joined channelNumber=version pairs: beans "a"/"1" and "b"/"2"
     * give "a=1,b=2", and a null or empty list gives "". The index check skips the comma after the
     * last pair.
     */
    private static void reportErrorWithChannels(String orderId,int errCode,String errString,String adsId, List<AdBean> adBeenList){
        String appUrl = ApiUrls.getApiUrl("v5/fullinsertion/error");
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

    public static void directReportError( int status, AdResult adReportData,List<AdBean> adBeanList){
        reportErrorWithChannels(adReportData.getOrderId(),adReportData.getCode(),adReportData.getMessage(),adReportData.getAdsId(),adBeanList);
    }

    /**
     * 请求任务结束统一上报
     * @param orderId 订单ID
     * @param adsId 广告位ID
     * @param adBeanList 填充渠道数据
     * @param requestEvent 下发事件
     */
    public static void reportUnifyRequest(String orderId, String adsId, List<AdBean> adBeanList, Map<String,Object> requestEvent){
        // A null or empty order id ends the call before anything is built or posted.
        if (TextUtils.isEmpty(orderId))return;
        String appUrl = ApiUrls.getApiUrl("v6/common/report");
        Map<String, String> params = new HashMap<>();
        params.put("order_id",orderId);
        params.put("app_id",FnConfig.config().getAppId());
        params.put("ads_id",adsId);

        JSONObject jsonData = new JSONObject();
        JSONArray channelDataArray = new JSONArray();
        // isExposure starts at 2 and turns to 1 once any bean has isExpose == 1, never going back.
        // isExpose values 0, 1, 2 give per-channel 2, 1, 2 and a top-level 1; an empty list leaves
        // 2 and an empty channel_data.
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
                // The status map goes in as a nested object, not as a pre-serialized string as in
                // reportSuccess; the whole tree becomes text once, at the data put.
                channelInfoJson.put("event",adBean.getStatusMap());
                channelDataArray.add(channelInfoJson);
            }
        }
        jsonData.put("channel_data", channelDataArray);
        jsonData.put("event", requestEvent);
        jsonData.put("is_exposure", isExposure);// 渠道曝光是否成功

        params.put("data",jsonData.toJSONString());
        Map<String, String> response = SignUtils.getSignParam(params);
        ApiClient.post(appUrl,response,null);
    }

}
