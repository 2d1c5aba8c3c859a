/*
 * Loads a Umeng notification ad once Umeng reports it is initialized, routing results through the
 * UmengAdCallback singleton to the caller's AdCallback.
 */
package com.fn.sdk.api.message;

import android.app.Activity;

import com.fn.sdk.api.AdCallback;
import com.fn.sdk.library.UmengAdCallback;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.union.UMUnionSdk;

/**
 * 消息广告：友盟通知广告，展示、点击、失败经 UmengAdCallback 回到 adCallback
 */
public class FnMessageAd {

    public void loadAd(Activity activity, AdCallback adCallback) {
        // Without Umeng init, fail at once through onFailure and skip loading.
        if (!UMConfigure.getInitStatus()) {
            adCallback.onFailure("sdk init error");
            return;
        }
        // The callback is registered before the load starts, so results can reach this caller.
        UmengAdCallback.getInstance().setAdCallback(adCallback);
        UMUnionSdk.loadNotificationAd();
    }
}
