/*
 * Loads hot circles and hot searches for the stored user from the network only, since getLocalData
 * does nothing. The two JSON arrays in the response are parsed into model lists, which are
 * delivered together as one list of two lists. Any parse error becomes a failure with code 0 and
 * an empty message.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.model.HotCircleInfoModel;
import com.teldanix.ddcloud.business.data.model.HotSearchInfoModel;
import com.teldanix.ddcloud.business.data.network.api.Api_find_circle_info;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindHotCircleInfo extends BaseDataTask{

	public FindHotCircleInfo(LoadDataListener l) {
		super(l);
	}

	@Override
	protected void getLocalData() throws SQLException {
		
	}

	@Override
	protected void getNetworkData() {
		Api_find_circle_info task = new Api_find_circle_info(new NetworkTaskListner() {
			
			@Override
			public void onSuccess(Object result) {
				ArrayList<HotCircleInfoModel> hotCircleInfoList = new ArrayList<HotCircleInfoModel>(); 
				ArrayList<HotSearchInfoModel> hotSearchInfoList = new ArrayList<HotSearchInfoModel>(); 
				// The order is fixed: index 0 holds the HotCircleInfoModel list and index 1 the
				// HotSearchInfoModel list, so callers read them by position.
				ArrayList<ArrayList> totalList = new ArrayList<ArrayList>();
				try {
					// optJSONArray returns null for a missing key, so array.length() throws and
					// the catch below reports it to the listener as a failure.
					JSONArray array = new JSONObject(result.toString()).optJSONArray("hotCircleInfoList");
					for (int i = 0; i < array.length(); i++) {
						HotCircleInfoModel model = JsonParse.parseJson(array.getJSONObject(i), HotCircleInfoModel.class);
						hotCircleInfoList.add(model);
					}
					totalList.add(hotCircleInfoList);
					// The response string is parsed a second time to read the second array.
					array = new JSONObject(result.toString()).optJSONArray("hotSearchInfoList");
					for (int i = 0; i < array.length(); i++) {
						HotSearchInfoModel model = JsonParse.parseJson(array.getJSONObject(i), HotSearchInfoModel.class);
						hotSearchInfoList.add(model);
					}
					totalList.add(hotSearchInfoList);
					// This line runs only when both arrays parse. For example, if
					// hotSearchInfoList is missing, the listener gets onDataLoadFail even though
					// the hot circles parsed.
					dataLoadListener.onDataLoadSuccess(totalList);
				} catch (Exception e) {
					dataLoadListener.onDataLoadFail(0, "");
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
