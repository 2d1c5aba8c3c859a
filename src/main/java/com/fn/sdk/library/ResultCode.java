package com.fn.sdk.library;

/**
 * 超时，错误，成功的错误码
 */
public interface ResultCode {


    /**
     * Used as Handler Message.what values. They are separate from the server's code field.
     */
    int CODE_OK=200;//请求成功

    int CODE_ERROR =201;//网络异常,请稍后重试

    int CODE_RESPONSE_ERROR=202;//返回错误

    int CODE_TIME_OUT=203;//超时,请稍后重试

}
