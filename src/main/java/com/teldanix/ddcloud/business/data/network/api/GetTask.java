/*
 * Base for tasks that fetch data using a version stored in the local database. start calls
 * getData, which asks the subclass for the stored version, quotes it, and passes it to
 * loadNetWorkData. A database error is reported to the listener with code 0 and releases the
 * helper.
 */
package com.teldanix.ddcloud.business.data.network.api;

import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.Constants;
import com.teldanix.ddcloud.business.data.database.DBHelper;
import com.teldanix.ddcloud.business.data.model.BaseModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public abstract class GetTask<T extends BaseModel> {
	protected DBHelper helper;

	protected NetworkTaskListner mListner;

	public GetTask(NetworkTaskListner listener) {
		mListner = listener;

		// Each task acquires its own helper reference here, and releaseHelper gives it back.
		helper = OpenHelperManager.getHelper(BaseApplication.getInstance(),
				DBHelper.class);
	}

	public void setListener(NetworkTaskListner listner) {

		mListner = listner;
	}

	public abstract String getTag();

	protected abstract String queryOldVersion() throws SQLException;

	protected abstract void loadNetWorkData(String version);

	public static String getRootUrl() {
		String root = BaseApplication.getInstance().getGlobalStr(
				"_DDCLOUD_GLOBAL_CONFIG_url_prefix", Constants.getBaseUrl());
		return root;
	}

	public void start() {
		try {
			getData();
		} catch (SQLException e) {

			e.printStackTrace();

			if (mListner != null) {
				mListner.onFail(0, "访问数据库出错");
			}

			finish();
		}
	}

	protected void getData() throws SQLException {
		String version = queryOldVersion();
		if (version != null) {
			// A version "12" becomes "\"12\"", and null and an empty string both become two quote
			// characters.
			version = "\"" + version + "\"";
		} else {
			version = "\"\"";
		}
		loadNetWorkData(version);
	}

	protected void finish() {
		releaseHelper();
	}

	protected void releaseHelper() {
		// Clearing the field makes later calls, including the one in finalize, do nothing.
		if (helper != null) {
			OpenHelperManager.releaseHelper();
			helper = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		releaseHelper();
		super.finalize();
	}
}
