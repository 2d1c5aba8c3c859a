/*
 * Names content channels, each with the fixed integer id that getValue returns.
 */
package com.fn.sdk.sdk.model.baidu;

/**
 * 百度内容联盟频道
 */
public enum CpuChannel {
    CHANNEL_RECOMMEND(1022);

    private final int value;

    CpuChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
