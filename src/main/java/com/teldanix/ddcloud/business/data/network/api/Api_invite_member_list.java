/*
 * Asks the server, through its "inviteMembers" command, to invite a list of contacts into a
 * circle. excute queues postData on the main thread. postData builds a JSON object from the stored
 * user id and access token plus the circle id, a single customer id and the list, then sends it as
 * form data. Success and failure reach the listener before the task is finished. A token timeout
 * finishes the task as failed and refreshes the token; if the refresh succeeds, excute runs again
 * with the same fields.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：邀请联系人入圈
 */
public class Api_invite_member_list extends PostTask {

    private String circleId;
    private final String inviteCustId;
    /**
     * The constructor keeps a reference to the list, which is read only when postData runs.
     * Entries added after construction but before the post are therefore sent too.
     */
    private final List<JSONObject>  list;

    public Api_invite_member_list(NetworkTaskListner l, String circleId, String inviteCustId, List<JSONObject> list) {
        super(l);
        this.circleId = circleId;
        this.inviteCustId = inviteCustId;
        this.list = list;
    }

    /**
     * Always returns true; the constructor inputs are not checked.
     */
    @Override
    public boolean prepare() {
        return true;
    }

    /**
     * 主题线程中执行网络请求
     */
    @Override
    public void excute() {
        // postData is queued on the main looper rather than run inline, so excute returns before
        // the request is built.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Exceptions thrown while building or posting end the task as FAIL; the
                    // listener is not called on this path.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    /**
     * 上传数据
     *
     * @throws Exception
     */
    private void postData() throws Exception {
        DDHttp httpClient = new DDHttp();
        DDUrl durl = new DDUrl(getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "inviteMembers");

        JSONObject reqData = new JSONObject();
        // The signed-in user's id goes under the inviteCustId key, while the inviteCustId field is
        // sent as custId. The two keys therefore carry different ids.
        reqData.put("inviteCustId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        reqData.put("circleId", circleId);
        reqData.put("custId", inviteCustId);
        // The List is wrapped in a JSONArray so it is sent as a JSON array.
        reqData.put("custIdList", new JSONArray(list));
        reqData.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", reqData.toString());
        httpClient.postContentString(durl.getUrl(), params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        if (mListner != null) {
                            mListner.onSuccess(content);
                        }
                        // The task is finished only after the listener has seen the response text.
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
                    public void onTokenTimeOut(boolean isTimeOut, int errNo, String strMsg) {
                        // The task is finished as FAIL before the refresh starts. If the resend
                        // later succeeds, finish is reached again with SUCCESS.
                        finish(TaskState.FAIL);
                        Api_refresh_token api = new Api_refresh_token(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object json) {
                                // 刷新令牌成功后重新请求
                                Api_invite_member_list.this.excute();
                            }

                            @Override
                            public void onFail(int errorNo, String strMsg) {
                                // A failed refresh is reported to the listener, and finish is not
                                // called again here.
                                if (mListner != null) {
                                    mListner.onFail(errorNo, strMsg);
                                }
                            }

                            // A token timeout during the refresh itself is ignored, so the
                            // listener gets no call in that case.
                            @Override
                            public void onTokenTimeOut(boolean isTimeOut) {
                            }
                        },
                                AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                                AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
                        api.excute();
                    }
                });
    }
}
