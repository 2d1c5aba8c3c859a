package com.fn.sdk.library;

/**
 * Event codes are strings and the values are not contiguous. Compare against the constants, not
 * numeric ranges.
 */
public interface EventType {
    /**广告请求*/
    String EVENT_REQUEST = "1";
    /**广告曝光*/
    String EVENT_EXPOSURE = "2";
    /**广告点击*/
    String EVENT_CLICK = "3";
    /**广告奖励*/
    String EVENT_REWARD = "5";
    /**广告错误*/
    String  EVENT_ERROR = "6";
    /**广告填充*/
    String EVENT_FILL = "22";
    /**广告拉取*/
    String EVENT_PULL = "23";
}
