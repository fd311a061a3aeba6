/*
 * Invites one contact into a circle through the server's "inviteMembers" command. excute queues
 * postData on the main thread. postData combines the stored user id and access token with the
 * circle id, the admin flag and the invitee id into a JSON object and posts it as form data. The
 * listener gets the response or the error before the task is finished. On a token timeout the task
 * is finished as failed, the token is refreshed with the stored refresh token, and a successful
 * refresh runs excute again.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.json.JSONObject;

/**
 * 功能描述：邀请联系人入圈
 */
public class Api_invite_members extends PostTask {

    private String circleId;
    /**
     * isCircleAdmin is a String and is sent as given under the key of the same name. A null value
     * drops the key from reqData.
     */
    private String isCircleAdmin;
    private final String inviteCustId;

    public Api_invite_members(NetworkTaskListner l, String circleId, String isCircleAdmin, String inviteCustId) {
        super(l);
        this.circleId = circleId;
        this.isCircleAdmin = isCircleAdmin;
        this.inviteCustId = inviteCustId;
    }

    /**
     * Always true: no field is checked before sending.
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
        // The Handler ties the work to the main looper. postData runs later on the main thread,
        // and excute does not wait for it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Errors here finish the task as FAIL without a listener callback.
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
        // The inviteCustId key carries the signed-in user's id. The invitee, passed in as
        // inviteCustId, is sent under custId.
        reqData.put("inviteCustId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        reqData.put("circleId", circleId);
        reqData.put("isCircleAdmin", isCircleAdmin);
        reqData.put("custId", inviteCustId);
        // The access token is read when postData runs, so a resend after a refresh uses whatever
        // is stored then.
        reqData.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", reqData.toString());
        httpClient.postContentString(durl.getUrl(), params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        if (mListner != null) {
                            mListner.onSuccess(content);
                        }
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
                        // FAIL is recorded before refreshing. If the resend later succeeds, finish
                        // is reached again with SUCCESS.
                        finish(TaskState.FAIL);
                        Api_refresh_token api = new Api_refresh_token(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object json) {
                                // 刷新令牌成功后重新请求
                                Api_invite_members.this.excute();
                            }

                            @Override
                            public void onFail(int errorNo, String strMsg) {
                                // A failed refresh reaches the listener through onFail, and no
                                // further finish call is made.
                                if (mListner != null) {
                                    mListner.onFail(errorNo, strMsg);
                                }
                            }

                            // A token timeout from the refresh request is not passed on to the
                            // listener.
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
