/*
 * Runs FutureTasks on one static thread pool sized from the processor count, with threads named
 * AsyncTask #1, #2 and so on.
 */
package com.bravavik.android.tracking;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors this gives 5 core threads and at most 9; threads above the core count end
     * after 1 second idle.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = (CPU_COUNT * 2) + 1;

    /**
     * The pool grows past CORE_POOL_SIZE only once this 128-slot queue is full; with the queue
     * full and MAXIMUM_POOL_SIZE threads busy, submit throws RejectedExecutionException under the
     * default abort policy.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, workQueue, threadFactory);

    public static void execute(FutureTask futureTask) {
        executor.submit(futureTask);
    }
}
