package com.teldanix.ddcloud.business.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本机登录过的用户（用户表）
 */
@DatabaseTable(tableName = "user")
public class User {

    /**
     * userId is the table's primary key. Saving a second User with the same id targets the same
     * row.
     */
    @DatabaseField(id = true, columnName = "userId")
    private String userId;
    @DatabaseField(columnName = "userName")
    private String userName;
    @DatabaseField(columnName = "account")
    private String account;
    @DatabaseField(columnName = "userPwd")
    private String userPwd;

    /**
     * ORMLite needs a no-argument constructor. The implicit one serves only while no other
     * constructor is declared.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }
}
