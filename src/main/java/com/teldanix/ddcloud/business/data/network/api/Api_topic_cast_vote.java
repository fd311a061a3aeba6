/*
 * Posts a castVote command for a vote. excute queues postData on the main looper, which sends the
 * stored userId as custId, the given voteId, option and manageType, and the stored access token in
 * the JSON reqData. manageType is passed through unchanged, for example one of the two string
 * constants. Success gives the listener the raw response string and a failure gives the error code
 * and message. A token timeout triggers a refresh and then excute again.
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
 * 提交或关闭投票
 */
public class Api_topic_cast_vote extends PostTask {
    /**
     * Neither constant is checked against manageType; whatever string the constructor receives is
     * sent. Passing this one puts "manageType":"A" into reqData.
     */
    public static final String MANAGE_TYPE_提交投票 = "A";
    public static final String MANAGE_TYPE_关闭 = "N";

    private String voteId;
    private String option;
    private String manageType;

    /**
     * option and manageType are stored and sent as given; nothing here validates them or ties
     * option to the voteId.
     */
    public Api_topic_cast_vote(NetworkTaskListner listner, String voteId, String option, String manageType) {
        super(listner);

        this.voteId = voteId;
        this.option = option;
        this.manageType = manageType;
    }

    @Override
    public boolean prepare() {
        // Always reports ready, with no check of voteId, option or manageType.
        return true;
    }

    @Override
    public void excute() {
        // Queued on the main looper, so postData runs after excute has returned, and retries take
        // the same path.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // An exception from postData finishes the task as FAIL, but the listener gets
                    // no callback.
                    finish(TaskState.FAIL);
                }
            }
        });

    }

    private void postData() throws Exception {
        DDHttp http = new DDHttp();

        // The URL is only the inherited root; what differs between these tasks is the cmdId and
        // the reqData JSON.
        DDUrl url = new DDUrl(this.getRootUrl());
        AjaxParams param = new AjaxParams();

        param.put("cmdId", "castVote");
        //data里面的json字符串
        JSONObject data = new JSONObject();
        data.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        data.put("voteId", voteId);
        data.put("option", option);
        // A null manageType or option is dropped from reqData, since org.json removes keys mapped
        // to null.
        data.put("manageType", manageType);
        data.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        param.put("reqData", data.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                // The listener is notified before the task finishes, and a null listener still
                // gives SUCCESS.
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
            public void onTokenTimeOut(boolean isTokenTimeOut, int errorNo, String strMsg) {
                // FAIL is set before the refresh. On refresh success excute() re-sends the same
                // vote or close with the new token; a refresh failure reaches the listener's
                // onFail.
                finish(TaskState.FAIL);
                // The refresh is built from the stored userId and the stored refresh token.
                Api_refresh_token tokenTask = new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String strMsg) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, strMsg);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean refreshtokenTimeOut) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
                tokenTask.excute();
            }
        });
    }
}
