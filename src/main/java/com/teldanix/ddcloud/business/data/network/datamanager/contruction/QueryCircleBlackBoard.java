/*
 * Fetches one page of a circle's board entries from the network and delivers them as a list of
 * ThemeInfoVO. The constructor arguments go to Api_circle_query_black_board unchanged, and nothing
 * is stored locally.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.data.model.ThemeInfoVO;
import com.teldanix.ddcloud.business.data.network.api.Api_circle_query_black_board;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryCircleBlackBoard extends BaseDataTask{

	
	/**
	 * This field and the next two are passed to the request as given; their format is not checked
	 * here.
	 */
	private String circleId;
	
	private String sortOrder;
	
	private String pageNum;
	
	public QueryCircleBlackBoard(LoadDataListener l, String circleId, String sortOrder, String pageNum ) {
		super(l);
		
		this.circleId = circleId;
		this.sortOrder = sortOrder;
		this.pageNum= pageNum;
	}
	
	
	@Override
	protected void getLocalData() throws SQLException {
		
	}

	@Override
	protected void getNetworkData() {
		Api_circle_query_black_board task = new Api_circle_query_black_board(new NetworkTaskListner() {
			
			@Override
			public void onSuccess(Object result) {
				try {
					JSONArray array = new JSONObject(result.toString()).optJSONArray("infoList");
					ArrayList<ThemeInfoVO> infoList = new ArrayList<ThemeInfoVO>();
					for (int i = 0; i < array.length(); i++) {
						ThemeInfoVO model = JsonParse.parseJson(array.getJSONObject(i), ThemeInfoVO.class);
						infoList.add(model);
					}
					dataLoadListener.onDataLoadSuccess(infoList);
				} catch (Exception e) {
					// A parse error, including a missing "infoList", is reported as success with
					// an empty list. Callers then see no entries rather than an error, and any
					// items parsed before the error are dropped.
					dataLoadListener.onDataLoadSuccess(new ArrayList<ThemeInfoVO>());
				}
			}
			
			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {}
			
			@Override
			public void onFail(int errorNo, String info) {
				// Only request failures from the API task reach onDataLoadFail.
				dataLoadListener.onDataLoadFail(errorNo, info);
			}
		}, circleId, sortOrder, pageNum);
		task.excute();
	}
}
