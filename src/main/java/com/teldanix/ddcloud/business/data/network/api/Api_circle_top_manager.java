/*
 * Sends one topManager command that sets the top flag for a batch of circles, as a PostTask whose
 * excute schedules postData on the main looper. postData turns the model list into a circleTops
 * JSON array, puts it into reqData beside the stored user id and access token, and posts it with
 * cmdId to getRootUrl(). On success the listener gets the raw reply, an EventBus event is posted
 * and the state becomes SUCCESS. On a token timeout the task sets FAIL, refreshes the token and
 * reruns excute if the refresh succeeds.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageManagerCircleTopEvent;
import com.teldanix.ddcloud.business.data.model.UploadCircleTopsModel;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子置顶管理接口
 */
public class Api_circle_top_manager extends PostTask {

    /**
     * Kept by reference and read only when postData runs, so changes the caller makes before then
     * are sent; a null list makes the loop throw, which the catch in excute turns into FAIL with
     * no listener call.
     */
    private ArrayList<UploadCircleTopsModel> list;

    public Api_circle_top_manager(NetworkTaskListner l, ArrayList<UploadCircleTopsModel> list) {
        super(l);
        this.list = list;
    }

    @Override
    public boolean prepare() {
        // No check of the list here; the task always reports ready.
        return true;
    }

    @Override
    public void excute() {
        // postData runs later on the main thread; excute itself returns right away.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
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

    private void postData() throws Exception {

        DDHttp http = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());

        AjaxParams param = new AjaxParams();

        param.put("cmdId", "topManager"); //接口名称

        JSONObject jo = new JSONObject();
        jo.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));//用户id
        jo.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        JSONArray array = new JSONArray();
        // One object per model, in list order, each holding only circleId and isTop; for two
        // models the array has two objects, and an empty list sends an empty circleTops array.
        for (UploadCircleTopsModel model : list) {
            JSONObject o = new JSONObject();
            o.put("circleId", model.getCircleId());
            o.put("isTop", model.getIsTop());
            array.put(o);
        }
        jo.put("circleTops", array);//参数

        param.put("reqData", jo.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String content) {
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                // Posted after the listener call on every onSuccess, whatever the reply body says.
                EventBus.getDefault().post(new MessageManagerCircleTopEvent(""));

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
            public void onTokenTimeOut(boolean load, int errorNo, String strMsg) {

                // FAIL is set before the refresh begins; the refresh task takes the stored user id
                // and refresh token as they are at this moment.
                finish(TaskState.FAIL);

                //自动刷新token
                Api_refresh_token refresh_token = new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object resultObject) {
                        // Starts over from excute, so the list is serialized again and the access
                        // token is read afresh from AccountInfo.
                        Api_circle_top_manager.this.excute();
                    }

                    // A failed refresh is passed on to the caller's listener through onFail.
                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                    }

                    // A timeout reported by the refresh task itself is ignored: the listener hears
                    // nothing and no retry starts.
                    @Override
                    public void onTokenTimeOut(boolean load) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));

                refresh_token.excute();

            }
        });
    }
}
