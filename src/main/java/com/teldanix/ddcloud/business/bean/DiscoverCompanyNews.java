/*
 * News feed response: a code, timestamp, message and a list of articles with title, description,
 * image link, source, publish time and URL. Many bookkeeping fields are typed Object, so they take
 * whatever value type is assigned.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class DiscoverCompanyNews {


    public int httpCode;
    /**
     * A long, so millisecond-sized values fit without overflow; the unit is not fixed here.
     */
    public long timestamp;
    public String msg;
    public List<DataBean> data;

    @Override
    public String toString() {
        // Prints data through List.toString, which calls each DataBean's toString, giving one line
        // for the whole response.
        return "DiscoverCompanyNews{" +
                "httpCode=" + httpCode +
                ", msg='" + msg + '\'' +
                ", timestamp=" + timestamp +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        public Object createBy;
        public Object createTime;
        public Object deleteFlag;
        public String description;
        public Object enable;
        public Object id;
        public String imageurl;
        public String publishtime;
        public Object remark;
        public String source;
        public String title;
        public Object updateBy;
        public Object updateTime;
        public String url;
        public Object useStatus;

        @Override
        public String toString() {
            // Object fields print unquoted through their own toString and String fields in single
            // quotes, e.g. id=12, title='Hi'.
            return "DataBean{" +
                    "createBy=" + createBy +
                    ", createTime=" + createTime +
                    ", deleteFlag=" + deleteFlag +
                    ", description='" + description + '\'' +
                    ", enable=" + enable +
                    ", id=" + id +
                    ", imageurl='" + imageurl + '\'' +
                    ", publishtime='" + publishtime + '\'' +
                    ", remark=" + remark +
                    ", source='" + source + '\'' +
                    ", title='" + title + '\'' +
                    ", updateBy=" + updateBy +
                    ", updateTime=" + updateTime +
                    ", url='" + url + '\'' +
                    ", useStatus=" + useStatus +
                    '}';
        }
    }
}
