/*
 * Loads one page of community intranet activity messages and passes them to the load listener as a
 * list of CommunityIntranetMainBodyModel. getNetworkData builds the request for the stored page
 * number with a callback and starts it with excute. An unreadable reply becomes an empty list
 * reported as success, and only a server failure is reported as a failure. getLocalData is empty,
 * so nothing is cached locally.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.data.model.CommunityIntranetMainBodyModel;
import com.teldanix.ddcloud.business.data.network.api.Api_query_intranet_message;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: QueryCommunityIntranetMessage
 * @Description: 查询社区内网动态消息
 */

public class QueryCommunityIntranetMessage extends BaseDataTask {

    /**
     * Kept as a string and sent as the request's only argument.
     */
    private String pageNum;

    public QueryCommunityIntranetMessage(LoadDataListener dataLoadListener, String pageNum) {
        super(dataLoadListener);

        this.pageNum = pageNum;
    }

    @Override
    protected void getLocalData() throws SQLException {

    }

    @Override
    protected void getNetworkData() {
        Api_query_intranet_message api_query_intranet_message = new Api_query_intranet_message(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject topicObj = new JSONObject(result.toString());
                    // A missing "queryMainbodyResults" key gives null here; array.length() then
                    // throws and the catch reports an empty page instead.
                    JSONArray array = topicObj.optJSONArray("queryMainbodyResults");
                    ArrayList<CommunityIntranetMainBodyModel> infoList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        CommunityIntranetMainBodyModel model = JsonParse.parseJson(array.getJSONObject(i), CommunityIntranetMainBodyModel.class);
                        infoList.add(model);
                    }
                    dataLoadListener.onDataLoadSuccess(infoList);
                } catch (Exception e) {
                    // Any parse error, including one bad element, drops all items already parsed
                    // and reports an empty list as success.
                    dataLoadListener.onDataLoadSuccess(new ArrayList<>());
                } finally {

                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                // Only a failure from the API layer reaches onDataLoadFail, with its own error
                // number and text.
                dataLoadListener.onDataLoadFail(errorNo, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, pageNum);
        api_query_intranet_message.excute();
    }

}
