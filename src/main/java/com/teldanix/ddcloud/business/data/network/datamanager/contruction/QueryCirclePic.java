/*
 * Fetches one page of a circle's pictures and maps the whole response onto a CirclePicModel. Data
 * comes from the network only.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.data.model.CirclePicModel;
import com.teldanix.ddcloud.business.data.network.api.Api_query_circle_pic;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;

import org.json.JSONObject;

public class QueryCirclePic extends BaseDataTask{

	/**
	 * circleId and pageNum are forwarded to Api_query_circle_pic in that order.
	 */
	private String circleId;
	
	private String pageNum;
	
	public QueryCirclePic(LoadDataListener l, String circleId, String pageNum) {
		super(l);
		
		this.circleId = circleId;
		this.pageNum = pageNum;
	}
	
	
	@Override
	protected void getLocalData() throws SQLException {
		
	}

	@Override
	protected void getNetworkData() {
		Api_query_circle_pic task = new Api_query_circle_pic(new NetworkTaskListner() {
			
			@Override
			public void onSuccess(Object result) {
				try {
					CirclePicModel model = JsonParse.parseJson(new JSONObject(result.toString()), CirclePicModel.class);
					dataLoadListener.onDataLoadSuccess(model);
				} catch (Exception e) {
					// Any parse error becomes failure code 0 with an empty message.
					dataLoadListener.onDataLoadFail(0, "");
				}
			}
			
			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {}
			
			@Override
			public void onFail(int errorNo, String info) {
				dataLoadListener.onDataLoadFail(errorNo, info);
			}
		}, circleId, pageNum);
		task.excute();
	}
}
