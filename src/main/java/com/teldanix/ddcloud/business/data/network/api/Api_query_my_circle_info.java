/*
 * Queries circle information with cmdId queryMyCircleInfo. It sends a caller-chosen custId,
 * sortOrder, circleName and removeComFlag, plus the stored access token, as a JSON reqData field.
 * excute defers postData to the main looper, and the DDHttp callback forwards the raw response or
 * error to the listener before setting SUCCESS or FAIL. On a token timeout Api_refresh_token runs
 * with the stored user id and refresh token. If the refresh succeeds, excute is called again with
 * the same four field values.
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
 *  cmdId: queryMyCircleInfo
 *  reqData: custId, sortOrder, circleName, removeComFlag, shortToken
 */

public class Api_query_my_circle_info extends PostTask {
    /**
     * Unlike the other queries here, custId comes from the caller rather than AccountInfo. The
     * refresh below still uses the stored user id, not this field.
     */
    private String custId;
    private String sortOrder;
    private String circleName;
    private String removeComFlag;

    public Api_query_my_circle_info(NetworkTaskListner listener, String custId, String sortOrder, String circleName, String removeComFlag) {
        super(listener);
        this.custId = custId;
        this.sortOrder = sortOrder;
        this.circleName = circleName;
        this.removeComFlag = removeComFlag;
    }

    @Override
    public boolean prepare() {
        // None of the four values is checked before the request is sent.
        return true;
    }

    @Override
    public void excute() {
        // Only queues the work. Exceptions from postData are caught inside the Runnable on the
        // main thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Sets FAIL without calling mListner, so the listener learns of this failure
                    // only through the task state.
                    finish(TaskState.FAIL);
                }

            }
        });
    }

    private void postData() throws Exception {
        final DDHttp http = new DDHttp();
        final DDUrl url = new DDUrl(getRootUrl());
        final AjaxParams param = new AjaxParams();

        param.put("cmdId", "queryMyCircleInfo");
        JSONObject json = new JSONObject();

        json.put("custId", custId);
        json.put("sortOrder", sortOrder);
        json.put("circleName", circleName);
        json.put("removeComFlag", removeComFlag);
        // Only the token is read at send time. A resend after a refresh can therefore carry a
        // newer token, while the four fields stay as the constructor set them.
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        param.put("reqData", json.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        if (null != mListner) {
                            mListner.onSuccess(responseInfo);
                        }
                        finish(TaskState.SUCCESS);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (null != mListner) {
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
                    public void onTokenTimeOut(boolean isRefrash, int errorNo, String strMsg) {
                        // FAIL is set before the refresh starts. The listener is not told of the
                        // timeout itself, only of a failed refresh through onFail.
                        finish(TaskState.FAIL);
                        new Api_refresh_token(new NetworkTaskListner() {

                            @Override
                            public void onTokenTimeOut(boolean isRefrash) {
                            }

                            @Override
                            public void onSuccess(Object obj) {

                                // Re-enters excute, so a new postData builds the request again.
                                excute();
                            }

                            @Override
                            public void onFail(int errorNo, String strMsg) {
                                if (mListner != null) {
                                    mListner.onFail(errorNo, strMsg);
                                }
                            }
                        }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
                    }
                }
        );
    }
}
