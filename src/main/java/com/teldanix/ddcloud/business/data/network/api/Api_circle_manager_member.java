/*
 * Sends one member-management action for a circle to the backend as the "manageMember" command.
 * The action is one of adding the target as a friend, granting or removing admin rights, or
 * removing the target from the circle. excute() schedules postData() on the Android main thread,
 * which packs the current user's id, the target's id, the action code, the circle id and the short
 * token into one JSON string under reqData. The callback passes the raw response text to the
 * listener and ends the task through finish(). A token timeout refreshes the token and re-sends
 * the request when the refresh succeeds.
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

//调用圈子成员管理接口
public class Api_circle_manager_member extends PostTask {
    //定义本接口的参数所需要的常量
    public static String MANAGER_MEMBER_加好友="A";//通过对象的custid加好友
    /**
     * manageType is copied into reqData as passed, for example "U" to make targetCustId an admin
     * of circleId.
     */
    public static String MANAGER_MEMBER_设立管理员="U";//设置成员为管理员
    public static String MANAGER_MEMBER_移除管理员="R";//解除成员管理员
    public static String MANAGER_MEMBER_移出圈子="D";//踢出圈子
    ////定义本接口的参数
    private String targetCustId;
    private String manageType;
    private String circleId;

    /**
     * 构造函数
     * @param callback 调用处的回调接口
     * @param targetCustId 被操作对象的custid
     * @param manageType 对被操作对象的管理行为类型A=加好友；R=解除管理员；U=设置为管理员；D=踢出本圈子
     * @param circleId 圈子id
     */
    public Api_circle_manager_member(NetworkTaskListner callback, String targetCustId, String manageType, String circleId){
        super(callback);//调用父类的的构造函数
        this.targetCustId=targetCustId;
        this.manageType=manageType;
        this.circleId=circleId;
    }
    @Override
    public boolean prepare() {
        //无需准备工作，直接返回true
        return true;
    }

    @Override
    public void excute() {
        // With the main Looper, the request is built on the UI thread after excute() has returned.
        Handler h=new Handler(Looper.getMainLooper());//先创建handler（利用安卓系统的主线程）
        h.post(new Runnable() {
            @Override
            public void run() {
                // Errors while building or sending are caught here; the catch calls no listener
                // method itself, only finish(TaskState.FAIL).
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
        ajaxParams.put("cmdId","manageMember");

        // custId is the logged-in user performing the action and targetCustId the member acted on;
        // custId and shortToken are re-read from AccountInfo on each call, defaulting to empty
        // strings.
        JSONObject jsonObjectReqData=new JSONObject();//创建JSONObject对象

        //把所有用户需要提交的参数放入JSONObject对象
        jsonObjectReqData.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""));
        jsonObjectReqData.put("targetCustId", targetCustId);
        jsonObjectReqData.put("manageType", manageType);
        jsonObjectReqData.put("circleId", circleId);
        jsonObjectReqData.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));
        // Example body: cmdId=manageMember and
        // reqData={"custId":"me","targetCustId":"m2","manageType":"D","circleId":"c1",...} to
        // remove m2 from c1.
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
                // The task is ended as FAIL first; after a successful refresh excute() runs this
                // same object again, so the new request reads the stored token afresh.
                finish(TaskState.FAIL);

                Api_refresh_token refresh_token=new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        //token刷新成功
                        excute();//重新执行当前接口
                    }

                    // A refresh failure is passed to the caller as a failure.
                    @Override
                    public void onFail(int ResultCode, String msg) {
                        if(mListner!=null){
                            mListner.onFail(ResultCode, msg);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean isCloudToken) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken",""));
                // The refresh call uses the stored userId and refreshToken, each empty when unset.
                refresh_token.excute();
            }

        });

    }
}
