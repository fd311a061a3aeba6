/*
 * Loads a circle's "infoList" entries through api_query_pending_member and delivers them as a list
 * of PendingMemberVO. Data comes from the network only.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.data.model.PendingMemberVO;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.api.api_query_pending_member;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryCirclePendingMember extends BaseDataTask{

	private String circleId;
	
	public QueryCirclePendingMember(LoadDataListener l, String circleId) {
		super(l);
		this.circleId = circleId;
	}
	
	
	@Override
	protected void getLocalData() throws SQLException {
		
	}

	@Override
	protected void getNetworkData() {
		api_query_pending_member task = new api_query_pending_member(new NetworkTaskListner() {
			
			@Override
			public void onSuccess(Object result) {
				ArrayList<PendingMemberVO> list = new ArrayList<PendingMemberVO>();
				try {
					JSONArray array = new JSONObject(result.toString()).optJSONArray("infoList");
					for (int i = 0; i < array.length(); i++) {
						PendingMemberVO model = JsonParse.parseJson(array.getJSONObject(i), PendingMemberVO.class);
						list.add(model);
					}
					dataLoadListener.onDataLoadSuccess(list);
				} catch (Exception e) {
					// Errors are still reported as success. The list holds whatever entries parsed
					// before the error: for example, two of three if the third entry throws, or
					// none if "infoList" is missing.
					dataLoadListener.onDataLoadSuccess(list);
					e.printStackTrace();
				}
			}
			
			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {}
			
			@Override
			public void onFail(int errorNo, String info) {
				// This method also receives the refresh task's error when a token refresh inside
				// api_query_pending_member fails.
				dataLoadListener.onDataLoadFail(errorNo, info);
			}
		}, circleId);
		task.excute();
	}
}
