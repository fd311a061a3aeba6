package com.sellelor.calendarsdk.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存中按会议 eventId 保存的行程提醒。存入 null 表示已查过、没有提醒（不再向服务器取）。
 */
public class TripRemindMgr {
    private static TripRemindMgr instance;

    /**
     * A key mapped to null means the lookup was already done and found nothing. Use hasRemindInfo,
     * not a null get, to tell this apart from "never looked up".
     */
    private final Map<Long, TripRemindInfo> remindInfos = new HashMap<Long, TripRemindInfo>();

    private TripRemindMgr() {
    }

    public static synchronized TripRemindMgr getInstance() {
        if (instance == null) {
            instance = new TripRemindMgr();
        }
        return instance;
    }

    public synchronized void pushRemindInfo(long eventId, TripRemindInfo info) {
        remindInfos.put(eventId, info);
    }

    public synchronized TripRemindInfo getRemindInfo(long eventId) {
        return remindInfos.get(eventId);
    }

    /**
     * True for keys stored with a null value too.
     */
    public synchronized boolean hasRemindInfo(long eventId) {
        return remindInfos.containsKey(eventId);
    }

    public synchronized void clearRemindInfos() {
        remindInfos.clear();
    }
}
