/*
 * Asks the backend, with the "queryTheme" command, for topics of a circle, narrowed by a search
 * term, a topic id or a hot-only flag, and passes the raw response text to the caller's listener.
 * excute() schedules postData() on the Android main thread. postData() puts the user's id, the
 * four query values and the short token into one JSON string under reqData and posts it with
 * DDHttp. The task is ended through finish() on success or failure, and a token timeout refreshes
 * the token and runs the query again once the refresh succeeds.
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

//调用查询圈子主题接口
public class Api_circle_query_theme extends PostTask {
    ////定义本接口的参数
    private String circleId;
    private String queryTerm;
    private String themeId;
    /**
     * isHot is a string, not a boolean, and goes into reqData unchanged.
     */
    private String isHot;
    /**
     * 构造函数
     * @param callback 调用处的回调接口
     * @param  circleId 圈子id
     * @param  queryTerm 检索条件
     * @param  themeId 指定主题id
     * @param  isHot 是否只查询热门
     *
     *
     */
    public Api_circle_query_theme(NetworkTaskListner callback, String circleId, String queryTerm, String themeId, String isHot){
        super(callback);//调用父类的的构造函数
        this.circleId=circleId;
        this.themeId=themeId;
        this.queryTerm=queryTerm;
        this.isHot=isHot;

    }
    @Override
    public boolean prepare() {
        //无需准备工作，直接返回true
        return true;
    }

    @Override
    public void excute() {
        // The query runs on the UI thread after excute() has returned, because the Handler is tied
        // to the main Looper.
        Handler h=new Handler(Looper.getMainLooper());//先创建handler（利用安卓系统的主线程）
        h.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions while building or sending, such as a JSONException from put(), are
                // caught here; the catch calls only finish(TaskState.FAIL), no listener method.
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
        ajaxParams.put("cmdId","queryTheme");

        JSONObject jsonObjectReqData=new JSONObject();//创建JSONObject对象

        //把所有用户需要提交的参数放入JSONObject对象
        jsonObjectReqData.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""));
        jsonObjectReqData.put("circleId", circleId);
        jsonObjectReqData.put("queryTerm", queryTerm);
        jsonObjectReqData.put("themeId", themeId);
        // With Android's JSONObject a null value removes its key, so a null queryTerm, themeId or
        // isHot is left out of reqData rather than sent as null.
        jsonObjectReqData.put("isHot", isHot);
        // shortToken, like custId, is re-read from AccountInfo on each call with an empty-string
        // default, so a retried query carries the token stored at that moment.
        jsonObjectReqData.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));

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
                // The task is finished as FAIL before refreshing; on refresh success excute()
                // repeats the query on this same object.
                finish(TaskState.FAIL);

                Api_refresh_token refresh_token=new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        //token刷新成功
                        excute();//重新执行当前接口
                    }

                    // A refresh failure is passed on to the caller's onFail.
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
