/*
 * Outcome of dialling one party: role, number and user id together with status fields, party id
 * and call sequence, all printed by toString.
 */
package com.sellelor.calendarsdk.entity;

public class ConfCallOutResultInfo {
    /**拨打的电话号码对应的职位*/
    public String role;
    public String phonenum;
    /**拨打结果*/
    public int statusReslut;
    public String partyId;
    public int userId;
    public int status;
    public String callSeq;

    @Override
    public String toString() {
        return "ConfCallOutResultInfo [role=" + role + ", phonenum=" + phonenum + ", statusReslut=" + statusReslut
                + ", partyId=" + partyId + ", userId=" + userId + ", status=" + status + ", callSeq=" + callSeq + "]";
    }
}
