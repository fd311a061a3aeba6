/*
 * Plain record of one user's conference check interval, from startTime to endTime, with a readable
 * toString.
 */
package com.sellelor.calendarsdk.entity;

/**
 * 会议校验码信息表
 *
 */
public class ConfUpdateTime {
    public int userId;//用户id
    public long startTime;//校验开始时间位置
    public long endTime;//校验结束时间位置

    @Override
    public String toString() {
        return " ConfUpdateTime : userId= " + userId + ",startTime = " + startTime + ",endTime=" + endTime;

    }
}
