package com.fn.sdk.api.contentalliance;

import android.app.Activity;

import com.fn.sdk.library.ContentAllianceLoader;

/**
 * Thin entry point that forwards every call to the shared ContentAllianceLoader instance, so this
 * object holds no state.
 */
public class FnContentAllianceAd {
    /**
     * 用于加载内容联盟广告
     *
     * @param activity activity
     * @param cutoutId 广告位
     * @param listener 返回广告加载事件
     */
    public void loadAd(Activity activity, String cutoutId, AllianceListener listener) {
        ContentAllianceLoader.getInstance().handler(activity, cutoutId, listener);
    }
}
