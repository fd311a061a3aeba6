/*
 * Holds a colleague list response: status, message, account state and a count kept as a String,
 * separate from the size of myColleagueList, whose entries hold company, department and user
 * fields.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class MyColleagues {

    public String count;
    public String respMsg;
    public String transStat;
    /**
     * 当前账号使用状态
     */
    public String usrStat;

    public List<MyColleagueList> myColleagueList;


    public static class MyColleagueList {

        public String comDuty;
        public String comName;
        public String custId;
        public String deptName;
        public String headUrl;
        public String usrName;
    }
}
