/*
 * Adapts JPush startup to the AdLifecycle shape. init switches JPush debug mode off and
 * initialises it, while exec only returns this.
 */
package com.fn.sdk.library;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.TokenResult;

/**
 * 极光推送初始化
 */
public class JPushInitTask extends AdLifecycle<JPushInitTask> {

    public Context context;
    public TokenResult tokenResult;

    public JPushInitTask(Context context, TokenResult tokenResult) {
        this.context = context;
        this.tokenResult = tokenResult;
    }

    @Override
    public JPushInitTask init() {
        JPushInterface.setDebugMode(false);
        // Passes the application context, so JPush never receives an Activity that was given as
        // the context.
        JPushInterface.init(context.getApplicationContext());
        return this;
    }

    @Override
    public JPushInitTask exec() {
        return this;
    }
}
