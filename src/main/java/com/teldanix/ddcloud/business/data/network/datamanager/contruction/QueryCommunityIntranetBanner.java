/*
 * Asks the server for the community intranet banners at a given picture width and hands them to
 * the load listener as a list of CommunityIntranetBannerModel. getNetworkData wraps the request in
 * a callback and starts it with excute. A reply that cannot be read is reported as success with an
 * empty list, while a server failure is passed on as a failure. getLocalData is empty, so there is
 * no cached copy.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.data.model.CommunityIntranetBannerModel;
import com.teldanix.ddcloud.business.data.network.api.Api_query_intranet_banner;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: QueryCommunityIntranetBanner
 * @Description: 查询社区内网banner
 */

public class QueryCommunityIntranetBanner extends BaseDataTask {

    /**
     * Passed unchanged as the only argument of the banner request.
     */
    private String picWidth;

    public QueryCommunityIntranetBanner(LoadDataListener dataLoadListener, String picWidth) {
        super(dataLoadListener);
        this.picWidth = picWidth;
    }

    @Override
    protected void getLocalData() throws SQLException {

    }

    @Override
    protected void getNetworkData() {
        Api_query_intranet_banner api_query_intranet_banner = new Api_query_intranet_banner(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject topicObj = new JSONObject(result.toString());
                    // When "queryBannerResults" is absent this is null, array.length() throws, and
                    // the catch turns that into an empty banner list.
                    JSONArray array = topicObj.optJSONArray("queryBannerResults");
                    ArrayList<CommunityIntranetBannerModel> infoList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        CommunityIntranetBannerModel model = JsonParse.parseJson(array.getJSONObject(i), CommunityIntranetBannerModel.class);
                        infoList.add(model);
                    }
                    dataLoadListener.onDataLoadSuccess(infoList);
                } catch (Exception e) {
                    // Parse errors are reported as success with an empty list, so the caller never
                    // sees a failure for a malformed reply, only for onFail.
                    dataLoadListener.onDataLoadSuccess(new ArrayList<>());
                } finally {

                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                // Server-side failures keep their own error number and text.
                dataLoadListener.onDataLoadFail(errorNo, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, picWidth);
        api_query_intranet_banner.excute();
    }

}
