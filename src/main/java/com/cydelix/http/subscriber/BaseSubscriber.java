package com.cydelix.http.subscriber;

/**
 * 网络请求结果，在主线程回调
 */
public abstract class BaseSubscriber<T> {
    /**
     * Runs on the main thread. t is null when the reply has no data or data is JSON null.
     */
    public abstract void onSuccess(T t);

    public abstract void onFailed(int code, String errorMsg);
}
