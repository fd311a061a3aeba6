package com.teldanix.ddcloud.business.data.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.data.model.User;

import java.sql.SQLException;

/**
 * 用户数据库：保存本机登录过的用户，不随登录帐号切换。
 */
public class UserDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "DANGDAI_CLOUD_USER.db";
    /**
     * Raising this runs onUpgrade, which discards every stored user.
     */
    private static final int DB_VERSION = 1;

    public UserDBHelper() {
        // Uses BaseApplication.getInstance, so it can only be created after Application.onCreate.
        super(BaseApplication.getInstance(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, User.class);
        } catch (SQLException e) {
            // SQLException is rethrown unchecked, so opening the database fails instead of
            // continuing without the table.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Drops and recreates the table on any version change; existing rows are not migrated.
            TableUtils.dropTable(connectionSource, User.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
