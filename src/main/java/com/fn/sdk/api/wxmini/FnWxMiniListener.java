/*
 * Callbacks reporting whether launching a WeChat mini program succeeded or failed.
 */
package com.fn.sdk.api.wxmini;

/**
 * 微信小程序拉起回调
 */
public interface FnWxMiniListener {
    void success();

    void onError(int code, String requestId, String msg);
}
