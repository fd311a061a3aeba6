/*
 * Sends the current user's request to join a circle, with a reason, to the backend as the
 * "sendApply" command and reports the result to the caller's listener. excute() schedules
 * postData() on the Android main thread. postData() packs the user's id, the circle id, the reason
 * and the short token into one JSON string under reqData for DDHttp. The callback passes the raw
 * response text on and ends the task with finish(). A token timeout refreshes the token with
 * Api_refresh_token and repeats the application once the refresh succeeds.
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

//调用申请加入圈子接口
public class Api_circle_send_apply extends PostTask {
    ////定义本接口的参数
    private String circleId;
    /**
     * applyReason goes into reqData verbatim; nothing here trims it or checks it for emptiness.
     */
    private String applyReason;

    /**
     * 构造函数
     * @param callback 调用处的回调接口
     * @param circleId 圈子id
     * @param applyReason 加入理由
     */


    public Api_circle_send_apply(NetworkTaskListner callback, String circleId,String applyReason){
        super(callback);//调用父类的的构造函数
        this.circleId=circleId;
        this.applyReason=applyReason;
    }
    @Override
    public boolean prepare() {
        //无需准备工作，直接返回true
        return true;
    }

    @Override
    public void excute() {
        // The main Looper handler defers the request until after excute() returns and runs it on
        // the UI thread.
        Handler h=new Handler(Looper.getMainLooper());//先创建handler（利用安卓系统的主线程）
        h.post(new Runnable() {
            @Override
            public void run() {
                // An error while building or sending is caught here; the catch itself calls only
                // finish(TaskState.FAIL), no listener method.
                try {
                    postData();
                } catch (Exception e){
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");

                    finish(TaskState.FAIL);//state值FAIL表示该任务执行失败
                }
            }
        });

    }
    /**
     * 真正执行的代码块
     */
    private void postData() throws Exception{


        DDHttp ddHttp=new DDHttp();
        //本接口的地址
        DDUrl ddUrl=new DDUrl(getRootUrl());//这个地址的参数就是rootUrl
        AjaxParams ajaxParams=new AjaxParams();
        ajaxParams.put("cmdId","sendApply");

        // custId and shortToken are read from AccountInfo now, empty when unset, so a repeat after
        // a token refresh sends the values stored at that time.
        JSONObject jsonObjectReqData=new JSONObject();//创建JSONObject对象

        //把所有用户需要提交的参数放入JSONObject对象
        jsonObjectReqData.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""));
        jsonObjectReqData.put("circleId", circleId);
        jsonObjectReqData.put("applyReason", applyReason);
        jsonObjectReqData.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));

        // Example: circleId "c1" with reason "hi" gives
        // reqData={"custId":...,"circleId":"c1","applyReason":"hi","shortToken":...}.
        ajaxParams.put("reqData",jsonObjectReqData.toString());

        //参数全部上传完毕后上传这些参数发送给后台
        ddHttp.postContentString(ddUrl.getUrl(), ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                if(mListner!=null){
                    mListner.onSuccess(s);//调回调
                }
                finish(TaskState.SUCCESS);//state值SUCCESS表示任务执行成功
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(mListner!=null){

                    try {
                        mListner.onFail(errorNo, strMsg);
                    }catch (Exception e){
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();
                    }
                }
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isCloudToken, int errorNo, String strMsg) {
                // The task is finished as FAIL before the refresh; a successful refresh then calls
                // excute() on this same object and sends the application again.
                finish(TaskState.FAIL);

                Api_refresh_token refresh_token=new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        //token刷新成功
                        excute();//重新执行当前接口
                    }

                    // A failed refresh is passed on to the caller's onFail.
                    @Override
                    public void onFail(int ResultCode, String msg) {
                        if (mListner != null) {
                            mListner.onFail(ResultCode, msg);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean isCloudToken) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken",""));
                refresh_token.excute();
            }

        });

    }
}
