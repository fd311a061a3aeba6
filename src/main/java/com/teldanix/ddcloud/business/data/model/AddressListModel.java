/*
 * Holds an address-book reply: a list of departments, a list of people and a company name, each
 * behind plain getters and setters. AddressInfo and CustInfo are non-static inner classes, so
 * creating one needs an enclosing AddressListModel instance.
 */
package com.teldanix.ddcloud.business.data.model;

import java.util.ArrayList;

public class AddressListModel extends BaseModel {
    /**
     * Three text codes named for CustInfo.isFriend; that field is a free String, and nothing in
     * this class checks it against these values.
     */
    public static final String IS_FRIEND_好友 = "Y";
    public static final String IS_FRIEND_自己 = "E";
    public static final String IS_FRIEND_非好友 = "N";

    /**部门**/
    private ArrayList<AddressInfo> deptList;
    /**用户**/
    private ArrayList<CustInfo> custList;
    private String companyName;//公司名


    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * model; it is null until setDeptList is called.
     */
    public ArrayList<AddressInfo> getDeptList() {
        return deptList;
    }

    public void setDeptList(ArrayList<AddressInfo> deptList) {
        this.deptList = deptList;
    }

    /**
     * Like getDeptList, this returns the live list, or null if it was never set.
     */
    public ArrayList<CustInfo> getCustList() {
        return custList;
    }

    public void setCustList(ArrayList<CustInfo> custList) {
        this.custList = custList;
    }

    /**
     * @return 企业名字
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * 设置企业名字
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Department entry; the id field is spelled detpId, and its getter and setter keep that
     * spelling.
     */
    public class AddressInfo{
        private String detpId;
        private String deptName;

        public String getDetpId() {
            return detpId;
        }

        public void setDetpId(String detpId) {
            this.detpId = detpId;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }
    }

    /**
     * Person entry whose fields are all text; isRegisted and isFriend carry codes rather than
     * booleans, and no value is checked on set.
     */
    public class CustInfo{
        /**
         * 是否注册
         */
        private String isRegisted;
        private String custId;
        private String custName;
        private String headUrl;
        private String isFriend;

        public String getIsRegisted() {
            return isRegisted;
        }

        public void setIsRegisted(String isRegisted) {
            this.isRegisted = isRegisted;
        }

        public String getCustId() {
            return custId;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getIsFriend() {
            return isFriend;
        }

        public void setIsFriend(String isFriend) {
            this.isFriend = isFriend;
        }
    }

}
