package com.cydelix.sdk;

/**
 * SDK 接口结果回调
 */
public interface TangCallback<T> {
    /**
     * Called once per request. Success and failure both arrive here and differ by
     * resp.isSuccess().
     */
    void onCallback(BaseResp<T> resp);
}
