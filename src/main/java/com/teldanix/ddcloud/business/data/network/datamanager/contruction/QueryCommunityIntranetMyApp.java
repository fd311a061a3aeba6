/*
 * Requests the user's community intranet apps and passes the raw reply text to the load listener
 * without parsing it, leaving the JSON to the caller. getNetworkData starts the request with
 * excute; getLocalData is empty.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.data.network.api.Api_query_intranet_my_app;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;

import java.sql.SQLException;

/**
 * @Title: QueryCommunityIntranetMyApp
 * @Description: 查询社区内网-我的应用
 */

public class QueryCommunityIntranetMyApp extends BaseDataTask {

    public QueryCommunityIntranetMyApp(LoadDataListener dataLoadListener) {
        super(dataLoadListener);
    }

    @Override
    protected void getLocalData() throws SQLException {

    }

    @Override
    protected void getNetworkData() {
        Api_query_intranet_my_app api_query_intranet_my_app = new Api_query_intranet_my_app(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The listener gets a String here, not a model list as in the other tasks, so
                    // callers must parse it themselves.
                    dataLoadListener.onDataLoadSuccess(result.toString());
                } catch (Exception e) {
                    // result.toString() throws only when result is null, and in that case success
                    // is still reported, with null.
                    dataLoadListener.onDataLoadSuccess(null);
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
        });
        api_query_intranet_my_app.excute();
    }

}
