/*
 * Response holding friend-request log entries next to message and status strings.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class AddMeAsFriend {

    public List<AddFriendLogListBean> addFriendLogList;
    public String respMsg;
    public String transStat;
    public String usrStat;


    /**
     * Declared non-static, so creating one in Java code needs an enclosing AddMeAsFriend instance.
     */
    public class AddFriendLogListBean {

        public String applyDate;
        public String applyTime;
        public String headUrl;
        public String applyStat;
        public String custId;
        public String applyContent;
        public String usrName;

        @Override
        public String toString() {
            // Prints the fields in alphabetical order, not declaration order, each value in single
            // quotes, so a null prints as 'null'.
            return "AddFriendLogListBean{" +
                    "applyContent='" + applyContent + '\'' +
                    ", applyDate='" + applyDate + '\'' +
                    ", applyStat='" + applyStat + '\'' +
                    ", applyTime='" + applyTime + '\'' +
                    ", custId='" + custId + '\'' +
                    ", headUrl='" + headUrl + '\'' +
                    ", usrName='" + usrName + '\'' +
                    '}';
        }
    }
}
