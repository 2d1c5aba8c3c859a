/*
 * Reports error and exposure events for ttqt ads: report picks the call from the status code, and
 * each path builds a String map, signs it with SignUtils.getSignParam and posts the signed map
 * without a callback. Both use v5/ttqt paths, and exposure sends no event field.
 */
package com.fn.sdk.library;

import com.fn.sdk.config.FnConfig;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * ttqt 接口上报
 */
public class TtqtReporter {
    /**曝光成功*/
    public static final int REPORT_EXPOSURE=1;
    /**错误上报*/
    public static final int REPORT_ERROR=2;
    /**点击*/
    public static final int REPORT_CLICK=3;




    /**
     * Sends empty channel fields and reads FnConfig.config() unchecked, so config must already be
     * set.
     */
    private static void reportError(String orderId,int errCode,String errString,String adsId){
        String appUrl = ApiUrls.getApiUrl("v5/ttqt/error");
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
     * A null bean posts an empty signed map; otherwise the bean's map params plus order_id are
     * sent.
     */
    private static void reportSuccess(AdBean adBean){
        String appUrl = ApiUrls.getApiUrl("v5/ttqt/success");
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
     * Only statuses 1 and 2 post; every other value lands in default and is dropped.
     */
    public static  void report(int status, AdResult adReportData){
        switch (status) {
            case REPORT_ERROR:
                reportError(adReportData.getOrderId(),adReportData.getCode(),adReportData.getMessage(),adReportData.getAdsId());
                break;
            case REPORT_EXPOSURE:
                reportSuccess(adReportData.getAdBean());
                break;
            default:
        }
    }
}
