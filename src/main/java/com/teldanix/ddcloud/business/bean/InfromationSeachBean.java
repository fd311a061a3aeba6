/*
 * Wraps a paged search response with the same envelope and paging fields as InfromationBean. Its
 * ListBean differs: it adds sid, attachName and attachment, and types enable as boolean and text
 * as String. There are only public fields and no methods, so nothing validates or derives any
 * value.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class InfromationSeachBean {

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
         * A stored count, independent of list; nothing here makes it match list.size().
         */
        public int total;
        /**
         * Null until assigned, so readers handle both null and empty.
         */
        public List<ListBean> list;
        public List<Integer> navigatepageNums;



        public static class ListBean {
            public String hotFlag;
            public Object hotFlagText;
            public String editmodelId;
            public String editType;
            /**
             * Primitive boolean, so an unset value reads false and cannot be told apart from an
             * explicit false.
             */
            public boolean enable;
            public String subjectId;
            public String companyId;
            public String categoryId;
            public Object modelTitle;
            public String text;
            public Object remarks;
            public String createTime;
            public Object weixinTime;
            public String thumbnail;
            public String id;
            public Object sid;
            public String summary;
            public String title;
            public Object commentCount;
            public Object commentTime;
            public Object subjectTitle;
            public Object cateTitle;
            public String createBy;
            public Object commentStatus;
            public int orderNumber;
            public String status;
            public Object statusText;
            public long updateTime;
            public String userName;
            public String weixinFlag;
            public String updateBy;
            public String deleteFlag;
            public Object rate;
            public Object rateCount;
            /**
             * Primitive int that reads 0 when unset; voteDown is an Object that stays null.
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
            /**
             * Both attachment fields are Object, so any value is accepted and readers must check
             * its runtime type.
             */
            public Object attachName;
            public Object attachment;



        }
    }
}
