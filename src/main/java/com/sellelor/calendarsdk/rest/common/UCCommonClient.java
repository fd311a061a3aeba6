/*
 * Performs the SDK login request and, on success, sets up the per-user session. It stores the
 * parsed UserInfo in the application, persists last-login preferences, sets the cluster URL and
 * opens the user database. It then starts the message channel and syncs conference and share-list
 * data. The one shared instance reuses a single UCConnection and a single CommonParser for every
 * call.
 */
package com.sellelor.calendarsdk.rest.common;

import android.content.ContentValues;
import android.content.Context;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarError;
import com.sellelor.calendarsdk.UCCalendarLoginCallback;
import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.common.SystemInit;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.entity.ConfCalendarMgr;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.http.UCConnection;
import com.sellelor.calendarsdk.http.UCJSONRequest;
import com.sellelor.calendarsdk.mq.UCACClient;
import com.sellelor.calendarsdk.rest.contacter.UCContacterClient;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PreferenceMgr;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * [通用业务请求类]<BR> 
 *  
 */
public class UCCommonClient {
    private static final String TAG = UCCommonClient.class.getSimpleName();
    public static final String URL_LOGIN_ACTION = "/auth/sdk/login";
    private UCConnection httpMgr;
    private CommonParser parser;

    private UCCommonClient() {
        httpMgr = UCConnection.getInstance();
        parser = new CommonParser();
    }

    // 通用业务请求类实例
    private static UCCommonClient instance;

