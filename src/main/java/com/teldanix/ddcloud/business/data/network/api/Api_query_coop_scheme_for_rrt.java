/*
 * Requests the cooperation scheme list for one cooperation id with the queryScheForRrt command and
 * turns the reply into a list of CoopSchemeModel. excute defers postData to the main thread.
 * postData sends the user id, short token and coopSeq. On success the "coops" array is walked and
 * each entry is mapped through JsonParse before the list reaches the listener. Failures go to the
 * listener's onFail. A token timeout starts a refresh, and excute runs again when the refresh
 * succeeds.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.model.CoopSchemeModel;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目描述  查询合作方案列表
 *
 *
 *
 * "reqData": {
 * 	   "custId":"用户ID",
 * 	   "shortToken":"短token",
 *     "coopSeq":合作ID
 *  }
 *
 * 返回的 "coops" 数组逐项解析为 CoopSchemeModel
 *
 */

public class Api_query_coop_scheme_for_rrt extends PostTask {

    /**
     * Held for the life of the task, so each retry resends the same cooperation id.
     */
    private final String coopSeq;
    public Api_query_coop_scheme_for_rrt(NetworkTaskListner listener, String coopSeq) {
        super(listener);
        this.coopSeq = coopSeq;
    }


    @Override
    public boolean prepare() {
        // Returns true unconditionally, so coopSeq is not validated here.
        return true;
    }

    @Override
    public void excute() {
        //切换到主线程发起请求
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Exceptions from building or sending the request are caught inside the Runnable. They
        // lead to finish with FAIL and no listener call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    /**
     * 构建数据,向服务器提交
     *
     * @throws Exception
     */
    private void postData() throws Exception {
        //添加异步请求类
        DDHttp http = new DDHttp();

        DDUrl ddUrl = new DDUrl(getRootUrl());

        AjaxParams param = new AjaxParams();
        param.put("cmdId", "queryScheForRrt");
        JSONObject json = new JSONObject();
        json.put("custId",AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        // The token is fetched on every build, so a retry after a refresh carries the current
        // stored token.
        json.put("shortToken",AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        json.put("coopSeq",coopSeq);
        //请求body
        param.put("reqData", json.toString());
        http.postContentString(ddUrl.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String baseModel) {
                // The list is created before parsing, so a partial or empty list can still be
                // delivered when parsing stops early.
                ArrayList<CoopSchemeModel> list = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(baseModel);
                    // optJSONArray returns null when "coops" is absent or is not an array. The
                    // loop's null check then skips parsing, and an empty list is sent.
                    JSONArray infos = object.optJSONArray("coops");
                    for (int i = 0; infos != null && i < infos.length(); i++) {
                        // getJSONObject throws if an entry is not an object. For example, with
                        // three entries where the second is a string, the list holds only the
                        // first model when the catch delivers it.
                        JSONObject obj = infos.getJSONObject(i);
                        CoopSchemeModel brandModel = JsonParse.parseJson(obj, CoopSchemeModel.class);
                        list.add(brandModel);
                    }
                    if (mListner != null) {
                        mListner.onSuccess(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mListner != null) {
                        mListner.onSuccess(list);
                    }
                }
                // SUCCESS is recorded after both the normal path and the parse-error path.
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (mListner != null) {
                    try {
                        mListner.onFail(errorNo, strMsg);
                    } catch (Exception e) {
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();
                    }
                }
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isUpdate, int errorNo, String strMsg) {
                // FAIL comes first. If the retry succeeds, this task reaches finish again with
                // SUCCESS.
                finish(TaskState.FAIL);
                //token过期刷新token
                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object object) {
                        excute();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // On refresh failure, the refresh call's code and message reach the
                        // listener in place of the timeout details.
                        if (mListner != null) {
                            mListner.onFail(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean isUpdate) {

                    }

                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });
    }
}
