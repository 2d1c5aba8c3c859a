/*
 * Registers the device for a JPush token. init checks its inputs and hands off to register, whose
 * callback passes the resulting TokenResult to a new JPushInitTask. Its static init(Context,
 * ChannelDataBean) signature is the one F19 resolves by reflection.
 */
package com.fn.sdk.sdk.initmodel.push.model.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;

import com.fn.sdk.library.ChannelDataBean;
import com.fn.sdk.library.JPushInitTask;

/**
 * Describe: JPUSH SDK 初始化 注册token
 */
public class JPushAppInit {
    public static void init(Context context, ChannelDataBean channelDataBean) {

        // Returns without registering if the context or data is null, the app id is null, or the
        // app key is null or empty; an empty app id still passes.
        if (channelDataBean == null || channelDataBean.getThirdAppid() == null || TextUtils.isEmpty(channelDataBean.getThirdAppKey())
                || context == null) {
            return;
        }

        register(context, channelDataBean);

    }

    /**
     * JPUSH 注册token
     */
    private static void register(Context context, ChannelDataBean channelDataBean) {
        JPushUPSManager.registerToken(context, channelDataBean.getThirdAppKey(), "", "", new UPSRegisterCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                // Each result is handed to a fresh task without being checked first.
                JPushInitTask initTask = new JPushInitTask(context, tokenResult);
                initTask.init();
            }
        });
    }
}
