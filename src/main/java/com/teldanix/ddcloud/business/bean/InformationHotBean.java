/*
 * Wraps a response whose data carries two paged lists, lunboList and zixunList, each with the same
 * paging counters and flags but its own item type. All members are public fields with no methods,
 * so no counter is derived from another and nothing checks that size, total or pageNum agree with
 * the list. Primitive fields read 0 or false when nothing sets them, while Object and String
 * fields stay null.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class InformationHotBean {

    /**
     * Typed long, like updateTime in the items, whereas createTime there is a String.
     */
    public long timestamp;
    public DataBean data;
    public int httpCode;
    public String msg;



    public static class DataBean {

        /**
         * The two lists are independent. Either may stay null while the other is set, so readers
         * check both.
         */
        public LunboListBean lunboList;
        public ZixunListBean zixunList;

        /**
         * Paging wrapper whose items are ListBeanX. Its counters are plain ints, and hasNextPage
         * is stored rather than computed from pageNum and pages.
         */
        public static class LunboListBean {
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
            public int total;
            /**
             * Null unless assigned; an empty list and a null list are different states that
             * readers must both handle.
             */
            public List<ListBeanX> list;
            /**
             * Holds Integer elements, so unboxing a null element to int would throw a
             * NullPointerException.
             */
            public List<Integer> navigatepageNums;



            /**
             * Item type of this list. It differs from ZixunListBean.ListBean in field types:
             * enable, text and voteUp are Object here, while ListBean declares them as boolean,
             * String and int.
             */
            public static class ListBeanX {
                public String hotFlag;
                public String hotFlagText;
                public String editmodelId;
                public String editType;
                /**
                 * Typed Object, so a reader must cast it and check its runtime type before use.
                 */
                public Object enable;
                public String subjectId;
                public String companyId;
                public String categoryId;
                public String modelTitle;
                public Object text;
                public Object remarks;
                public String createTime;
                public Object weixinTime;
                public String thumbnail;
                public String id;
                public String summary;
                public String title;
                public Object commentCount;
                public String subjectTitle;
                public String cateTitle;
                public String createBy;
                public Object commentStatus;
                /**
                 * Primitive int, so an absent value reads as 0 and cannot be told apart from a
                 * real 0.
                 */
                public int orderNumber;
                public String status;
                public String statusText;
                public long updateTime;
                public String userName;
                public String weixinFlag;
                public String updateBy;
                public String deleteFlag;
                public Object commentTime;
                public Object rate;
                public Object rateCount;
                public Object voteUp;
                public Object voteDown;
                public Object upvoteId;
                public Object metaKeywords;
                public Object metaDescription;
                public Object sid;
                public Object userAgent;
                public Object userIp;
                public Object sourceContentid;
                public Object remark;
                public Object sourceFiles;
                public int viewCount;


            }
        }

        /**
         * Has the same paging counters as LunboListBean, under the same names, but holds ListBean
         * items.
         */
        public static class ZixunListBean {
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
            public int total;

            public List<ListBean> list;
            public List<Integer> navigatepageNums;


            public static class ListBean {

                public String hotFlag;
                public String hotFlagText;
                public String editmodelId;
                public String editType;
                /**
                 * Primitive boolean here, so an unset value reads false. In ListBeanX the same
                 * name is an Object that stays null.
                 */
                public boolean enable;
                public String subjectId;
                public String companyId;
                public String categoryId;
                public String modelTitle;
                public String text;
                public Object remarks;
                public String createTime;
                public Object weixinTime;
                public String thumbnail;
                public String id;
                public String summary;
                public String title;
                public Object commentCount;
                public String subjectTitle;
                public String cateTitle;
                public String createBy;
                public Object commentStatus;
                public int orderNumber;
                public String status;
                public String statusText;
                public long updateTime;
                public String userName;
                public String weixinFlag;
                public String updateBy;
                public String deleteFlag;
                public Object commentTime;
                public Object rate;
                public Object rateCount;
                /**
                 * Primitive int that reads 0 when unset, while voteDown beside it is an Object
                 * that stays null.
                 */
                public int voteUp;
                public Object voteDown;
                public Object upvoteId;
                public Object metaKeywords;
                public Object metaDescription;
                public Object sid;
                public Object userAgent;
                public Object userIp;
                public Object sourceContentid;
                public Object remark;
                public Object sourceFiles;
                public int viewCount;

            }
        }
    }
}
