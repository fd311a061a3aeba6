/*
 * Fetches the circles of the signed-in user, sorted and filtered by name, and passes them to the
 * load listener as a list of MyCircleInfoModel. getNetworkData sends the user id read from
 * AccountInfo along with the stored values and starts the request with excute. Parse errors become
 * a failure with code 0, and server failures keep their own code. getLocalData is empty.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.model.MyCircleInfoModel;
import com.teldanix.ddcloud.business.data.network.api.Api_query_my_circle_info;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: QueryMyCircleInfo
 */

public class QueryMyCircleInfo extends BaseDataTask {

    /**
     * Both values are sent as given and are only read when the request is built.
     */
    private String sortOrder;
    private String circleName;

    public QueryMyCircleInfo(LoadDataListener dataLoadListener, String sortOrder, String circleName) {
        super(dataLoadListener);
        this.sortOrder = sortOrder;
        this.circleName = circleName;
    }

    @Override
    protected void getLocalData() throws SQLException {

    }

    @Override
    protected void getNetworkData() {
        // The arguments are the stored user id (empty string when none is saved), sortOrder,
        // circleName and a fixed "Y", so the user id is read at call time, not when the task is
        // built.
        Api_query_my_circle_info api_query_my_circle_info = new Api_query_my_circle_info(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                // Created before the try; on a parse error it is dropped and a failure is reported
                // instead.
                ArrayList<MyCircleInfoModel> list = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // A missing "circleInfoList" makes this null, and the length call that follows
                    // throws into the catch.
                    JSONArray array = object.optJSONArray("circleInfoList");
                    for (int i = 0; i < array.length(); i++) {
                        MyCircleInfoModel model = JsonParse.parseJson(array.getJSONObject(i), MyCircleInfoModel.class);
                        list.add(model);
                    }
                    dataLoadListener.onDataLoadSuccess(list);
                } catch (Exception e) {
                    // Parse errors use code 0 with an empty message, unlike onFail, which passes
                    // the server's values on.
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
        }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), sortOrder, circleName, "Y");
        api_query_my_circle_info.excute();
    }

}
