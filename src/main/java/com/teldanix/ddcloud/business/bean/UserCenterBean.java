/*
 * Flat holder of public string fields for one user: profile and company details, status fields,
 * and the cydelix id and token.
 */
package com.teldanix.ddcloud.business.bean;

public class UserCenterBean {
    public String resMsg;
    public String usrEmail;
    public String comDuty;
    public String transStat;
    public String headUrl;
    public String comName;
    public String deptName;
    public String cydelixUsrId;
    public String cydelixToken;
    public String usrStat;
    public String usrName;
}
