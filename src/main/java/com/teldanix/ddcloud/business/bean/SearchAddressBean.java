package com.teldanix.ddcloud.business.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录搜索的结果（Gson 解析）：找到的用户
 */
public class SearchAddressBean implements Serializable {

    /**
     * Starts as an empty list, but Gson can replace it with null when the response holds an
     * explicit null.
     */
    private List<CustListBean> custList = new ArrayList<CustListBean>();

    public List<CustListBean> getCustList() {
        return custList;
    }

    /**
     * 找到的一个用户
     */
    public static class CustListBean implements Serializable {
        /**
         * All fields are filled by Gson; isFriend and isRegisted stay strings, not booleans.
         */
        private String custId;
        private String custName;
        private String headUrl;
        /** 是否已是好友 Y/N，E 为自己 */
        private String isFriend;
        /** 是否已注册 Y/N */
        private String isRegisted;

        public String getCustId() {
            return custId;
        }

        public String getCustName() {
            return custName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getIsFriend() {
            return isFriend;
        }

        public String getIsRegisted() {
            return isRegisted;
        }
    }
}
