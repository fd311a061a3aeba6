/*
 * Opens an SQLite database through ORMLite in a file chosen per account, and keeps three tables in
 * it: circle labels, friends and messages. The constructor picks the file, onCreate builds any
 * missing tables, and onUpgrade drops all three and calls onCreate again, so after an upgrade the
 * tables are empty.
 */
package com.teldanix.ddcloud.business.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.MessageMoudle;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.MD5;
import com.teldanix.ddcloud.business.data.model.BaseCircleLabelModel;
import com.teldanix.ddcloud.business.data.model.BaseFriendModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * 数据库名称 + 版本号
	 */
	private static final String DB_NAME = "DANGDAI_CLOUD";
	/**
	 * When this is higher than the version stored in the file, SQLiteOpenHelper calls onUpgrade on
	 * the next open, which clears the cached rows.
	 */
	private static final int DB_VERSION = 4;

	public DBHelper(Context context) {
		// The file name is the MD5.getMessageDigest result over DB_NAME, the stored userId and
		// .db, so different ids open different files; a null id is concatenated as the text null.
		super(BaseApplication.getInstance(), MD5.getMessageDigest((DB_NAME+ AccountInfo.getInstance().getString("DangDai_CloudCol_userId", null)+".db").getBytes()), null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource source) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, BaseCircleLabelModel.class);
			TableUtils.createTableIfNotExists(connectionSource, BaseFriendModel.class);
			TableUtils.createTableIfNotExists(connectionSource, MessageMoudle.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag tells ORMLite to ignore drop errors, such as a table that does not
			// exist yet.
			TableUtils.dropTable(DBHelper.this.connectionSource, BaseCircleLabelModel.class, true);
			TableUtils.dropTable(DBHelper.this.connectionSource, BaseFriendModel.class, true);
			TableUtils.dropTable(DBHelper.this.connectionSource, MessageMoudle.class, true);
			onCreate(database, DBHelper.this.connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
}
