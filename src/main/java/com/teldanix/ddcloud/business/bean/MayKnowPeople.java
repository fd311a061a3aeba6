/*
 * Holds a response of suggested people: account status, result status and message, plus entries
 * that pair person fields with an int count and a separate list of friend names.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class MayKnowPeople {

    /**
     * 当前账号使用状态
     */
    public String usrStat;
    public String respMsg;
    public String transStat;
    public List<CommonFriendListBean> commonFriendList;

    public static class CommonFriendListBean {

        public String comDuty;
        public String comName;
        public int count;
        public String custId;
        public String deptName;
        public String headUrl;
        public String usrName;
        public List<String> friendName;
    }
}
