/*
 * Runs ReportDao.runReport on a background Timer, first after 5 seconds and then at a repeating
 * interval. start replaces any earlier timer and task, and stop cancels both. The context comes
 * from setContext; runs are skipped while it is null.
 */
package com.fn.sdk.library;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class ReportTimer {
    public static ReportTimer getInstance() {
        synchronized (ReportTimer.class) {
            if (instance == null) {
                instance = new ReportTimer();
            }
        }
        return instance;
    }

    public static ReportTimer instance;
    private Context context;

    /**
     * 注册定时器
     */
    private Timer timer;

    /**
     * 注册定时器任务
     */
    private TimerTask task;


    /**
     * 初始化时自动初始化的时间
     */
    private static final int INITIAL_DELAY_MS = 5 * 1000;

    /**
     * 后续自动初始化的时间,默认1分钟
     */
    private static int intervalMs = 60 * 1000;

    public ReportTimer setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * 开始定时器
     */
    public void start(int timerRate) {
        if (timer != null) {
            timer.cancel();
        }

        // A cancelled Timer cannot schedule new tasks, so each start creates a fresh one.
        timer = new Timer();

        // 当启动设置了新的配置间隔,就覆盖默认的
        if (timerRate > 0) {
            // timerRate is in seconds, so 30 becomes 30000 ms. Zero or negative values keep the
            // current interval, which is static: it stays 60000 until a positive rate is given and
            // keeps the last positive rate after that.
            intervalMs = timerRate * 1000;
        }

        if (task != null) {
            task.cancel();
        }

        task = new TimerTask() {
            @Override
            public void run() {
                if (context != null) {
                    ReportDao.runReport(context);
                }
            }
        };

        timer.schedule(task, INITIAL_DELAY_MS, intervalMs);

    }

    /**
     * 停止定时器
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
    }


}
