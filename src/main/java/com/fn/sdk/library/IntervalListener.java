/*
 * Callbacks for Intervalometer: start, each tick's remaining milliseconds, end.
 */
package com.fn.sdk.library;

/**
 * 定时器接口
 */
public interface IntervalListener {
    void onStart();

    void onPending(long millis);

    void onOver();
}
