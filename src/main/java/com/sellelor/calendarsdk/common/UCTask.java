/*
 * Base for background jobs: execute() submits the task to ThreadPool, whose run() calls the
 * subclass's run(params) with the constructor arguments and then, if a uiTask was given, hands it
 * to TimerUtil.
 */
package com.sellelor.calendarsdk.common;

import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.TimerUtil;

public abstract class UCTask<T> implements Runnable {
    private static final String TAG = "UCTask";
    private T[] params;
    private Runnable uiTask;

    public UCTask(T... params) {
        this.params = params;
    }

    public UCTask(Runnable uiTask, T... params) {
        this(params);
        this.uiTask = uiTask;
    }

    /**
     * run is final, so the uiTask step cannot be skipped by subclasses; if run(params) throws,
     * uiTask is not reached.
     */
    @Override
    public final void run() {
        run(params);

        if (uiTask != null) {
            TimerUtil.execute(uiTask);
        }
    }

    public abstract void run(T... params);

    public void execute() {
         ThreadPool.executeAsyncTask(this);
    }

}
