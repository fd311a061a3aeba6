/*
 * Response with a friend list, status strings and a non-verified count held as a string.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class ConnectFriendBean {

    public List<FriendInfoList> friendInfoList;
    public String nonVerifiedNum;
    public String respMsg;
    public String transStat;
    public String usrStat;


    /**
     * Non-static, so Java code needs an enclosing ConnectFriendBean instance to create one.
     */
    public class FriendInfoList {

        public String comDuty;
        public String comName;
        public String deptName;
        public String initial;
        public String headUrl;
        public String custId;
        public String usrMp;
        public String usrName;

    }
}
