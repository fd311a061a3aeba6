/*
 * Holds count as a string, transStat, resMsg and a list of ThumbUserBean users, each with id,
 * name, head url and isFriend.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class ThumbLogPage {

    public String count;
    public String transStat;
    public String resMsg;
    public List<ThumbUserBean> thumbLogList;

    public class ThumbUserBean {
        public String custId;
        public String usrName;
        public String headUrl;
        public String isFriend;
    }
}
