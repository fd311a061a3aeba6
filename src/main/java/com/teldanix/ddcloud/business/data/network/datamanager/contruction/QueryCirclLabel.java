/*
 * Keeps circle labels in the local database matched to the server and reports the stored list. run
 * first delivers the cached labels through getLocalData. The network callback then creates or
 * updates each label from "labelInfoList", deletes stored labels that were not returned, and calls
 * getLocalData again, so the listener gets a second, refreshed list.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.model.BaseCircleLabelModel;
import com.teldanix.ddcloud.business.data.network.api.Api_query_circle_label;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryCirclLabel extends BaseDataTask{

	public QueryCirclLabel(LoadDataListener l) {
		super(l);
	}

	@Override
	protected void getLocalData() throws SQLException {
		Dao<BaseCircleLabelModel, ?> dao = helper.getDao(BaseCircleLabelModel.class);
		// The cast throws ClassCastException if queryForAll returns a List that is not an
		// ArrayList; the list is passed to the listener as it is.
		ArrayList<BaseCircleLabelModel> list = (ArrayList<BaseCircleLabelModel>) dao.queryForAll();
		dataLoadListener.onDataLoadSuccess(list);
	}

	@Override
	protected void getNetworkData() {
		Api_query_circle_label task = new Api_query_circle_label(new NetworkTaskListner() {
			
			@Override
			public void onSuccess(Object result) {
				// If anything in this block throws, for example when "labelInfoList" is missing,
				// the listener keeps only the first, cached result.
				try {
					JSONArray array = new JSONObject(result.toString()).optJSONArray("labelInfoList");
					Dao<BaseCircleLabelModel, ?> dao = helper.getDao(BaseCircleLabelModel.class);
					// Collects each returned label id so the delete query below keeps exactly
					// those rows.
					ArrayList<String> ids = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						BaseCircleLabelModel model = JsonParse.parseJson(array.getJSONObject(i), BaseCircleLabelModel.class);
						// createOrUpdate inserts new labels and overwrites existing rows with the
						// server's values.
						dao.createOrUpdate(model);
						ids.add(model.getLabelId());
					}

					// drop stored labels the server no longer returns
					List<BaseCircleLabelModel> delArray = dao.queryBuilder().where().notIn("id", ids).query();
					for (BaseCircleLabelModel delItem : delArray) {
						delItem.delele();
					}
					
					// Reloads from the database, so the second result reflects the updates and
					// deletions rather than the parsed JSON.
					getLocalData();
				} catch (Exception e) {
				}
				
			}
			
			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {}
			
			@Override
			public void onFail(int errorNo, String info) {
				dataLoadListener.onDataLoadFail(errorNo, info);
			}
		}, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
		task.excute();
	}
}
