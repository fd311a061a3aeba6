package com.sellelor.calendarsdk.biz.recurrent;

import java.io.Serializable;

/**
 * 周期会议的例外：某个周期会议(eventId)在 excludeDate（这一次的原始开始时间，秒）这一次不召开。
 */
public class RecurrentConfExclude implements Serializable {
    private static final long serialVersionUID = 1L;

    public long eventId;
    /**
     * Seconds, matched against the occurrence's original start rather than a moved one.
     * Millisecond times must be divided by 1000 first.
     */
    public long excludeDate;

    public RecurrentConfExclude() {
    }

    public RecurrentConfExclude(long eventId, long excludeDate) {
        this.eventId = eventId;
        this.excludeDate = excludeDate;
    }

    @Override
    public String toString() {
        return "RecurrentConfExclude[eventId=" + eventId + ", excludeDate=" + excludeDate + "]";
    }
}
