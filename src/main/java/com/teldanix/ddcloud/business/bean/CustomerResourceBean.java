/*
 * Customer resource response: status, message and a list of client records. Each record describes
 * a client (id, names, type with its description, industry, province, area, org code, status with
 * its description). It also holds two parallel groups of contact fields, one prefixed my and one
 * prefixed opposite. All fields are private strings behind getters and setters.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class CustomerResourceBean {

    /**
     * Null until setClientList runs, so callers looping over it must handle null as well as empty.
     */
    private List<ClientListBean> clientList;
    private String transStat;
    private String respMsg;

    public String getTransStat() {
        return transStat;
    }

    public void setTransStat(String transStat) {
        this.transStat = transStat;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public List<ClientListBean> getClientList() {
        return clientList;
    }

    /**
     * Keeps the given list reference, so a caller that later adds to that list changes this bean
     * too.
     */
    public void setClientList(List<ClientListBean> clientList) {
        this.clientList = clientList;
    }

    /**
     * Static nested with an implicit no-argument constructor, so plain new works without an outer
     * instance.
     */
    public static class ClientListBean {

        private String areaName;
        /**
         * clientId is a string, so ids are compared with equals, not ==.
         */
        private String clientId;
        private String clientName;
        /**
         * The short name is separate from clientName and is not derived from it.
         */
        private String clientShortName;
        /**
         * Code and description are separate strings; nothing keeps them in step, so setting one
         * leaves the other unchanged.
         */
        private String clientType;
        private String clientTypeDesc;
        /**
         * The my fields match the opposite fields one for one, except myComName and myDeptName,
         * which have no opposite counterpart.
         */
        private String myComName;
        private String myDeptName;
        private String myDutyName;
        /**
         * Email fields are stored as given, with no format check.
         */
        private String myEmail;
        private String myMp;
        private String myName;
        /**
         * oneIndustry and provName are single strings per client; ClientItemBean has list fields
         * with the same stems, oneIndustryList and provNameList.
         */
        private String oneIndustry;
        private String oppositeDutyName;
        private String oppositeEmail;
        private String oppositeMp;
        private String oppositeName;
        /**
         * Held as text, so leading zeros or letters in a code are kept.
         */
        private String orgCode;
        private String provName;
        /**
         * stat and statDesc follow the same code-plus-description pattern as clientType and
         * clientTypeDesc.
         */
        private String stat;
        private String statDesc;

        /**
         * Accessors do no trimming or validation; whatever string is set, empty included, comes
         * back unchanged.
         */
        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getClientShortName() {
            return clientShortName;
        }

        public void setClientShortName(String clientShortName) {
            this.clientShortName = clientShortName;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public String getClientTypeDesc() {
            return clientTypeDesc;
        }

        public void setClientTypeDesc(String clientTypeDesc) {
            this.clientTypeDesc = clientTypeDesc;
        }

        public String getMyComName() {
            return myComName;
        }

        public void setMyComName(String myComName) {
            this.myComName = myComName;
        }

        public String getMyDeptName() {
            return myDeptName;
        }

        public void setMyDeptName(String myDeptName) {
            this.myDeptName = myDeptName;
        }

        public String getMyDutyName() {
            return myDutyName;
        }

        public void setMyDutyName(String myDutyName) {
            this.myDutyName = myDutyName;
        }

        public String getMyEmail() {
            return myEmail;
        }

        public void setMyEmail(String myEmail) {
            this.myEmail = myEmail;
        }

        public String getMyMp() {
            return myMp;
        }

        public void setMyMp(String myMp) {
            this.myMp = myMp;
        }

        public String getMyName() {
            return myName;
        }

        public void setMyName(String myName) {
            this.myName = myName;
        }

        public String getOneIndustry() {
            return oneIndustry;
        }

        public void setOneIndustry(String oneIndustry) {
            this.oneIndustry = oneIndustry;
        }

        public String getOppositeDutyName() {
            return oppositeDutyName;
        }

        public void setOppositeDutyName(String oppositeDutyName) {
            this.oppositeDutyName = oppositeDutyName;
        }

        public String getOppositeEmail() {
            return oppositeEmail;
        }

        public void setOppositeEmail(String oppositeEmail) {
            this.oppositeEmail = oppositeEmail;
        }

        public String getOppositeMp() {
            return oppositeMp;
        }

        public void setOppositeMp(String oppositeMp) {
            this.oppositeMp = oppositeMp;
        }

        public String getOppositeName() {
            return oppositeName;
        }

        public void setOppositeName(String oppositeName) {
            this.oppositeName = oppositeName;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public String getProvName() {
            return provName;
        }

        public void setProvName(String provName) {
            this.provName = provName;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getStatDesc() {
            return statDesc;
        }

        public void setStatDesc(String statDesc) {
            this.statDesc = statDesc;
        }
    }
}
