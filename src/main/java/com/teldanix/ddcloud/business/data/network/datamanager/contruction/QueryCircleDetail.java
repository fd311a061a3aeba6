/*
 * Fetches the detail of one circle for the stored user and maps the whole response object onto a
 * CircleDetailModel. getLocalData is empty, so only the network result reaches the listener.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.model.CircleDetailModel;
import com.teldanix.ddcloud.business.data.network.api.Api_query_circle_detail;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;

import org.json.JSONObject;

public class QueryCircleDetail extends BaseDataTask{

	
	private String circleId;
	
	private String sortOrder;
	
	private String pageNum;
	
	/**
	 * sortOrder and pageNum are forwarded after the user id and circle id, in that order, to the
	 * API constructor.
	 */
	public QueryCircleDetail(LoadDataListener l, String circleId, String sortOrder, String pageNum ) {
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
		Api_query_circle_detail task = new Api_query_circle_detail(new NetworkTaskListner() {
			
			@Override
			public void onSuccess(Object result) {
				try {
					// The entire top-level object is parsed, not a nested key.
					CircleDetailModel model = JsonParse.parseJson(new JSONObject(result.toString()), CircleDetailModel.class);
					dataLoadListener.onDataLoadSuccess(model);
				} catch (Exception e) {
					// Content that cannot be parsed becomes failure code 0 with an empty message,
					// while request failures keep the server's code and text.
					dataLoadListener.onDataLoadFail(0, "");
				}
			}
			
			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {}
			
			@Override
			public void onFail(int errorNo, String info) {
				dataLoadListener.onDataLoadFail(errorNo, info);
			}
		}, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), circleId, sortOrder, pageNum);
		task.excute();
	}
}
