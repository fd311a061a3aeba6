package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * 帐号查询（/auth/lookUp）的结果：帐号、密码、客户编码、所在集群地址、站点ID和站点地址。
 */
public class HistoryAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userAccount;
    /**
     * Serializable, so the password is included whenever this object is serialized.
     */
    public String password;
    public String customCode;
    public String serverUrl;
    public int siteId;
    public String siteUrl;
}
