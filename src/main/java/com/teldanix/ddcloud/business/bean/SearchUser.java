/*
 * Holds usrStat and a list of FriendsInfoList entries, each with profile strings plus isFriend and
 * applyStat.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class SearchUser {

    public String usrStat;
    public List<FriendsInfoList> usrInfoList;

    /**
     * Inner, not static, so creating one needs a SearchUser, as in search.new FriendsInfoList().
     */
    public class FriendsInfoList {

        public String custId;
        public String comName;
        public String deptName;
        public String usrName;
        public String headUrl;
        public String comDuty;
        public String initial;
        public String isFriend;
        public String applyStat;
    }
}
