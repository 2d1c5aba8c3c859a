package com.fn.sdk.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.fn.sdk.library.SplashAdLoader;

public class FnSplashAd {
    /**
     * 加载开屏广告
     *
     * @param activity  activity
     * @param parent    广告父容器
     * @param cutoutId  广告加载id
     * @param splashAdEvent 监听广告状态变更事件
     */
    public void loadAd(Activity activity, ViewGroup parent, String cutoutId, FnSplashAdListener splashAdEvent) {
        // Creates a new loader for every call instead of sharing one instance, so concurrent
        // splash loads do not share state.
        new SplashAdLoader().handler(activity, parent, cutoutId, splashAdEvent);
    }
}
