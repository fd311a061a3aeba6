/*
 * Friends grouped by company: each company entry names the company and holds its people, with
 * totals kept as ints.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class ConnectFriendGroup {

    public int nonVerifiedNum;
    public int totalNum;
    public String respMsg;
    public String transStat;

    public List<CompanyListBean> companyList;

    public static class CompanyListBean {

        public String comName;

        public List<ListBean> list;

        /**
         * Repeats comName for each person, so an entry still carries its company when taken out of
         * its group.
         */
        public static class ListBean {

            public String deptName;
            public String initial;
            public String headUrl;
            public String comName;
            public String comDuty;
            public String usrMp;
            public String custId;
            public String usrName;

        }
    }
}
