/*
 * Holds a two-level response: status and message, then a list of ComListBean groups, each with a
 * name, a usrNum string and its own list of FriendInfosBean entries.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class InviteMembers {

    public String respMsg;
    public String transStat;
    public List<ComListBean> comList;

    public static class ComListBean {

        public String comName;
        public String usrNum;
        public List<FriendInfosBean> friendInfos;

        public static class FriendInfosBean {

            public String comId;
            public String friendCustId;
            public String friendCustName;
            public String headUrl;
            public String nameFirstCharater;
        }
    }
}
