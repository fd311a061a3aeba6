/*
 * Wraps a single paged list response: timestamp, code, message and a DataBean whose paging
 * counters and flags sit beside a list of ListBean items. All members are public fields with no
 * logic, so paging values are stored as given and never recomputed.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class InfromationBean {

    public long timestamp;
    public DataBean data;
    public int httpCode;
    public String msg;



    public static class DataBean {

        public int endRow;
        public int firstPage;
        public boolean hasNextPage;
        public boolean hasPreviousPage;
        public boolean isFirstPage;
        public boolean isLastPage;
        public int lastPage;
        public int navigatePages;
        public int nextPage;
        public Object orderBy;
        public int pageNum;
        public int pageSize;
        public int pages;
        public int prePage;
        public int size;
        public int startRow;
        /**
         * Kept apart from list; nothing here ties total or size to list.size().
         */
        public int total;

        public List<ListBean> list;
        public List<Integer> navigatepageNums;



        /**
         * Item type. Unlike the item in InfromationSeachBean, it declares no sid, attachName or
         * attachment, and enable and text are Object here rather than boolean and String.
         */
        public static class ListBean {
            public String hotFlag;
            public Object hotFlagText;
            public String editmodelId;
            public String editType;
            public Object enable;
            public String subjectId;
            public String companyId;
            public String categoryId;
            public Object modelTitle;
            public Object text;
            public Object remarks;
            public String createTime;
            public Object weixinTime;
            public String thumbnail;
            public String id;
            public String summary;
            public String title;
            public Object commentCount;
            public Object subjectTitle;
            public Object cateTitle;
            public String createBy;
            public Object commentStatus;
            public int orderNumber;
            public String status;
            public Object statusText;
            /**
             * Typed long, while createTime above is a String, so the two are read differently.
             */
            public long updateTime;
            public String userName;
            public String weixinFlag;
            public String updateBy;
            public String deleteFlag;
            public Object commentTime;
            public Object rate;
            public Object rateCount;
            /**
             * Primitive int, so a missing value reads as 0, while voteDown next to it is an Object
             * and stays null.
             */
            public int voteUp;
            public Object voteDown;
            public Object upvoteId;
            public Object metaKeywords;
            public Object metaDescription;
            public Object userAgent;
            public Object userIp;
            public Object sourceContentid;
            public Object remark;
            public Object sourceFiles;
            public int viewCount;


        }
    }
}
