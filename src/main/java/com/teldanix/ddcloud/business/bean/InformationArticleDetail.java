/*
 * Wraps an article detail response: a long timestamp, an int httpCode, a message, a DataBean of
 * article fields and an empty DictsBean. All members are public fields with no behavior.
 */
package com.teldanix.ddcloud.business.bean;

public class InformationArticleDetail {

    public long timestamp;
    public DataBean data;
    public DictsBean dicts;
    public int httpCode;
    public String msg;



    public static class DataBean {

        public String subjectId;
        public String companyId;
        public String categoryId;
        public String text;
        public String remarks;
        public String createTime;
        public String thumbnail;
        public String id;
        public String summary;
        public String title;
        public Object commentCount;
        public Object commentTime;
        public Object cateTitle;
        public String createBy;
        public Object commentStatus;
        public String status;
    }

    /**
     * Has no fields, so any content meant for it is not held.
     */
    public static class DictsBean {
    }
}
