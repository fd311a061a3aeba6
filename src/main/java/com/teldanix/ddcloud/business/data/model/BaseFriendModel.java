package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.data.database.DBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * 本地缓存的好友（聊天中显示好友的名字和头像），主键列 id 为好友的 custId
 */
@DatabaseTable
public class BaseFriendModel extends BaseModel {

    public static final String FIELD_ID = "id";

    /**
     * custId is the primary key, so each friend has one row and delete matches by custId.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    private String custId;

    @DatabaseField
    private String userName;

    @DatabaseField
    private String headUrl;

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * 从本地表中删除这个好友
     */
    @Override
    public void delele() {
        super.delele();
        // This table lives in DBHelper's database, not UserDBHelper's. Each getHelper must be
        // paired with releaseHelper.
        DBHelper helper = OpenHelperManager.getHelper(BaseApplication.getInstance(), DBHelper.class);
        try {
            Dao<BaseFriendModel, String> dao = helper.getDao(BaseFriendModel.class);
            dao.delete(this);
        } catch (SQLException e) {
            // A failed delete is only printed; the caller is not told.
            e.printStackTrace();
        }
        if (helper != null) {
            OpenHelperManager.releaseHelper();
        }
    }
}
