/*
 * Runs network tasks on two bounded pools: a general pool of up to two threads and a sync pool of
 * a single thread, each with a 100-slot work queue. Tasks enter through addExecuteTask and are
 * recorded by id in a static map per pool. removeTask, removeAllTask, pause and resume use those
 * maps to reach the submitted NetRunnable objects. A task that a pool rejects is parked in a
 * concurrent list, and a one-thread scheduler feeds those lists back into the pools on a fixed
 * heartbeat. The syncInt argument picks the pool: 0 means the general pool, any other value the
 * sync pool.
 */
package com.velvovik.cloud.net;

import android.content.Context;

import com.velvovik.cloud.YKConfig;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.net.NetRunnable;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    static final String LOG_TAG = "ThreadPoolManager";
    /** 最大线程数量 */
    private static final int MAX_TRANSFORM_POOL_SIZE = 2;
    /** 同步线程 */
    private static final int MAX_SYNC_POOL_SIZE = 1;

    /**
     * The sync pool has core and maximum both set to 1, so sync tasks run one at a time. The
     * general pool can add a second thread, which ends after KEEP_ALIVE_TIME seconds idle.
     */
    private static final int CORE_SYNC_POOL_SIZE = 1;
    /** 核心线程数 */
    private static final int CORE_TRANSFORM_POOL_SIZE = 1;
    /** 空闲线程存活时间 */
    private static final int KEEP_ALIVE_TIME = 100; // 100s
    /** 任务队列大小 */
    private static final int WORK_QUEUE_SIZE = 100;
    /** 服务心跳周期（毫秒） */
    private static final int TASK_QOS_PERIOD = 100;

    /** 任务列表，被线程池拒绝的任务将被暂存在该列表中 */
    private Queue<NetRunnable> taskQueue = new ConcurrentLinkedQueue<NetRunnable>();
    /** 同步下载任务 */
    private Queue<NetRunnable> taskSyncQueue = new ConcurrentLinkedQueue<NetRunnable>();

    /** 已加入线程池的任务集合 */
    private final static HashMap<Long, NetRunnable> mHashMap = new HashMap<Long, NetRunnable>();
    /**
     * Both maps are static and shared by every instance, keyed by task id. Adding a second task
     * with the same id replaces the entry, so only the newer runnable is reachable for stop, pause
     * and resume, although both were submitted.
     */
    private final static HashMap<Long, NetRunnable> mSyncHashMap = new HashMap<Long, NetRunnable>();

    /** 任务拒绝策略：被线程池拒绝的任务放回任务列表 */
    final RejectedExecutionHandler handler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // With one core thread, a 100-slot queue and a maximum of two threads, a burst of 103
            // tasks works like this: task 1 takes the core thread, tasks 2 to 101 fill the queue,
            // task 102 starts the second thread, and task 103 lands here. The cast holds because
            // the only code here that submits is addExecuteTask and the heartbeat, and both pass
            // NetRunnable objects.
            taskQueue.offer((NetRunnable) r);
        }
    };

    final RejectedExecutionHandler syncHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // A rejected sync task is parked here; the heartbeat below takes at most one back
            // every 100 ms.
            taskSyncQueue.offer((NetRunnable) r);
        }
    };

    /** 任务列表中是否还有待处理任务 */
    private boolean hasMoreAcquire() {
        return !taskQueue.isEmpty();
    }

    /** 服务心跳 */
    final Runnable accessBufferThread = new Runnable() {
        // Runs on the scheduler thread every TASK_QOS_PERIOD ms and resubmits one parked task per
        // tick, and one parked sync task; if the pool is still full the task is rejected again
        // and goes back to the tail of its list.
        public void run() {
            // Other threads only offer to these lists and this scheduler thread is the only one
            // that polls them, so the isEmpty check followed by poll never hands execute a null.
            // Fixed-rate ticks never overlap.
            if (hasMoreAcquire()) {
                // At one resubmission per list per 100 ms tick, at most 10 parked tasks per second
                // return to each pool.
                threadPool.execute(taskQueue.poll());
            }
            if (!taskSyncQueue.isEmpty()) {
                syncThreadPool.execute(taskSyncQueue.poll());
            }

        }
    };

    /** 定时器 */
    final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /** 任务调度，按心跳周期执行 */
    final ScheduledFuture<?> taskHandler = scheduler.scheduleAtFixedRate(accessBufferThread, 0, TASK_QOS_PERIOD, TimeUnit.MILLISECONDS);

    /** 核心线程池 */
    final PauseableThreadPoolExecutor threadPool = new PauseableThreadPoolExecutor(CORE_TRANSFORM_POOL_SIZE, MAX_TRANSFORM_POOL_SIZE, KEEP_ALIVE_TIME,
            TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(WORK_QUEUE_SIZE), handler);

    /** 核心线程池  同步下载使用 */
    final PauseableThreadPoolExecutor syncThreadPool = new PauseableThreadPoolExecutor(CORE_SYNC_POOL_SIZE, MAX_SYNC_POOL_SIZE, KEEP_ALIVE_TIME,
            TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(WORK_QUEUE_SIZE), syncHandler);

    /** 添加任务 */
    public void addExecuteTask(long taskId, NetRunnable runnable, int syncInt) {
        // A null runnable is ignored and not recorded. Otherwise the runnable is recorded before
        // execute, so the map already holds it if the pool rejects it and it is parked.
        if (runnable != null) {
            if (syncInt == 0) {
                mHashMap.put(taskId, runnable);
                threadPool.execute(runnable);
            } else {
                mSyncHashMap.put(taskId, runnable);
                syncThreadPool.execute(runnable);
            }
        }
    }

    /**
     * 单个删除线程池内任务
     * 
     * @param taskId 任务id
     * @param syncInt 删除同步下载还是普通下载任务
     */

    public void removeTask(long taskId, int syncInt) {
        DebugFlag.logInfo("ThreadPoolManager", "removeTask ");
        if (syncInt == 0) {
            // The map entry is removed first, so a second call with the same id only logs. The
            // stop flag is set whether or not the pool still holds the task; the pool's remove
            // result is only logged. A task parked in taskQueue stays in that list with its stop
            // flag set.
            NetRunnable runnable = mHashMap.remove(taskId);
            if (runnable != null) {
                runnable.setStop(true);
                boolean ret = threadPool.remove(runnable);
                DebugFlag.logInfo("ThreadPoolManager", "removeTask  ret is:" + ret);
            } else {
                DebugFlag.logInfo("ThreadPoolManager", "removeTask  NetRunnable == null");
            }
        } else {
            NetRunnable runnable = mSyncHashMap.remove(taskId);
            if (runnable != null) {
                runnable.setStop(true);
                boolean ret = syncThreadPool.remove(runnable);
                DebugFlag.logInfo("ThreadPoolManager", "removeTask  ret is:" + ret);
            } else {
                DebugFlag.logInfo("ThreadPoolManager", "removeTask  NetRunnable == null");
            }

        }
    }

    /**
     * 删除线程池内所有任务
     */
    public void removeAllTask(int syncInt) {
        // Only sets each runnable's stop flag and empties the map; nothing is taken out of the
        // pools' queues or the parked lists. Removing through the iterator lets the map be cleared
        // during the loop without a ConcurrentModificationException.
        if (syncInt == 0) {
            if (mHashMap.size() > 0) {
                for (Iterator<NetRunnable> it = mHashMap.values().iterator(); it.hasNext();) {
                    NetRunnable runnable = it.next();
                    runnable.setStop(true);
                    it.remove();
                }

            }
        } else {
            if (mSyncHashMap.size() > 0) {
                for (Iterator<NetRunnable> it = mSyncHashMap.values().iterator(); it.hasNext();) {
                    NetRunnable runnable = it.next();
                    runnable.setStop(true);
                    it.remove();
                }
            }
        }

    }

    /**
     * 暂停线程池内所有任务
     */
    public void pauseAllTask() {
        // Pauses the general pool, then each tracked runnable, then delegates to pauseSyncTask, so
        // the sync pool and its runnables are paused too.
        threadPool.pause();
        if (mHashMap.size() > 0) {
            for (Iterator<NetRunnable> it = mHashMap.values().iterator(); it.hasNext();) {
                NetRunnable runnable = it.next();
                runnable.pause();
            }
        }
        pauseSyncTask();

    }

    /**
     * 暂停线程池内所有同步下载任务
     */

    public void pauseSyncTask() {
        syncThreadPool.pause();
        if (mSyncHashMap.size() > 0) {
            for (Iterator<NetRunnable> it = mSyncHashMap.values().iterator(); it.hasNext();) {
                NetRunnable runnable = it.next();
                runnable.pause();
            }
        }
    }

    /**
     * 是否所有下载和同步下载都已停止
     * 
     * @return
     *         true 都已停止
     *         false 部分还在运行
     */
    public boolean isPause() {
        // Returns false as soon as either pool is running, so syncIsPause is the check for the
        // sync pool alone.
        return threadPool.isPause() && syncThreadPool.isPause();
    }

    /**
     * 同步下载 是否暂停
     */

    public boolean syncIsPause() {
        return syncThreadPool.isPause();
    }

    /**
     * 恢复所有线程池内任务
     */
    public void resumeAllTask() {
        // The general pool always resumes, while the sync pool resumes only under the condition
        // below, so after this call the sync pool may still be paused.
        threadPool.resume();
        if (mHashMap.size() > 0) {
            for (Iterator<NetRunnable> it = mHashMap.values().iterator(); it.hasNext();) {
                NetRunnable runnable = it.next();
                runnable.resume();
            }
        }
        Context context = CustomApplication.getInstance();
        // Sync tasks resume unless not on wifi while the SyncWifi setting is enabled.
        if (Util.isNetworkWifi(context) || !YKConfig.getSyncMountCheck(context, "SyncWifi")) {
            resumeSyncTask();
        }

    }

    /**
     * 恢复所有同步下载任务
     */

    public void resumeSyncTask() {
        // Called directly, this resumes sync tasks without the wifi check that resumeAllTask
        // applies.
        syncThreadPool.resume();
        if (mSyncHashMap.size() > 0) {
            for (Iterator<NetRunnable> it = mSyncHashMap.values().iterator(); it.hasNext();) {
                NetRunnable runnable = it.next();
                runnable.resume();
            }
        }
    }
}
