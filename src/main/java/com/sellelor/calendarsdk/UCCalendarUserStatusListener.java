package com.sellelor.calendarsdk;

/**
 * 用户状态监听：会话失效（服务器返回 90002/90003）时通知宿主程序重新登录。
 */
public interface UCCalendarUserStatusListener {
    /**
     * Registered through UCCalendarClient.setUserStatusListener.
     */
    void onSessionInvalid();
}
