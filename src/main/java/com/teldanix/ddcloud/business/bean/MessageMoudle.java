/*
 * Maps a message module to an ORMLite table keyed by moduleId and lets an instance remove its own
 * row. delele first runs the BaseModel version, then borrows the DBHelper, deletes this object
 * through its Dao and releases the helper again.
 */
package com.teldanix.ddcloud.business.bean;

import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.data.database.DBHelper;
import com.teldanix.ddcloud.business.data.model.BaseModel;
import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable
public class MessageMoudle extends BaseModel {

    /**
     * Column names for the id and name fields, usable when building queries against this table.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";

    /**
     * 消息ID
     */
    @NetJsonFiled
    @DatabaseField(id = true, columnName = FIELD_ID)
    private String moduleId;

    /**
     * 消息名称
     */
    @NetJsonFiled
    @DatabaseField(columnName = FIELD_NAME)
    private String moduleName;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public void delele() {
        super.delele();

        // This borrow must be matched by the releaseHelper call below, because OpenHelperManager
        // counts each get against each release.
        DBHelper dbHelper = OpenHelperManager.getHelper(BaseApplication.getInstance(), DBHelper.class);
        try {
            Dao<MessageMoudle, String> dao = dbHelper.getDao(MessageMoudle.class);
            // Deletes the row whose id column matches moduleId, so moduleId must hold the stored
            // key.
            dao.delete(this);

        } catch (SQLException e) {
            // A failed delete is only printed. The method still returns normally and still
            // releases the helper.
            e.printStackTrace();
        }

        if (null != dbHelper) {
            OpenHelperManager.releaseHelper();
        }
    }
}
