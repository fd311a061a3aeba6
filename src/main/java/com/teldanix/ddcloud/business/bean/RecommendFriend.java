/*
 * Public-field holder for transStat, respMsg and usrStat, plus a list of static
 * RecommendFriendListBean entries, one per recommended user.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class RecommendFriend {

    public String transStat;
    public String respMsg;
    public String usrStat;
    public List<RecommendFriendListBean> recommendFriendList;

    public static class RecommendFriendListBean {

        public String custId;
        public String usrName;
        public String headUrl;
        public String comDuty;
    }
}
