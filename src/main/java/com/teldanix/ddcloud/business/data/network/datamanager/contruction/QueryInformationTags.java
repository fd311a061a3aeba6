/*
 * Keeps a local table of message modules in step with the server and reports the stored table to
 * the listener. getLocalData reads every MessageMoudle row through the DAO from the inherited
 * helper. getNetworkData fetches the module list, inserts or updates each entry, deletes rows
 * whose id is not among those returned, then calls getLocalData so the listener receives the table
 * as stored after syncing. Any failure during that sync is reported as code 0 with an empty
 * message.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import com.teldanix.ddcloud.business.bean.MessageMoudle;
import com.teldanix.ddcloud.business.data.network.api.Api_Message_Module;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: QueryInformationTags
 */

public class QueryInformationTags extends BaseDataTask {


    public QueryInformationTags(LoadDataListener dataLoadListener) {
        super(dataLoadListener);
    }

    @Override
    protected void getLocalData() throws SQLException {
        // Reads all stored rows, so the listener gets whatever the last sync left behind,
        // including an empty list before any sync.
        Dao<MessageMoudle, ?> messageMoudleDao = helper.getDao(MessageMoudle.class);
        ArrayList<MessageMoudle> list = (ArrayList<MessageMoudle>) messageMoudleDao.queryForAll();
        dataLoadListener.onDataLoadSuccess(list);
    }

    @Override
    protected void getNetworkData() {
        Api_Message_Module query_Information_tags = new Api_Message_Module(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject homePageObj = new JSONObject(result.toString());
                    JSONArray modelLabelInfo = homePageObj.optJSONArray("moduleInfoList");
                    // The same DAO is used both to save the server's modules and to find the rows
                    // to delete.
                    Dao<MessageMoudle, ?> messageMoudleDao = helper.getDao(MessageMoudle.class);
                    ArrayList<String> ids = new ArrayList<>();
                    for (int i = 0; i < modelLabelInfo.length(); i++) {
                        MessageMoudle moudle = JsonParse.parseJson(modelLabelInfo.getJSONObject(i), MessageMoudle.class);
                        // createOrUpdate lets a module already stored be overwritten in place
                        // rather than duplicated.
                        messageMoudleDao.createOrUpdate(moudle);
                        // The collected ids decide which rows survive the cleanup below.
                        ids.add(moudle.getModuleId());
                    }
                    // remove local modules no longer returned by the server
                    List<MessageMoudle> delArray = messageMoudleDao.queryBuilder().where().notIn("id", ids).query();
                    for (MessageMoudle delItem : delArray) {
                        delItem.delele();
                    }
                    // The listener sees the table as read back after the sync, not the list just
                    // parsed from the reply.
                    getLocalData();
                } catch (Exception e) {
                    // An exception anywhere in saving or deleting stops the sync partway, and rows
                    // already written stay written.
                    dataLoadListener.onDataLoadFail(0, "");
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
        query_Information_tags.excute();
    }
}
