/*
 * If SystemUtils.isWifiProxy finds a Wi-Fi proxy, no ad is loaded, and a refusal alert appears
 * unless the activity is null or finishing. Otherwise FnMessageAd loads the ad and reports through
 * adCallback.
 */
package com.bravavik.android.jsbridge;

import android.app.Activity;

import com.fn.sdk.api.AdCallback;
import com.fn.sdk.api.message.FnMessageAd;
import com.bravavik.android.b3.SystemUtils;

public class InAppAdHelper {

    public void showInAppAd(Activity activity,AdCallback adCallback){
        boolean isProxy = SystemUtils.isWifiProxy(activity);
        if (isProxy) {
            if (null!=activity&&!activity.isFinishing()){
                SystemUtils.alertShow("禁止代理网络使用，请更换网络",activity);
            }
        }else {
            new FnMessageAd().loadAd(activity,adCallback);
        }
    }
}
