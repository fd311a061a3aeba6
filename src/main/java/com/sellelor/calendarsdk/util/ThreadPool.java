/*
 * Holds the app's shared background executors, each built once when the class loads, and helpers
 * that submit runnables to them. Callers pick a pool by kind of work, and a null pool falls back
 * to the common one.
 */
package com.sellelor.calendarsdk.util;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    public static final int BITMAP_THREAD_MAX = 3;

    public static final Executor LOG_THREAD_POOL = Executors.newSingleThreadExecutor();
    /**
     * With core size 0 and at most 1 thread, tasks run one at a time in order, and the idle thread
     * exits after 10 seconds; this field is not final, so it can be reassigned.
     */
    public static Executor CHANNEL_THREAD_POOL = new ThreadPoolExecutor(0, 1,
            10L, TimeUnit.SECONDS, new LinkedBlockingQueue(10000));
    public static final Executor CALENDAR_THREAD_POOL = new ThreadPoolExecutor(0, 1,
            10L, TimeUnit.SECONDS, new LinkedBlockingQueue(10000));
    public static final Executor MQ_THREAD_POOL = new ThreadPoolExecutor(0, 1,
            60, TimeUnit.SECONDS, new LinkedBlockingQueue(10000));
    /**
     * A second thread starts only after the 10000-slot queue is full, so work normally runs on one
     * thread.
     */
    public static final Executor MSG_THREAD_POOL = new ThreadPoolExecutor(1, 5,
            60, TimeUnit.SECONDS, new LinkedBlockingQueue(10000));

    /**
     * 通用线程池
     */
    public static final Executor COMMON_THREAD_POOL = AsyncTask.THREAD_POOL_EXECUTOR;
    /**
     * 头像线程池
     */
    public static final Executor AVATAR_THREAD_POOL = COMMON_THREAD_POOL;

    /**
     * 云库线程池
     */
    public static final Executor YUNKU_THREAD_POOL = new ThreadPoolExecutor(0, 2,
            60, TimeUnit.SECONDS, new LinkedBlockingQueue(10000));

    /**
     * Exchange同步线程池
     */
    public static final Executor EXCHANGE_SYNC_THREAD_POOL = new ThreadPoolExecutor(0, 1,
            10L, TimeUnit.SECONDS, new LinkedBlockingQueue(10000));

    /**
     * The 100-slot queue fills quickly: past 3 threads and 100 waiting tasks, the default policy
     * rejects new tasks with RejectedExecutionException.
     */
    public static final Executor APPCENTER_THREAD_POOL = new ThreadPoolExecutor(1, 3,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue(100));

    public static void executeAsyncTask(Runnable runnable) {
        COMMON_THREAD_POOL.execute(runnable);
    }

    public static void executeAsyncTask(Runnable runnable, Executor executor) {
        if (executor != null) {
            executor.execute(runnable);
        } else {
            COMMON_THREAD_POOL.execute(runnable);
        }
    }

    /**
     * Drops only queued tasks of the message and app-center pools; running tasks finish.
     */
    public static void recycle() {
        BlockingQueue<Runnable> msgTaskQue = ((ThreadPoolExecutor) MSG_THREAD_POOL).getQueue();
        if (msgTaskQue != null) {
            msgTaskQue.clear();
        }
        BlockingQueue<Runnable> appCenterTaskQue = ((ThreadPoolExecutor) APPCENTER_THREAD_POOL).getQueue();
        if (appCenterTaskQue != null) {
            appCenterTaskQue.clear();
        }
    }
}
