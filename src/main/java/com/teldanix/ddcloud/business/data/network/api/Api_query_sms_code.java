/*
 * Sends the sendSmsCode command for the usrMp, purpose and areaCode values and hands the reply
 * text to the listener unchanged. excute posts postData onto the main looper, and postData puts
 * the three constructor values into a JSON reqData string and posts it to the root URL. No
 * AccountInfo value is read. A token timeout just finishes the task as FAIL, with no refresh.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.json.JSONObject;

public class Api_query_sms_code extends PostTask {

    /**
     * Sent exactly as given, alongside areaCode and purpose; none of the three is checked for null
     * or empty.
     */
    private String usrMp;
    private String purpose;
    private String areaCode;

    public Api_query_sms_code(NetworkTaskListner lister, String usrMp, String purpose,String areaCode) {
        super(lister);
        this.usrMp = usrMp;
        this.purpose = purpose;
        this.areaCode = areaCode;
    }

    @Override
    public boolean prepare() {
        // No checks are needed before sending, so the task always reports itself ready.
        return true;
    }

    @Override
    public void excute() {
        // Posting to the main looper runs postData later on the UI thread, whatever thread called
        // excute.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    // A failure while building or sending ends the task as FAIL, and the listener
                    // is not told on this path.
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    finish(TaskState.FAIL);

                }

            }
        });

    }

    private void postData() throws Exception {

        DDHttp h = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());

        AjaxParams params = new AjaxParams();
        params.put("cmdId", "sendSmsCode");

        JSONObject json = new JSONObject();
        json.put("usrMp",usrMp);
        json.put("purpose",purpose);
        json.put("areaCode",areaCode);

        params.put("reqData", json.toString());

        h.postContentString(url.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                // The listener receives the reply before finish marks the task done.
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
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // There is no retry here: the listener gets no callback and the task simply ends
                // as FAIL.
                finish(TaskState.FAIL);
            }
        });
    }
}
