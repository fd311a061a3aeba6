/*
 * Refreshes the names and avatars the Rong IM cache shows for the user's friends and mirrors that
 * friend list into a local table. getNetworkData fetches the friends, pushes each into RongIM's
 * user info cache, then inserts or updates a BaseFriendModel per friend and deletes stored rows
 * whose id is not in the reply. After that it calls runLocalData from the base task; getLocalData
 * reads every stored BaseFriendModel row and reports it to the listener.
 */
package com.teldanix.ddcloud.business.data.network.datamanager.contruction;

import android.net.Uri;

import com.teldanix.ddcloud.business.bean.ConnectFriendBean;
import com.teldanix.ddcloud.business.data.model.BaseFriendModel;
import com.teldanix.ddcloud.business.data.network.api.Api_query_Myfriends;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.BaseDataTask;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 主要用来刷新RY的头像、名字
 */

public class RefreshUserInfoToRY extends BaseDataTask {


    public RefreshUserInfoToRY(LoadDataListener dataLoadListener) {
        super(dataLoadListener);
    }

    /**
     * Reports the whole stored friend table, which is empty until a sync has saved something.
     */
    @Override
    protected void getLocalData() throws SQLException {
        Dao<BaseFriendModel, ?> baseFriendModelDao = helper.getDao(BaseFriendModel.class);
        ArrayList<BaseFriendModel> list = (ArrayList<BaseFriendModel>) baseFriendModelDao.queryForAll();
        dataLoadListener.onDataLoadSuccess(list);
    }

    @Override
    protected void getNetworkData() {
        // The request is sent with the fixed arguments "1" and "R".
        Api_query_Myfriends Api_query_Myfriends = new Api_query_Myfriends(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                // Gson maps the reply onto ConnectFriendBean fields directly, without JsonParse as
                // the other tasks use.
                Gson gson = new Gson();
                // This parse sits outside any try, so malformed JSON throws out of onSuccess.
                ConnectFriendBean connectFriendBean = gson.fromJson(result.toString(), ConnectFriendBean.class);
                // Without friends in the reply the cache refresh is skipped, but the storage step
                // below still runs.
                if (connectFriendBean.friendInfoList != null) {
                for (ConnectFriendBean.FriendInfoList info : connectFriendBean.friendInfoList) {
                    // An empty or null name falls back to custId and an empty or null headUrl to a
                    // fixed default image.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(info.custId, info.usrName == null || info.usrName.equals("") ? info.custId : info.usrName,
                            info.headUrl == null || info.headUrl.equals("") ? Uri.parse("http://images.example/1501505032323f32a6165-5d6d-4108-88a2-5f64be3b4aec.png") : Uri.parse(info.headUrl)));
                }
                }
                // The cache refresh above is already done and is not undone if storing fails here.
                try {
                    Dao<BaseFriendModel, ?> baseFriendModelDao = helper.getDao(BaseFriendModel.class);
                    ArrayList<String> ids = new ArrayList<>();
                    // If friendInfoList is null this loop throws at once, the catch absorbs it,
                    // and the stored table stays unchanged.
                    for (ConnectFriendBean.FriendInfoList info : connectFriendBean.friendInfoList) {
                        BaseFriendModel model = new BaseFriendModel();
                        model.setCustId(info.custId);
                        model.setUserName(info.usrName);
                        model.setHeadUrl(info.headUrl);
                        // Only custId, name and headUrl are copied, and the raw name and URL are
                        // stored, not the fallbacks given to the cache.
                        baseFriendModelDao.createOrUpdate(model);
                        ids.add(model.getCustId());
                    }
                    // remove local friends no longer returned by the server
                    List<BaseFriendModel> delArray = baseFriendModelDao.queryBuilder().where().notIn("id", ids).query();
                    for (BaseFriendModel delItem : delArray) {
                        // Rows left over from friends no longer returned are removed through each
                        // row's own delele call.
                        delItem.delele();
                    }
                } catch (Exception e) {

                } finally {
                }
                // Runs whether or not storing succeeded, because the catch above lets control fall
                // through to this call.
                runLocalData();
            }

            // A network failure reports nothing and leaves both the cache and the stored table as
            // they were.
            @Override
            public void onFail(int errorNo, String info) {

            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, "1", "R");
        Api_query_Myfriends.excute();
    }
}
