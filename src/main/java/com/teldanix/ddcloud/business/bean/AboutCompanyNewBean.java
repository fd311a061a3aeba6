/*
 * Response with code, timestamp, message and an empty data object.
 */
package com.teldanix.ddcloud.business.bean;

public class AboutCompanyNewBean {

    public DataBean data;
    public int httpCode;
    public long timestamp;
    public String msg;

    public static class DataBean {
    }
}
