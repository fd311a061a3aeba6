/*
 * Fetches the topics linked to one circle from the server and hands them to the load listener as a
 * list of ThemeInfoVO. getNetworkData builds the API call around a callback and then starts it
 * with excute. The callback turns the JSON reply into models and reports through the
 * dataLoadListener inherited from BaseDataTask. getLocalData is empty, so nothing cached is read
 * before or after the request.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.data.model.ThemeInfoVO;
import com.teldanix.ddcloud.business.data.network.api.Api_circle_query_theme;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: QueryCircleTheme
 * @Description: 圈子关联话题查询
 */

public class QueryCircleTheme extends BaseDataTask {


    /**
     * The four query values are kept as given and are only read when getNetworkData builds the
     * request.
     */
    private String circleId;
    private String themeId;
    private String queryTerm;
    private String isHot;

    public QueryCircleTheme(LoadDataListener dataLoadListener, String circleId, String themeId, String queryTerm, String isHot) {
        super(dataLoadListener);
        this.circleId = circleId;
        this.themeId = themeId;
        this.queryTerm = queryTerm;
        this.isHot = isHot;
    }

    @Override
    protected void getLocalData() throws SQLException {

    }

    @Override
    protected void getNetworkData() {
        // The API receives the stored values in the order circleId, queryTerm, themeId, isHot,
        // which is not the constructor's order, so keep the two in step when adding or moving
        // parameters.
        Api_circle_query_theme api_circle_query_theme = new Api_circle_query_theme(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // optJSONArray returns null when "infoList" is missing, and array.length()
                    // then throws; the listener is told the load failed.
                    JSONArray array = object.optJSONArray("infoList");
                    ArrayList<ThemeInfoVO> infoList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is mapped to a ThemeInfoVO in reply order; a non-object
                        // element makes getJSONObject throw and the whole load fails.
                        ThemeInfoVO model = JsonParse.parseJson(array.getJSONObject(i), ThemeInfoVO.class);
                        infoList.add(model);
                    }
                    dataLoadListener.onDataLoadSuccess(infoList);
                } catch (Exception e) {
                    // Any exception in parsing ends as code 0 with an empty message, which callers
                    // can tell apart from a server error passed on by onFail.
                    dataLoadListener.onDataLoadFail(0, "");
                } finally {
                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                dataLoadListener.onDataLoadFail(errorNo, info);
            }

            // A token timeout reaches no listener, so the caller gets neither success nor failure
            // in that case.
            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, circleId, queryTerm, themeId, isHot);
        api_circle_query_theme.excute();
    }
}
