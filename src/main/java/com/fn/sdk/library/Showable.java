package com.fn.sdk.library;

/**
 * desc       : 广告展示拓展
 */
public interface Showable<T> {
    /**
     * The signature matches AdStrategy.show, so one object can satisfy both.
     */
    T show();
}
