package com.fn.sdk.api.wxmini;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.WxMiniLauncher;

public class FnWxMini {
    /**
     * 加载微信小程序
     *
     * @param activity activity
     * @param parent   加载到的父布局上
     * @param url      小程序地址
     * @param listener 返回广告加载事件
     */
    public void loadAd(Activity activity, ViewGroup parent, String url, FnWxMiniListener listener) {
        // The mini-program url takes the place of an ad id in the shared launcher's handler call.
        WxMiniLauncher.getInstance().handler(activity, parent, url, listener);
    }
}
