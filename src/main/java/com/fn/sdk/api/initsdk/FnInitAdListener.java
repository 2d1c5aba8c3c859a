/*
 * SDK init callbacks: an error with code and message, and ipSdk receiving a key string.
 */
package com.fn.sdk.api.initsdk;

/**
 * SDK 初始化回调
 */
public interface FnInitAdListener {
    void onError(int code, String msg);

    void ipSdk(String key);
}
