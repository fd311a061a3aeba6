/*
 * Holds transStat, respMsg, usrStat and a list of CommentLogListBean entries, one per comment.
 * Each entry carries the comment text, its object, link and preview fields, and a stat string.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class UserComment {

    public String transStat;
    public String respMsg;
    public String usrStat;
    public List<CommentLogListBean> commentLogList;

    /**
     * Static nested, so entries can be created without a UserComment instance.
     */
    public static class CommentLogListBean {

        public String commentId;
        public String objId;     //评论对象ID
        public String commentType;  //评论对象类型
        public String commentTimeDesc;
        public String commentTitle;
        public String content;
        public String type;
        public String url;
        public String topTitle;
        public String summary;
        public String forwardId;
        public String image;
        public String stat;
    }
}
