/*
 * Fetches the details of one topic for the signed-in user and hands them to the load listener as a
 * single ThemeDetailModel. getNetworkData sends the user id from AccountInfo and the stored
 * themeId, and the callback maps the whole reply object onto the model. Parse errors become a
 * failure with code 0; getLocalData is empty.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.model.ThemeDetailModel;
import com.teldanix.ddcloud.business.data.network.api.Api_query_theme_detail;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;

import org.json.JSONObject;

/**
 * @Title: QueryThemeDetail
 * @Description: 处理查询话题详情
 */

public class QueryThemeDetail extends BaseDataTask {

    /**
     * The only per-request value; the user id is read separately at call time.
     */
    private String themeId;

    public QueryThemeDetail(LoadDataListener dataLoadListener, String themeId) {
        super(dataLoadListener);
        this.themeId = themeId;

    }

    @Override
    protected void getLocalData() throws SQLException {

    }

    @Override
    protected void getNetworkData() {
        // The user id falls back to an empty string when none is stored, and it is still sent.
        Api_query_theme_detail api_query_theme_detail = new Api_query_theme_detail(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject obj = new JSONObject(result.toString());
                    // Unlike the list tasks, the whole top-level object is mapped, so the fields
                    // are expected at the top level of the reply.
                    ThemeDetailModel layer = JsonParse.parseJson(obj, ThemeDetailModel.class);
                    dataLoadListener.onDataLoadSuccess(layer);
                } catch (Exception e) {
                    // Code 0 with an empty message marks a local parse error, as opposed to a
                    // server error from onFail.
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
        }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), themeId);
        api_query_theme_detail.excute();
    }

}
