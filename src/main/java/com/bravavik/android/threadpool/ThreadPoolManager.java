/*
 * Gives the whole process one access point to a ThreadPool. get() lazily creates the single
 * ThreadPoolManager, whose constructor builds the pool, and most public methods pass straight to
 * that pool or to the executor services it exposes. The pool field is the only state, and every
 * caller shares it. updateThreadPool stops the pool and reinitializes the same object, so later
 * calls reach the new settings.
 */
package com.bravavik.android.threadpool;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 任务管理类
 * 设计为单例类
 */
public class ThreadPoolManager {
    /**
     * The field is volatile so that a thread reading it outside the lock in get() sees a fully
     * constructed instance, not a published reference to an object still under construction.
     */
    private static volatile ThreadPoolManager instance ;

    /**
     * 线程池核心类
     */
    private ThreadPool pool = null;

    /**
     * The sizes come from the CPU count at creation time; on a 4-core machine this gives
     * ThreadPool(0, 8).
     */
    private ThreadPoolManager() {

        // 获得当前机器的CPU可用核心数
        final int cpuNumbers = Runtime.getRuntime().availableProcessors();

        // 设定线程池的最小线程数为0，最大线程为CPU可用核心数的两倍
        pool = new ThreadPool(0, cpuNumbers * 2);
    }

    // DCL
    public static ThreadPoolManager get() {
        // The unsynchronized check skips locking on every call after the instance exists.
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                // Two threads can both pass the first check, so this second check, made under the
                // class lock, keeps the constructor from running twice.
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public <T> Future<T> addTask(Callable<T> aTask) {
        return pool.addTask(aTask);
    }

    public <T> Future<T> addTask(Runnable aTask, T aResult) {
        return pool.addTask(aTask, aResult);
    }

    public Future<?> addTask(Runnable aTask) {
        return pool.addTask(aTask);
    }

    public boolean awaitTermination(long aTimeout, TimeUnit aUnit)
            throws InterruptedException {
        return pool.awaitTermination(aTimeout, aUnit);
    }

    public void execute(List<Runnable> aTasks) {
        // Submits the tasks one at a time in list order; an empty list submits nothing, and a null
        // list throws NullPointerException.
        for (Runnable aTask : aTasks) {
            pool.execute(aTask);
        }

    }

    public void execute(Runnable aTask) {
        pool.execute(aTask);
    }

    public <T> List<Future<T>> invokeAll(
            Collection<? extends Callable<T>> aTasks) throws InterruptedException {
        return pool.invokeAll(aTasks);
    }

    public <T> List<Future<T>> invokeAll(
            Collection<? extends Callable<T>> aTasks, long aTimeout,
            TimeUnit aUnit) throws InterruptedException {
        return pool.invokeAll(aTasks, aTimeout, aUnit);
    }

    public <T> T invokeAny(Collection<? extends Callable<T>> aTasks)
            throws InterruptedException, ExecutionException {
        return pool.invokeAny(aTasks);
    }

    public <T> T invokeAny(Collection<? extends Callable<T>> aTasks,
                           long aTimeout, TimeUnit aUnit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return pool.invokeAny(aTasks, aTimeout, aUnit);
    }

    public boolean isShutDown() {
        return pool.getExecutorService().isShutdown();
    }

    public boolean isTerminated() {
        return pool.isTerminated();
    }

    public <V> ScheduledFuture<V> schedule(Callable<V> aTask, long aDelay,
                                           TimeUnit aUnit) {
        return pool.schedule(aTask, aDelay, aUnit);
    }

    public ScheduledFuture<?> schedule(Runnable aTask, long aDelay,
                                       TimeUnit aUnit) {
        return pool.schedule(aTask, aDelay, aUnit);
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable aTask,
                                                     long aInitialDelay, long aDelay, TimeUnit aUnit) {
        return pool.scheduleWithFixedDelay(aTask, aInitialDelay, aDelay, aUnit);
    }

    public ScheduledFuture<?> scheduleWithFixedRate(Runnable aTask,
                                                    long aInitialDelay, long aPeriod, TimeUnit aUnit) {
        // Unlike the other scheduling methods, this reaches the scheduled executor service
        // directly instead of a ThreadPool method.
        return pool.getScheduledExecutorService().scheduleAtFixedRate(aTask,
                aInitialDelay, aPeriod, aUnit);
    }

    public void shutDown() {
        pool.getExecutorService().shutdown();
    }

    public List<Runnable> shutDownNow() {
        return pool.getExecutorService().shutdownNow();
    }

    /**
     * 更新线程池参数
     */
    public void updateThreadPool(int corePoolSize, int maxPoolSize) {
        // 线程池当前仍在运行时，强行关闭
        if (!pool.isShutDown()) {
            // Runs only while the pool is still active, and interrupts running work instead of
            // waiting for it; the tasks that shutDownNow returns are not resubmitted here.
            pool.shutDownNow();
        }

        pool.initThreadPool(corePoolSize, maxPoolSize);
    }
}
