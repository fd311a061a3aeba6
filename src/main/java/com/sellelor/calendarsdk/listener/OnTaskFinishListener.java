/*
 * Callback invoked with a task's result object when the task finishes.
 */
package com.sellelor.calendarsdk.listener;

public interface OnTaskFinishListener<T> {
    public void onFinish(T requestObj);
}
