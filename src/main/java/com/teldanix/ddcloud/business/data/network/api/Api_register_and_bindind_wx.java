/*
 * Sends a user registration that also carries a WeChat id. excute hands postData to the main
 * thread's Looper. postData builds a JSON reqData from the constructor's four values, the device
 * MAC and a fixed platform code, and DDHttp posts it under cmdId usrRegist. The AjaxCallBack
 * passes success or failure to mListner and then finishes the task as SUCCESS or FAIL.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.json.JSONObject;

public class Api_register_and_bindind_wx extends PostTask{


    private String usrMp;
    private String authCode;
    private String wechatId;
    private String areaCode;

    /**
     * All four values are stored as given and not checked. A null value leaves its key out of
     * reqData, because JSONObject.put with a null value removes that mapping.
     */
    public Api_register_and_bindind_wx(NetworkTaskListner listner, String usrMp, String authCode, String wechatId,String areaCode) {
        super(listner);
        this.usrMp = usrMp;
        this.authCode = authCode;
        this.wechatId = wechatId;
        this.areaCode = areaCode;
    }

    @Override
    public boolean prepare() {
        //先执行检查再决定是否往下有请求
        return true;
    }

    @Override
    public void excute() {
        // The Handler is bound to the main Looper, so the request is built and sent on the main
        // thread whichever thread calls excute. If building throws, the catch below only finishes
        // the task as FAIL, and mListner is not called.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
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
     * Each call creates a new DDHttp and reads the root URL again, so nothing carries over between
     * runs of the task.
     */
    private void postData() throws Exception{
        DDHttp dd = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "usrRegist");
        JSONObject obj = new JSONObject();
        obj.put("usrMp", usrMp);
        obj.put("authCode", authCode);
        obj.put("wechatId",wechatId);
        obj.put("areaCode",areaCode);
        obj.put("macUrl", Util.getMac());//获取MAC地址
        obj.put("appPlatform", "01");
        params.put("reqData", obj.toString());
        dd.postContentString(url.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                if(mListner!=null)
                    mListner.onSuccess(data);
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(mListner!=null){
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
                // A token timeout only finishes the task as FAIL. mListner is not told, and no
                // token refresh or resend happens here, unlike the report and search tasks in this
                // package.
                finish(TaskState.FAIL);
            }
        });

    }
}
