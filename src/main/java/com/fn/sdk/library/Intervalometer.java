/*
 * Countdown timer built on java.util.Timer. run calls onStart, then a Ticker fires every interval
 * milliseconds after startDelay and reports the remaining time. When that reaches zero, it cancels
 * the timer and calls onOver. Tick callbacks run on the Timer's background thread, not the
 * caller's.
 */
package com.fn.sdk.library;

import com.fn.sdk.common.helper.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class Intervalometer {
    private static final String TAG = "com.fn.sdk.library.ji";
    private final TimerTask emptyTask = new TimerTask() {
        @Override
        public void run() {
        }
    };
    public long startDelay = 0;
    public long interval = 1000;
    public long totalMillis = 3000; //倒计时的总毫秒数
    public Timer timer;
    public IntervalListener listener;

    private Intervalometer() {
    }


    /**
     * 销毁定时器
     */
    public void destroy() {
        if (null != timer) {
            LogUtils.error("Intervalometer", "timer cancel");
            timer.cancel();
            timer = null;
        }
    }

    /**
     * An existing timer is reused, so calling run twice without destroy schedules two Tickers on
     * it.
     */
    public Intervalometer run() {
        if (listener != null) {
            listener.onStart();
        }
        if (timer == null) {
            timer = new Timer();
        }
        Ticker ticker = new Ticker(this.totalMillis, listener);
        timer.schedule(ticker, startDelay, interval);
        return Intervalometer.this;
    }

    public Intervalometer(long totalMillis, IntervalListener listener) {
        this.totalMillis = totalMillis;
        this.startDelay = 0;
        this.interval = 1000;
        this.listener = listener;
    }

    public Intervalometer(long startDelay, long interval, long totalMillis, IntervalListener listener) {
        this.totalMillis = totalMillis;
        this.startDelay = startDelay;
        this.interval = interval;
        this.listener = listener;
    }

    public class Ticker extends TimerTask {
        public long remaining = 0;
        public IntervalListener listener;

        public Ticker(long remaining, IntervalListener listener) {
            this.remaining = remaining;
            this.listener = listener;
        }

        @Override
        public void run() {
            // remaining drops by 1000 each tick, whatever the interval. With totalMillis 3000,
            // onPending gets 3000, 2000, then 1000, and the fourth tick sees 0, cancels the timer
            // and calls onOver.
            if (remaining > 0) {
                if (listener != null) {
                    listener.onPending(remaining);
                }
            } else {
                destroy();
                if (listener != null) {
                    listener.onOver();
                }
            }
            remaining -= 1000;
        }
    }
}
