package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * 行程提醒：出发地和目的地（描述、纬度、经度）以及路上所需时间(秒)。
 */
public class TripRemindInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String originDesc;
    public double originLat;
    public double originLng;
    public String destDesc;
    public double destLat;
    public double destLng;
    /**
     * Travel time in seconds.
     */
    public long duration;
}
