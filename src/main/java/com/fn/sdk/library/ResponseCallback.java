/*
 * Receives request outcomes: a parsed object or raw bytes on success, otherwise error or timeout
 * codes.
 */
package com.fn.sdk.library;

public interface ResponseCallback<T> {
    public void onSuccess(String url, T out, String sign);

    public void onSuccess(String url, byte[] pbBytes, String sign);

    public void onError(String url, int errorCode, String msg);

    public void onTimeOut(String url, int errorCode, String msg);
}
