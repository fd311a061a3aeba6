/*
 * Holds transStat, resMsg and one UserInfo with a user's profile, contact, company, push and
 * status strings.
 */
package com.teldanix.ddcloud.business.bean;

public class UserInfoBean {

    public String transStat;
    public String resMsg;
    public UserInfo usrInfo;

    /**
     * Inner, not static, so constructing one needs a UserInfoBean, as in bean.new UserInfo().
     */
    public class UserInfo {

        public String isSuportPush; //PUSH消息通知
        public String yunPwd;
        public String headUrl;
        public String comName;
        public String deptName;
        public String usrName;
        public String areaCode;
        public String usrMp;
        public String chkStat;
        public String comDuty;
        public String usrStat;
        public String usrEmail;
    }
}
