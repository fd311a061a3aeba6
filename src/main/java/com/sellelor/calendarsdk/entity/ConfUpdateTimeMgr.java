/*
 * Process-wide singleton for storing a user's conference check interval. insertConfUpdateTime
 * returns a newly created ReturnMessage to the caller.
 */
package com.sellelor.calendarsdk.entity;

/**
 * 会议校验码管理类
 *
 */
public class ConfUpdateTimeMgr {
    private static String TAG = ConfUpdateTimeMgr.class.getSimpleName();
    private static ConfUpdateTimeMgr instance;

    private ConfUpdateTimeMgr() {
    }

    /**
     * Creates the single instance lazily on the first call. It checks for null again inside the
     * lock on TAG, so threads that race past the first check construct only one instance.
     */
    public static ConfUpdateTimeMgr getInstance() {
        if (instance == null) {
            synchronized (TAG) {
                if (instance == null) {
                    instance = new ConfUpdateTimeMgr();
                }
            }
        }
        return instance;
    }
    /**
     * 插入用户的会议校验码信息
     *
     * @param realUserId
     * @param startTime
     * @param endTime
     * @return 插入结果
     */
    public ReturnMessage insertConfUpdateTime(int realUserId, long startTime, long endTime) {
        ReturnMessage rm = new ReturnMessage();
        return rm;
    }
}
