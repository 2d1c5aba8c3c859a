package com.fn.sdk.library;

/**
 * 错误码
 */
public interface ErrorCodes {


    /**
     * Codes are grouped by meaning, not by number. A new code must not reuse any value already
     * taken in 101–112, 120–123 or 140–149.
     */
    int CODE_INIT_CONFIG_ERROR = 101;//初始化异常
    int CODE_INIT_ERROR = 102;//SDK初始化异常
    int CODE_APP_ID_ERROR = 103;//appID 不存在或错误
    int CODE_CONTEXT_ERROR = 104;//上下文 context 错误 / App mainActivity / context 为空
    int CODE_SDK_NULL_ERROR = 105;//SDK初始化还没有完成
    int CODE_SDK_MODULE_ERROR = 106;//SDK广告模块错误
    int CODE_SDK_AD_ERROR = 107;//SDK请求广告错误
    int CODE_SDK_AD_ID_ERROR = 108;//SDK广告ID错误
    int CODE_SDK_AD_CONTAINER = 109;//SDK广告容器错误
    int CODE_SDK_AD_UN_LOADED = 110;//SDK广告未加载完
    int CODE_SDK_AD_NO_VALID = 111;//SDK广告为全部投放或全部上报
    int CODE_SDK_UN_PRELOAD = 112;//SDK广告未预加载

    int CODE_STRATEGY_UN_KNOWN = 140;//聚合策略未知错误
    int CODE_SD_AD_TIME_OUT = 122;//广告请求超时
    int CODE_SD_AD_VIDEO_ERROR = 123;//视频播放错误
    int CODE_STRATEGY_AD_TIME_OUT = 141;//策略广告请求超时
    int CODE_STRATEGY_AD_NO_PROPERLY_INITIALIZED = 142;//策略广告 No properly initialized
    int CODE_STRATEGY_WAY_NOTICE = 143;//策略广告方式提示

    int CODE_AD_SHOW_FAIL = 144;//广告展示错误
    int CODE_AD_DATA_PROTOBUF_ERROR = 145;//广告数据异常
    int CODE_PUSH_PARAM_ID_ERROR = 146;//参数错误（sid为空，adid为空）


    int CODE_SDK_AD_NOTICE = 120;//SDK广告提示、说明
    int CODE_SD_AD_ACTION_ERROR = 121;//广告请求异常

    int CODE_INIT_CONFIG_REQUEST_ERROR = 147;//请求初始化接口非200
    int CODE_INIT_CONFIG_REQUEST_TIMEOUT = 148;//请求初始化接口失败，time out 等等

    int CODE_REQUEST_SIGN_ERROR = 149;
}