    // 获取通用业务请求类实例
    public static UCCommonClient getInstance() {
        // Lazily creates the single instance. The null check is repeated inside the lock so that
        // two threads racing past the first check create only one instance.
        if (instance == null) {
            synchronized (UCContacterClient.class) {
                if (instance == null) {
                    instance = new UCCommonClient();
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns a ReturnMessage whose errorCode is the server code. The errorCode is 173 when no
     * response arrived and 174 when parsing or post-login setup threw. Codes 90002 and 90003 skip
     * the callback and go to the session-invalid listener instead. onSuccess is called only after
     * initAfterLogin has finished.
     */
    public ReturnMessage login(String user_id, String user_token, UCCalendarLoginCallback callback) {
        String deviceId = MyApplication.getInstance().getUUID();
        ReturnMessage rm = new ReturnMessage();
        JSONObject param = new JSONObject();
        try {
            param.put("user_id", user_id);
            param.put("user_token", user_token);
            param.put("client_type", 2);
            param.put("device_id", deviceId);
            param.put("language", DeviceUtil.getLanguage(MyApplication.getInstance().getContext()));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        String requestUrl = Constants.getNginxServerUrl(URL_LOGIN_ACTION, true);
        UCJSONRequest request = new UCJSONRequest(requestUrl, param, "POST");
        // The request is flagged not to set a session id, since the session id is only returned
        // inside this response.
        request.setNotSetSessionId(true);
        JSONObject jsonObj = httpMgr.sendCommonRequest(request);

        if (null != jsonObj) {
            try {
                rm.errorCode = jsonObj.getInt("code");
                if (rm.errorCode == 0) {
                    UserInfo info = parser.praserLoginResponse(jsonObj.getJSONObject("data"));
                    rm.body = info;
                    MyApplication.getInstance().setUser(info);
                    initAfterLogin(user_id, user_token);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    else {
                        LogUtil.w(TAG, "login-> login fail,callback is null");
                    }
                    
                } else if(rm.errorCode == 90002 || 
                        rm.errorCode == 90003) {
                    // 如果返回此信息，认为该session已经失效，需要使用sessionInvalidListener做处理
                    if(MyApplication.getInstance().getUserStatusListener() != null) {
                        long time = System.currentTimeMillis();
                        // Session-invalid notifications are throttled to one per 10 000 ms. With
                        // calls at 0 s, 8 s and 11 s, the 8 s call is skipped because 8 is not
                        // over 10 and the time is not updated. The 11 s call notifies because 11
                        // minus 0 is over 10.
                        if (time - MyApplication.getInstance().getLastSessionInvalidCallTime() > 10 * 1000) {
                            MyApplication.getInstance().setLastSessionInvalidCallTime(time);
                            MyApplication.getInstance().getUserStatusListener().onSessionInvalid();
                        } else {
                            LogUtil.w(TAG, "login-> has call SessionInvalid Within 10s");
                        }
                    } else {
                        LogUtil.w(TAG, "login-> login fail,getUserStatusListener is null");
                    }
                } else {
                    if (callback != null) {
                        callback.onError(UCCalendarError.create(rm.errorCode));
                    }
                    else {
                        LogUtil.w(TAG, "login-> login fail,callback is null");
                    }
                    LogUtil.w(TAG, "login-> login fail, errCode " + rm.errorCode);
                }
            }
            catch (Exception e) {
                // An exception from initAfterLogin also lands here, after setUser has already
                // stored the user and rm.body is set. In that case errorCode reports failure and
                // no callback is invoked.
                rm.errorCode = 174;
                LogUtil.e(TAG, "login->json exception", e);
            }
        }
        else {
            LogUtil.e(TAG, "login->response of jsonObj is null!");
            rm.errorCode = 173;
        }
        LogUtil.save();
        return rm;
    }
    
    /**
     * Steps run in a fixed order. Previous AppFactory state is released, last-login values and the
     * user's db and pref names are cached, and the cluster URL is corrected and stored. Only then
     * is the user's database opened and the message channel and syncs started. A failed share-list
     * request passes null to loadAllRecurrenceConf.
     */
    private void initAfterLogin(String user_id, String user_token) {
        AppFactory.release();
        UserInfo user = MyApplication.getInstance().getUser();
        Context context = MyApplication.getInstance().getContext();
        PreferenceMgr.getInstance(context).setStringConfigValue(
                "last_login_user_account", user.userAccount);
        PreferenceMgr.getInstance(context).setStringConfigValue("last_login_user_id",user_id);
        PreferenceMgr.getInstance(context).setStringConfigValue("last_login_user_token",user_token);
        // 登录上后，设置DB的名称
        String userDbName = user.getUserDBName();
        initUserParamCache(userDbName, user.getUserPrefName(), System.currentTimeMillis());
        saveLastLoginInfo();
        // The cluster URL has its path removed before use. It is also saved per account under a
        // key suffixed with the user account.
        String url = Constants.correctURLNotContainPath(MyApplication.getInstance().getUser().cluster_url);
        Constants
                .setClusterServerUrl(url);
        PreferenceMgr.getInstance(context).setStringConfigValue(
                "last_login_user_url_" + user.userAccount, url);
        SystemInit.initDB(MyApplication.getInstance().getContext(),
                userDbName, 1, R.raw.uc);
        
        UCACClient.startUCAC();
        syncConferenceList();
        List<Contacter> shareUserIdList = syncShareUserList();
        ConfCalendarMgr.getInstance().loadAllRecurrenceConf(shareUserIdList);
    }
    
    private void syncConferenceList() {
        ConfCalendarMgr.getInstance().getChangedConfInfoList(
                MyApplication.getInstance().getLoginUserId(), 0);
    }
    
    /**
     * Returns null when the request returns null, fails, or has no body. The cast assumes the body
     * is a list of Contacter.
     */
    private List<Contacter> syncShareUserList() {
        ReturnMessage rm = ConfCalendarMgr.getInstance().requestShareListFromServer();
        if (rm != null) {
            if (rm.isSuccessFul() && rm.body != null) {
                return (List<Contacter>) rm.body;
            }
        }
        return null;
    }
    
    /**
     * Writes into the ContentValues returned by getGlobalParams, the same application cache that
     * the network receiver reads, so later lookups see this user's db name, pref name and login
     * time.
     */
    public void initUserParamCache(String userDbName, String userPrefName, long loginTime) {
        ContentValues paramCache = MyApplication.getInstance().getGlobalParams();
        paramCache.put("global_user_dbname", userDbName);
        paramCache.put("global_user_prefname", userPrefName);
        paramCache.put("global_user_logintime", loginTime);
    }
    
    /**
     * Turns auto login on and records the time of this login. The account is written again even
     * though initAfterLogin has already stored it.
     */
    private void saveLastLoginInfo() {
        UserInfo user = MyApplication.getInstance().getUser();
        PreferenceMgr mgr = PreferenceMgr.getInstance(MyApplication.getInstance().getContext());
        mgr.setStringConfigValue("last_login_user_account", user.userAccount);
        LogUtil.i(TAG, "saveLastLoginInfo-> save account = " + user.userAccount);
        mgr.setLongConfigValue("last_manual_login_time", System.currentTimeMillis());
        mgr.setBooleanConfigValue("auto_login_app", true);
    }
}
