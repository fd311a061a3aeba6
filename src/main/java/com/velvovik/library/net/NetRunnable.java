package com.velvovik.library.net;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A transfer run by a thread pool that can be paused, resumed and stopped from outside. The run
 * method waits on mUnpaused while isPaused is set, and checks isStop between pieces of work.
 */
public abstract class NetRunnable implements Runnable {

    protected final ReentrantLock mPauseLock = new ReentrantLock();
    protected final Condition mUnpaused = mPauseLock.newCondition();
    /**
     * volatile so run can test it outside the lock before deciding to wait.
     */
    protected volatile boolean isPaused;
    private volatile boolean mStop;

    public void setStop(boolean stop) {
        mStop = stop;
        // Stopping also resumes, so a paused run wakes up and can see the stop.
        if (stop) {
            resume();
        }
    }

    public boolean isStop() {
        return mStop;
    }

    public void pause() {
        mPauseLock.lock();
        try {
            // Setting the flag under the lock keeps it ordered with the signal in resume.
            isPaused = true;
        } finally {
            mPauseLock.unlock();
        }
    }

    public void resume() {
        mPauseLock.lock();
        try {
            isPaused = false;
            // signalAll wakes every thread waiting on mUnpaused, not just one.
            mUnpaused.signalAll();
        } finally {
            mPauseLock.unlock();
        }
    }

    /** The id of the transfer item this runnable works on. */
    public abstract long getRunnableId();
}
