/*
 * Callback that receives an async task's result together with an exception value typed as Object.
 */
package com.sellelor.calendarsdk.listener;

public interface OnAsyncTaskFinishListener<T> {
    public void onFinish(T t, Object exception);
}
