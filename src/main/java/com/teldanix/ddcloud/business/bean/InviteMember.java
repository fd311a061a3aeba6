/*
 * Holds a response with status, message and a flat list of friend entries, each with an id, a name
 * and a head image URL.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class InviteMember {

    public List<InfoListBean> infoList;
    public String respMsg;
    public String transStat;

    public static class InfoListBean {
        public String friendCustId;
        public String friendCustName;
        public String headUrl;
    }
}
