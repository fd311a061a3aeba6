package com.sellelor.calendarsdk;

/**
 * 登录结果回调，在主线程调用。
 */
public interface UCCalendarLoginCallback {
    /**
     * Through UCCalendarClient.login, both methods are posted to the main looper.
     */
    void onSuccess();

    void onError(UCCalendarError err);
}
