package com.fn.sdk.library;

/**
 * 网络请求常量接口
 */

public interface NetworkConstants {
    /**
     * Compared with the code field in the JSON body, not with the HTTP status.
     */
    int codeResponseSuccess=1000;             //请求成功的响应码

    boolean isDebug = false;                   //调试开关

    /**
     * Both timeouts are in milliseconds and go straight to HttpURLConnection.
     */
    int connectionTime = 3000;                //请求超时时长

    int readTimeout = 3000;                   //读取超时时长

    int maxRetry = 1;                          //超时重试次数

    String signField = "sign";                //数据中 sign 的key 值

    String dataField = "data";                //返回数据中 data 的key 值

    String messageField = "message";          //返回数据中 message 的key 值

    String codeField = "code";                //返回数据中 code 的key 值
}
