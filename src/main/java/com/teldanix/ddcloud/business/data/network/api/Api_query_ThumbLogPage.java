/*
 * Queries one page of thumb logs on the server and passes the raw reply to the listener given at
 * construction. excute moves onto the main looper and calls postData, which sends cmdId
 * queryThumbLogPage with a JSON reqData made of the stored user id, the three constructor values
 * and the stored access token. The request callback ends the task as SUCCESS or FAIL. On a token
 * timeout it runs Api_refresh_token and, if that succeeds, calls excute again on this same
 * instance.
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

public class Api_query_ThumbLogPage extends PostTask {

    /**收藏资讯内容*/
    public final static String COLLECT_资讯内容 = "02";
    /**收藏圈子主题*/
    public final static String COLLECT_圈子主题 = "01";

    private String thumbType;//点赞类型
    private String thumbObj;//点赞对象
    /**
     * Kept as a string and sent unchanged, so "2" goes out as the JSON string "2", not as a
     * number.
     */
    private String pageNum;

    /**
     * 分页查询点赞日志
     *
     * @param thumbType 点赞类型
     * @param thumbObj  点赞对象
     * @param pageNum   页码
     */

    public Api_query_ThumbLogPage(NetworkTaskListner listner, String thumbType, String thumbObj, String pageNum) {
        // Nothing is validated; a null argument is simply left out of reqData, since
        // JSONObject.put removes the key for a null value.
        super(listner);
        this.thumbType = thumbType;
        this.thumbObj = thumbObj;
        this.pageNum = pageNum;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        // Binding the Handler to the main looper means postData runs on the main thread whichever
        // thread calls excute.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Exceptions from building or sending the request end the task as FAIL here
                    // without any listener call.
                    finish(TaskState.FAIL);
                }

            }
        });
    }

    private void postData() throws Exception {
        DDHttp ddhttp = new DDHttp();
        DDUrl ddUrl = new DDUrl(this.getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "queryThumbLogPage");
        JSONObject json = new JSONObject();
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("thumbType", thumbType);
        json.put("thumbObj", thumbObj);
        json.put("pageNum", pageNum);
        // Read on every run, so a retry after a token refresh sends the token AccountInfo holds at
        // that time.
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", json.toString());
        ddhttp.postContentString(ddUrl.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                if (mListner != null) {
                    mListner.onSuccess(o);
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
            public void onTokenTimeOut(boolean isTimeOut, int errorNo, String strMsg) {
                // The task is marked FAIL before the refresh starts; the listener is only called
                // if the refresh itself fails.
                finish(TaskState.FAIL);
                new Api_refresh_token(new NetworkTaskListner() {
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
                    public void onTokenTimeOut(boolean isRefreshToken) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });
    }


}
