/*
 * Minimal conference entry whose natural order is by start time.
 */
package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * 最轻量级会议
 */
public class ConfBriefBean implements Serializable, Comparable<ConfBriefBean> {

    public long parentEventId;      //重复日程的父日程eventId
    public long eventId;       //当前会议日程EventId
    public long startTime;      //会议开始时间
    public long endTime;        //会议结束时间
    public long oriStartTime;   //重复会议的原始开始时间

    /**
     * Orders by startTime and breaks ties by eventId, so two starts of 900 with eventIds 7 and 3
     * put 3 first. parentEventId and oriStartTime play no part, and 0 comes only when both
     * compared fields are equal.
     */
    @Override
    public int compareTo(ConfBriefBean o) {
        if(startTime < o.startTime){
            return -1;
        }
        else if(startTime > o.startTime){
            return 1;
        }
        else {
            if(eventId < o.eventId){
                return -1;
            }
            else if(eventId > o.eventId){
                return 1;
            }
        }

        return 0;
    }
}
