/*
 * Queries a circle's files and delivers the "infoList" entries as CircleFileModel objects.
 * circleId, themeId, queryType and queryTerms go straight to Api_query_circle_file, and
 * getLocalData is empty.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.data.model.CircleFileModel;
import com.teldanix.ddcloud.business.data.network.api.Api_query_circle_file;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryCircleDocument extends BaseDataTask{

	private String circleId;
	
	private String themeId;
	
	private String queryType;
	
	private String queryTerms;
	
	public QueryCircleDocument(LoadDataListener l, String circleId,
			String themeId, String queryType, String queryTerms) {
		super(l);
		
		this.circleId = circleId;
		this.themeId = themeId;
		this.queryType = queryType;
		this.queryTerms = queryTerms;
	}
	
	
	@Override
	protected void getLocalData() throws SQLException {
		
	}

	@Override
	protected void getNetworkData() {
		Api_query_circle_file task = new Api_query_circle_file(new NetworkTaskListner() {
			
			@Override
			public void onSuccess(Object result) {
				ArrayList<CircleFileModel> resultList = new ArrayList<CircleFileModel>();
				try {
					JSONArray array = new JSONObject(result.toString()).optJSONArray("infoList");
					for (int i = 0; i < array.length(); i++) {
						CircleFileModel model = JsonParse.parseJson(array.getJSONObject(i), CircleFileModel.class);
						resultList.add(model);
					}
					// The list is delivered only after every entry parses. For example, if the
					// third of five entries throws, the catch reports a failure and the first two
					// entries are discarded.
					dataLoadListener.onDataLoadSuccess(resultList);
				} catch (Exception e) {
					// Unlike QueryCircleBlackBoard, a missing "infoList" here is reported as a
					// failure with code 0.
					dataLoadListener.onDataLoadFail(0, "");
				}
			}
			
			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {}
			
			@Override
			public void onFail(int errorNo, String info) {
				dataLoadListener.onDataLoadFail(errorNo, info);
			}
		}, circleId, themeId, queryType, queryTerms);
		task.excute();
	}
	
}
