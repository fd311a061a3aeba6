/*
 * Response listing common friends, each with company, department, duty, description, a count and
 * friend names.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class CommonFriendBean {

    public String respMsg;
    public String transStat;
    public String usrStat;

    public List<CommonFriendListBean> commonFriendList;

    public static class CommonFriendListBean {

        public String deptName;
        public String headUrl;
        public String comName;
        /**
         * A list, unlike the other name fields; count is a separate int and is not derived from it
         * here.
         */
        public List<String>  friendName;
        public String desc;
        public String comDuty;
        public int count;
        public String custId;
        public String usrName;

    }
}
