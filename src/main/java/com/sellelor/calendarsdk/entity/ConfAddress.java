/*
 * Holds a saved meeting place with its name, address, coordinates, last update time and use count,
 * and prints all of them for logs.
 */
package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * 用于存储用户自定义的会议地点
 */
public class ConfAddress implements Serializable {

    public long id;
    public int type;//0：常用地点添加的地点，1：选取地点时新增的地点
    public String name;
    public String address;
    public double latitude;
    public double longitude;
    public long updTime;
    public int usedCount;

    /**
     * True only for type 1; type 0 or any other value gives false.
     */
    public boolean isOutsideType(){
        return type == 1;
    }

    @Override
    public String toString() {
        return "ConfAddress{" +
                "id=" + id +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", updTime=" + updTime +
                ", usedCount=" + usedCount +
                '}';
    }
}
