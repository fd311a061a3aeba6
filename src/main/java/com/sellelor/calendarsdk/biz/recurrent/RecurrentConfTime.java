package com.sellelor.calendarsdk.biz.recurrent;

/**
 * Description: 周期会议的时间点
 */
public class RecurrentConfTime {
    //1. 周期性会议的ID: EventID
    public long eventID;
    //2. 会议开始时间
    public long startTime;
    //3. 会议结束时间
    public long endTime;
}
