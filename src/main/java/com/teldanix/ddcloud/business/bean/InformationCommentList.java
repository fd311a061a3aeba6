/*
 * Holds a comment list response: status, message, isCollect and commentCount kept as strings, and
 * a list of comment entries with poster and content fields. There is no behavior.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class InformationCommentList {

    public String transStat;
    public String respMsg;
    public String isCollect;
    public String commentCount;
    public List<ArticleCommentListBean> articleCommentList;


    public static class ArticleCommentListBean {

        public String postCustName;
        public String postCustId;
        public String postTime;
        public String postHeadUrl;
        public String content;
    }
}
