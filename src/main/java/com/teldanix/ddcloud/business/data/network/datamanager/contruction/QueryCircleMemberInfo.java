/*
 * Queries a circle's members by type and terms and maps the whole response onto a single
 * CircleMemberModel rather than a list. Data comes from the network only, since getLocalData is
 * empty.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.data.model.CircleMemberModel;
import com.teldanix.ddcloud.business.data.network.api.Api_query_circle_member;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;

import org.json.JSONObject;

public class QueryCircleMemberInfo extends BaseDataTask{

	 private String circleId;
	 
	 private String queryType;
	 
	 private String queryTerms;
	
	public QueryCircleMemberInfo(LoadDataListener l, String circleId, String queryType, String queryTerms) {
		super(l);
		 this.circleId = circleId;
		 this.queryType = queryType;
		 this.queryTerms = queryTerms;
	}
	
	
	@Override
	protected void getLocalData() throws SQLException {
		
	}

	@Override
	protected void getNetworkData() {
		Api_query_circle_member task = new Api_query_circle_member(new NetworkTaskListner() {
			
			@Override
			public void onSuccess(Object result) {
				try {
					CircleMemberModel model = JsonParse.parseJson(new JSONObject(result.toString()), CircleMemberModel.class);
					dataLoadListener.onDataLoadSuccess(model);
				} catch (Exception e) {
					// A parse error is reported as failure code 0, and the stack trace is printed
					// afterwards.
					dataLoadListener.onDataLoadFail(0, "");
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {}
			
			@Override
			public void onFail(int errorNo, String info) {
				dataLoadListener.onDataLoadFail(errorNo, info);
			}
		}, circleId, queryType, queryTerms);
		task.excute();
	}
}
