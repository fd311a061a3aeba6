/*
 * Plain holder for one comment's poster name, head image link, time, text and poster id, all
 * Strings marked @NetJsonFiled with no checks on set.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * <p>Title:主题结构子, 评论详情数据结构</p>
 */
public class CommentInfoVO extends BaseModel {

    @NetJsonFiled
    private String postCustName; //发布人姓名
    @NetJsonFiled
    private String postHeadUrl; //发布人头像
    /**
     * postTime is stored as given; nothing here parses it into a date.
     */
    @NetJsonFiled
    private String postTime; //发布时间
    @NetJsonFiled
    private String content; //评论内容
    /**好友ID**/
    @NetJsonFiled
    private String postCustId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostCustId() {
        return postCustId;
    }

    public void setPostCustId(String postCustId) {
        this.postCustId = postCustId;
    }

    public String getPostCustName() {
        return postCustName;
    }

    public void setPostCustName(String postCustName) {
        this.postCustName = postCustName;
    }

    public String getPostHeadUrl() {
        return postHeadUrl;
    }

    public void setPostHeadUrl(String postHeadUrl) {
        this.postHeadUrl = postHeadUrl;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }
}
