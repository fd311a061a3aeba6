/*
 * Sends a collect command like the plain collect task but with extra display data: the title, a
 * type, a summary, an image and a URL. excute schedules postData on the main looper; postData
 * assembles reqData from these fields, the stored user id and the stored access token, and posts
 * it with cmdId to getRootUrl(). Replies reach the listener before the task state is set. A token
 * timeout ends the run as FAIL, starts a refresh and, when it succeeds, runs excute again.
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

/***
 * 资源收藏
 **/
public class Api_common_collect_information extends PostTask {

    /**
     * Expected to hold one of the COLLECT_ codes below.
     */
    private String  collectType;//收藏类型    01：圈子主题      02：资讯内容
    private String  collectObj;
    /**
     * These final fields are only copied into reqData; none is checked, and org.json leaves out
     * any that is null.
     */
    private final String title;
    private final String type;
    private final String summary;
    private final String image;
    private final String weburl;

    /**
     * Same codes as in the plain collect task, for use as collectType.
     */
    public static final String COLLECT_资讯内容 = "02";
    public static final String COLLECT_圈子主题 = "01";

    public Api_common_collect_information(NetworkTaskListner l, String collectType, String collectObj, String title,String type,
                                          String summary, String image, String weburl) {
        super(l);
        this.collectType = collectType;
        this.collectObj = collectObj;
        this.title = title;
        this.type = type;
        this.summary = summary;
        this.image = image;
        this.weburl = weburl;

    }

    @Override
    public boolean prepare() {
        // No field is checked; the task always reports ready.
        return true;
    }

    @Override
    public void excute() {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // If postData throws, the task ends as FAIL without the listener hearing of it.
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
        param.put("cmdId", "collect");

        JSONObject jo1 = new JSONObject();
        jo1.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        jo1.put("collectType", collectType);
        jo1.put("collectObj", collectObj);
        // The title goes out under remark, so this request keeps the plain collect task's keys and
        // only adds type, summary, image and url.
        jo1.put("remark", title);
        jo1.put("type", type);
        jo1.put("summary", summary);
        jo1.put("image", image);
        // weburl is sent under the key url.
        jo1.put("url", weburl);
        jo1.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        param.put("reqData", jo1.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {

                if (mListner != null) {

                    mListner.onSuccess(s);
                }

                // Any reply delivered to onSuccess ends as SUCCESS; the body is passed on unread.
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


                // The listener is told first, then the state becomes FAIL.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean load, int errorNo, String strMsg) {


                // This run ends as FAIL before the refresh; the refresh task reads the stored user
                // id and refresh token at this moment.
                finish(TaskState.FAIL);

                //自动刷新token
                Api_refresh_token refresh_token = new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object resultObject) {

                        // The rerun rebuilds reqData from the same final fields and the refreshed
                        // access token.
                        Api_common_collect_information.this.excute();
                    }

                    // A failed refresh calls the caller's listener with onFail.
                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                    }

                    // A timeout reported by the refresh task is ignored: no retry and no listener
                    // call.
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
