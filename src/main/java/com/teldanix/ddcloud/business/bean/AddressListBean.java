/*
 * Contact-list response: message and status strings plus contact entries whose fields, the friend
 * flag included, are all strings.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class AddressListBean {


    public String respMsg;
    public String transStat;
    public String usrStat;

    public List<ContactUsrListBean> contactUsrList;

    public static class ContactUsrListBean {

        public String contactName;
        public String custId;
        public String headUrl;
        public String initial;
        /**
         * A string, not a boolean, so callers compare its text.
         */
        public String isFriend;
        public String usrMp;
        public String usrName;

    }
}
