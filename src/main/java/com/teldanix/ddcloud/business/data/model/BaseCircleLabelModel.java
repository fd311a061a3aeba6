/*
 * Maps a circle label to an ORMLite table keyed by labelId and lets an instance remove its own
 * row. labelId and labelName are persisted, while the isChoose selection flag has no column and
 * lives only in memory.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.data.database.DBHelper;
import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable
public class BaseCircleLabelModel extends BaseModel {

    public static final String FIELD_ID = "id";

    /**
     * This primary key is stored in the column named by FIELD_ID, and dao.delete matches rows on
     * it.
     */
    @NetJsonFiled
    @DatabaseField(columnName = FIELD_ID, id = true)
    private String labelId;

    @NetJsonFiled
    @DatabaseField
    private String labelName;

    /**是否已经选取了**/
    private boolean isChoose = false;


    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    @Override
    public void delele() {
        super.delele();
        // Takes a reference-counted helper, deletes the row whose id equals labelId, then releases
        // the helper; a SQLException is only printed, and the release still runs afterwards.
        DBHelper helper = OpenHelperManager.getHelper(BaseApplication.getInstance(), DBHelper.class);
        try {
            Dao<BaseCircleLabelModel, String> dao = helper.getDao(BaseCircleLabelModel.class);
            dao.delete(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (helper != null){
            OpenHelperManager.releaseHelper();
        }
    }
}
