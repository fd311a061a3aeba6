/*
 * Loads one page of call records of a given query type and passes them to the load listener as a
 * list of PhoneConversationModel. getNetworkData sends queryType and pageNum to the API, starts it
 * with excute, and the callback turns the "list" array into models. Any parse error becomes a
 * failure with code 0, and server failures keep their own code. getLocalData is empty, so nothing
 * is cached.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.data.model.PhoneConversationModel;
import com.teldanix.ddcloud.business.data.network.api.Api_query_phone_conversation;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: QueryPhoneConversation
 * @Description: 查询通话记录
 */

public class QueryPhoneConversation extends BaseDataTask {

    /**
     * Sent in the order queryType, pageNum; both stay as the caller passed them.
     */
    private String queryType;
    private String pageNum;

    public QueryPhoneConversation(LoadDataListener dataLoadListener, String queryType, String pageNum) {
        super(dataLoadListener);
        this.queryType = queryType;
        this.pageNum = pageNum;
    }

    @Override
    protected void getLocalData() throws SQLException {

    }

    @Override
    protected void getNetworkData() {
        Api_query_phone_conversation api_query_phone_conversation = new Api_query_phone_conversation(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                ArrayList<PhoneConversationModel> resultList = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // When "list" is missing this is null; array.length() then throws, so the load
                    // fails rather than giving an empty page.
                    JSONArray array = object.optJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        PhoneConversationModel model = JsonParse.parseJson(array.getJSONObject(i), PhoneConversationModel.class);
                        resultList.add(model);
                    }
                    dataLoadListener.onDataLoadSuccess(resultList);
                } catch (Exception e) {
                    // A single bad element fails the whole page, and no partial list is delivered.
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
        }, queryType, pageNum);
        // Nothing is sent until excute runs, and the reply arrives later through the callback.
        api_query_phone_conversation.excute();
    }

}
