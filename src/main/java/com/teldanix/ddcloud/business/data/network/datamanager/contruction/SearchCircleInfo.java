/*
 * Searches circles by name or id for the signed-in user and passes the matches to the load
 * listener as a list of SearchCircleInfoModel. getNetworkData sends the user id from AccountInfo
 * with the stored values, starts the request with excute, and the callback maps the
 * "circleInfoList" array to models. Parse errors become a failure with code 0, and server failures
 * keep their own code. getLocalData is empty.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.model.SearchCircleInfoModel;
import com.teldanix.ddcloud.business.data.network.api.Api_search_circle_info;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: SearchCircleInfo
 * @Description: 圈子查询
 */

public class SearchCircleInfo extends BaseDataTask {

    /**
     * Sent after the user id in the order circleName, circleId, the same order the constructor
     * takes them.
     */
    private String circleName;
    private String circleId;

    public SearchCircleInfo(LoadDataListener dataLoadListener, String circleName, String circleId) {
        super(dataLoadListener);
        this.circleName = circleName;
        this.circleId = circleId;
    }

    @Override
    protected void getLocalData() throws SQLException {

    }

    @Override
    protected void getNetworkData() {
        // The user id is read when the request is built, and an empty string is sent when none is
        // stored.
        Api_search_circle_info api_search_circle_info = new Api_search_circle_info(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                ArrayList<SearchCircleInfoModel> list = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // A reply without "circleInfoList" makes this null, so the load fails instead
                    // of returning no matches.
                    JSONArray array = object.optJSONArray("circleInfoList");
                    for (int i = 0; i < array.length(); i++) {
                        SearchCircleInfoModel model = JsonParse.parseJson(array.getJSONObject(i), SearchCircleInfoModel.class);
                        list.add(model);
                    }
                    dataLoadListener.onDataLoadSuccess(list);
                } catch (Exception e) {
                    // Results parsed before an error are thrown away; the caller only gets code 0
                    // and an empty message.
                    dataLoadListener.onDataLoadFail(0, "");
                } finally {

                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                dataLoadListener.onDataLoadFail(errorNo, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), circleName, circleId);
        // The search runs when excute is called, and results arrive only through the callback
        // above.
        api_search_circle_info.excute();
    }

}
