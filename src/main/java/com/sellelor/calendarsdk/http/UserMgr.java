/*
 * Runs the user's session lifecycle: login, logout, session-timeout auto-login, token upkeep,
 * profile edits and user lookups. Login and logout are synchronized on the singleton, and each
 * sets the shared Constants.USER_LOGIN_STATE. Login also installs the user in MyApplication, opens
 * the per-user database and records the login time. That time lets isJustAlreadyLogin cut off a
 * second login, or a timeout auto-login, that comes within 30 seconds. Profile edits go to the
 * server through UCClient first, and are written to the local ContacterDAO only when the server
 * reports success.
 */
package com.sellelor.calendarsdk.http;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.common.SystemInit;
import com.sellelor.calendarsdk.common.UserStatusManager;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.db.ContacterDAO;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ContacterDetail;
import com.sellelor.calendarsdk.entity.CustomTag;
import com.sellelor.calendarsdk.entity.HistoryAccount;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.mq.UCACClient;
import com.sellelor.calendarsdk.rest.common.UCCommonClient;
import com.sellelor.calendarsdk.rest.contacter.UCContacterClient;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.NetworkUtil;
import com.sellelor.calendarsdk.util.PreferenceMgr;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.TimerUtil;

import java.util.Collection;
import java.util.Map;

/**
 * 负责用户相关的事件处理,如登录，获取用户信息等
 *
 */
public class UserMgr
{
  private final static String TAG = UserMgr.class.getSimpleName();

  /**
   * Lazily created by getInstance, which checks for null again inside the lock so only one
   * instance is built.
   */
  private static UserMgr instance;

  private UserMgr()
  {
  }

  public static UserMgr getInstance()
  {
    if (instance == null) {
      synchronized (TAG) {
        if (instance == null) {
          instance = new UserMgr();
        }
      }
    }
    return instance;
  }

  /**
   * Resolves the cluster server for this account. The advanced-settings domain is passed along so
   * a user-chosen server takes part in the lookup.
   */
  public ReturnMessage lookup(Context context, String userAccount, String userPwd)
  {
    //获取当前高级设置中保存的服务器域名
    String siteUrl;
    siteUrl = PreferenceMgr.getInstance(context).getStringConfigValue(context, "advanced_domain_name");
    ReturnMessage rm = UCClient.getInstance().requestLookupClusterUrl(userAccount, userPwd, siteUrl);
    return rm;
  }

  /**
   * Empty account or password fails with 101 before any network call. A login within 30 seconds of
   * the last recorded one returns success (0) with no request.
   */
  public synchronized ReturnMessage login(Context context, String userAccount, String pwd, int notify, String deviceName, boolean isSessionTimeoutAutoLogin)
  {
    if (TextUtils.isEmpty(userAccount) || TextUtils.isEmpty(pwd)) {
      return new ReturnMessage(101);
    }
    if (isJustAlreadyLogin()) {
      LogUtil.i(TAG, "login->interval from lastlogin less than 30s");
      return new ReturnMessage(0);
    }
    long startTime = System.currentTimeMillis();
    // The state goes to 1 for the attempt, then to 2 after success, and back to 0 on every failure
    // path.
    Constants.USER_LOGIN_STATE = 1;
    Constants.clearCache();

    ReturnMessage rm;

    HistoryAccount account = null;

    ReturnMessage tempRm = lookup(context, userAccount, pwd);
    if (tempRm.isSuccessFul()) {// 获取联动服务地址成功
      account = (HistoryAccount)tempRm.body;
      Constants.setClusterServerUrl(account.serverUrl);
    } else {
      // Error 178 is not fatal: login goes on with no cluster URL and passes an empty site URL to
      // loginUC. Any other lookup error ends the login.
      if (178 == tempRm.errorCode) {
        // 当前用户账号无法联动
      } else {
        Constants.USER_LOGIN_STATE = 0;
        return tempRm;
      }
    }
    rm = UCClient.getInstance().loginUC(context, userAccount, pwd, notify, deviceName, account == null ? "" : account.siteUrl);
    LogUtil.i(TAG, "login->rm.result = %b", rm.isSuccessFul());
    if (rm.isSuccessFul()) {
      @SuppressWarnings("unchecked")
      Map<String, Object> returnMap = (Map<String, Object>)rm.body;
      if (returnMap != null) {
        // 清除之前登录用户的在线状态缓存
        UserStatusManager.getInstance().clearCache();
        long loginTime = System.currentTimeMillis();
        // 登录成功把用户信息存入数据库
        UserInfo user = (UserInfo)returnMap.get("profile");
        // The plain password is kept on the user object because initAuthorizeToken later requests
        // tokens with a password grant.
        user.password = pwd;
        Constants.USER_LOGIN_STATE = 2;
        MyApplication.getInstance().setUser(user);
        // The login time is stored here, and isJustAlreadyLogin reads it for the 30-second window.
        initUserParamCache(user.getUserDBName(), user.getUserPrefName(), loginTime);
        // The database named by the user's DB name is set up before ContacterDAO saves the
        // profile. The memory cache is loaded only after that save.
        SystemInit.initDB(context, user.getUserDBName(), 1, R.raw.uc);
        ReturnMessage localRm = new ContacterDAO(context).saveOrUpdateContacter(user);
        LogUtil.i(TAG, "login->save userinfo result : %d", localRm.errorCode);
        ContacterMgr.getInstance().initMemoryCache();

        String push = (String)returnMap.get("push");
        PreferenceMgr.getInstance(context).setStringConfigValue("push", push);
        if (NetworkUtil.isNetworkAvailable(context)) {
          UCACClient.startUCAC();
        }
        // On success the server's map is swapped for a plain 0 result, so callers get no body.
        rm = new ReturnMessage(0);
      } else {

        Constants.USER_LOGIN_STATE = 0;
        LogUtil.e(TAG, "login->return success but body(returnMap) is null!");
        // A success response with no body is reported as error 173 and leaves the state at 0.
        rm.errorCode = 173;
      }
    } else {
      Constants.USER_LOGIN_STATE = 0;
    }
    LogUtil.i(TAG, "login->use time %d ms", (System.currentTimeMillis() - startTime));

    return rm;
  }

  public synchronized ReturnMessage loginProxy(Context context, String userAccount, String pwd, int notify,
                                               boolean isSessionTimeoutAutoLogin)
  {
    PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    // A partial wake lock keeps the CPU running for the whole blocking login call. The device
    // model is passed in as the device name.
    PowerManager.WakeLock wlock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
    wlock.acquire();
    ReturnMessage rm = login(context, userAccount, pwd, notify, Build.MODEL, isSessionTimeoutAutoLogin);

    // The switch has only a default branch, so the lock is released after every login that
    // returns, whatever the error code.
    switch (rm.errorCode) {
      default:
        wlock.release();
        break;
    }

    return rm;
  }

  public ReturnMessage updatePersonSign(Context context, String pSign)
  {
    ReturnMessage rm;
    // The server update comes first. The local update runs only after success, and its result
    // replaces the server result.
    rm = UCClient.getInstance().updatePersonSign(pSign);

    if (rm.isSuccessFul()) {
      UserInfo user = MyApplication.getInstance().getUser();
      rm = new ContacterDAO(context).updatePersonSign(user.userID, pSign);
    }
    return rm;
  }

  public synchronized ReturnMessage logout(Context context)
  {
    return logout(context, true);
  }

  public synchronized ReturnMessage logout(Context context, boolean requestLogout)
  {
    // Local teardown runs whether or not the server logout succeeds. Auto-login is turned off, and
    // the heartbeat stops before the server call.
    Constants.USER_LOGIN_STATE = 0;
    PreferenceMgr.getInstance(context).setBooleanConfigValue("auto_login_app", false);
    UserInfo user = MyApplication.getInstance().getUser();
    ReturnMessage rm;
    TimerUtil.endHeatbeatTask(context);

    if (user != null && requestLogout) {
      rm = UCClient.getInstance().loginout(user.userID, user.userAccount);
      LogUtil.i(TAG, "logout->result = %b", rm.isSuccessFul());
    } else {
      // Error 176 is returned when there is no logged-in user or the caller skipped the server
      // request. The cleanup below still runs.
      rm = new ReturnMessage(176);
    }

    MyApplication.getInstance().setUser(null);

    // The user is cleared before the factory and caches are released, so code running after this
    // sees no logged-in user.
    AppFactory.release();

    MyApplication.getInstance().clearCache();
    MyApplication.getInstance().clearUserCache();
    LogUtil.i(TAG, "logout->user login out");
    LogUtil.save();
    return rm;
  }

  public ReturnMessage forgotPwd(String userAccount, int verifyType)
  {
    ReturnMessage rm;
    // An empty account fails locally with 101 and sends no request. verifyCaptcha follows the same
    // rule.
    if (!TextUtils.isEmpty(userAccount)) {
      rm = UCClient.getInstance().forgotPassword(userAccount, verifyType);
    } else {
      rm = new ReturnMessage(101);
    }

    return rm;
  }

  public ReturnMessage verifyCaptcha(String userAccount, String captcha, boolean resend, int verifyType)
  {
    ReturnMessage rm;
    if (!TextUtils.isEmpty(userAccount)) {
      rm = UCClient.getInstance().verifyCaptcha(userAccount, captcha, resend, verifyType);
    } else {
      rm = new ReturnMessage(101);
    }

    return rm;
  }

  public ReturnMessage completeUserInfo(Collection<CustomTag> data, boolean isSettingUpd)
  {
    ReturnMessage rm;

    // A null or empty collection gives 101. On success an empty detail object is attached if the
    // user had none, so later code can assume detail is non-null.
    if (data != null && data.size() > 0) {
      rm = UCClient.getInstance().completeUserInfo(data);
      UserInfo user = MyApplication.getInstance().getUser();

      if (rm.isSuccessFul() && user != null && user.detail == null) {
        user.detail = new ContacterDetail();
      }
    } else {
      rm = new ReturnMessage(101);
    }

    return rm;
  }

  public ReturnMessage updateHeadPortrait(Context context, String portraitUrl)
  {
    ReturnMessage rm;
    rm = UCClient.getInstance().updateHeadPortrait(portraitUrl);
    if (rm.isSuccessFul()) {
      UserInfo user = MyApplication.getInstance().getUser();
      rm = new ContacterDAO(context).updateHeadPortrait(user.userID, portraitUrl);
    }
    return rm;
  }

  /**
   * @param userId {@link Contacter#userID}
   * @return 用户信息
   */
  public Contacter getUserInfo(Context context, int userId)
  {
    // Tries the local database first. It turns to the server when the contacter or its detail is
    // missing, or when the detail looks unfilled: no fellows, superior ID 0 and an empty superior
    // name.
    boolean getFromServer = false;
    Contacter user = null;
    ContacterDAO dao = new ContacterDAO(context);
    ReturnMessage rm = dao.queryContacter(userId);

    LogUtil.d(TAG, "getUserInfo->rm.result = %b", rm.isSuccessFul());
    if (rm.isSuccessFul()) {
      user = (Contacter) rm.body;
      rm = dao.queryContacterDetail(userId);
      if (rm.isSuccessFul()) {
        user.detail = (ContacterDetail) rm.body;
        if (user.detail.fellowNum == 0 && user.detail.superiorID == 0 && TextUtils.isEmpty(user.detail.superiorName)) {
          getFromServer = true;
        }
      }
    }
    // Here rm holds the detail-query result, so a stored contacter with no detail row also goes to
    // the server.
    if (!rm.isSuccessFul() || getFromServer) {
      rm = UCContacterClient.getInstance().requestUserInfo(new int[]{userId});
      if (rm.isSuccessFul()) {
        if (rm.body != null) {
          user = (Contacter) rm.body;
          // A fetched user gets its avatar downloaded, and the local path is stored on the record
          // before saving.
          String avatarLocalPath = AvatarUtil.downloadAvatar(context, user.avatarUrl, user.userAccount);
          user.avatarLocalPath = avatarLocalPath;
        }
      }
      // This writes back whatever user is held at this point, either the local copy or the one
      // fetched from the server.
      dao.saveOrUpdateContacter(user);
    }
    return user;
  }

  /**
   * @param userAccount {@link Contacter#userAccount}
   * @return 用户信息
   */
  public Contacter getUserInfo(Context context, String userAccount)
  {
    // Local-only lookup. It returns null when either the contacter or its detail query fails, and
    // never asks the server.
    ContacterDAO dao = new ContacterDAO(context);
    ReturnMessage rm = dao.queryContacterByAccount(userAccount);
    LogUtil.d(TAG, "getUserInfo->rm.result = %b", rm.isSuccessFul());
    if (rm.isSuccessFul()) {
      Contacter user = (Contacter) rm.body;
      rm = dao.queryContacterDetail(user.userID);
      if (rm.isSuccessFul()) {
        user.detail = (ContacterDetail) rm.body;
        return user;
      } else {
        LogUtil.w(TAG, "getUserInfo->query contacter detail failure: %d", rm.errorCode);
      }
    } else {
      LogUtil.w(TAG, "getUserInfo->query contacter failure: %d", rm.errorCode);
    }
    return null;
  }

  /**
   * session超时处理<br>
   * 自动登录<br>
   *
   * @return true：需要继续重试
   */
  public synchronized boolean processSessionTimeout(Context context)
  {
    LogUtil.i(TAG, "processSessionTimeOut");
    boolean autoLoginResult = false;
    // A recent login counts as the timeout already handled, so true tells the caller to retry the
    // original request.
    if (isJustAlreadyLogin()) {
      LogUtil.i(TAG, "processSessionTimeout->interval from lastlogin less than 30s");
      return true;
    }
    // 进入退出登录状态
    Constants.USER_LOGIN_STATE = 0;
    if (SystemInit.canAutoLogin(context)) {
      // The channel state is set to 1 during the auto-login attempt and reset to 0 if it fails.
      // The stored user id and token stand in for the password here.
      UCACClient.updateChannelState(1);
      LogUtil.i(TAG, "processSessionTimeout->canAutoLogin, try auto logining...");
      String id = PreferenceMgr.getInstance(context).getStringConfigValue(context, "last_login_user_id");
      String token = PreferenceMgr.getInstance(context).getStringConfigValue(context, "last_login_user_token");
      ReturnMessage rm = UCCommonClient.getInstance().login(id, token, null);
      if (rm.isSuccessFul()) {
        autoLoginResult = true;
        LogUtil.i(TAG, "processSessionTimeOut->autologin success");
      } else {
        UCACClient.updateChannelState(0);
        LogUtil.i(TAG, "processSessionTimeOut->autologin failure");
      }
    } else {
      LogUtil.i(TAG, "processSessionTimeOut->can't AutoLogin");
    }
    LogUtil.save();
    return autoLoginResult;
  }

  private void handleLoginErrorCode(Context context, int loginErrorCode)
  {
    LogUtil.i(TAG, "handleLoginErrorCode->unknown errorCode = %d", loginErrorCode);
    String errorMsg = context.getString(R.string.common_login_neterror_msg);
    if (errorMsg != null) {
      final String promptMsg = errorMsg;
      TimerUtil.execute(new Runnable() {

        @Override
        public void run()
        {
          PromptUtil.showToastMessage(context, promptMsg, true);
        }

      }, 500);
    }
  }

  public void initUserParamCache(String userDbName, String userPrefName, long loginTime)
  {
    // These values sit in the application-wide params, not in the user's preferences. The login
    // time is kept as a long, in milliseconds.
    ContentValues paramCache = MyApplication.getInstance().getGlobalParams();
    paramCache.put("global_user_dbname", userDbName);
    paramCache.put("global_user_prefname", userPrefName);
    paramCache.put("global_user_logintime", loginTime);
  }

  /**
   * 向UC发送心跳,测试访问UC连通性
   */
  public ReturnMessage sendHeartbeat()
  {
    return UCClient.getInstance().sendHeartbeat();
  }

  /**
   * Fetches a new token with a password grant when there is none or it has expired. A still-valid
   * token is reused while canReuse allows, and each reuse raises its count. Otherwise the method
   * returns and leaves the token as it is.
   */
  public synchronized void initAuthorizeToken()
  {
    UserInfo user = MyApplication.getInstance().getUser();
    if (user == null) {
      LogUtil.e(TAG, "initAuthorizeToken->Invalid userInfo null, Maybe current user not login!");
      // With no user there is nothing to request a token for, so session-timeout handling, which
      // may auto-login, runs instead.
      processSessionTimeout(MyApplication.getInstance().getContext());
    } else {
      ReturnMessage rm;
      if (user.authToken == null) {
        rm = UCClient.getInstance()
            .requestGetToken(user.userAccount, user.password, "password", user.siteID);
      } else {
        if (user.authToken.isTokenExpired()) {
          // 已过期
          rm = UCClient.getInstance()
              .requestGetToken(user.userAccount, user.password, "password", user.siteID);
        } else {
          // 尚未过期
          if (user.authToken.canReuse()) {
            LogUtil.i(TAG, "initAuthorizeToken->reuse avaliable token");
            rm = new ReturnMessage(0, null, user.authToken);
            user.authToken.increaseReuseCount();
          } else {
            LogUtil.i(TAG, "can't reuse token, waiting for refresh token");
            return;
          }
        }
      }

      if (rm.isSuccessFul()) {
        // A successful reuse stores the same token object again. A failure keeps the old token and
        // only logs the error.
        user.authToken = (AuthTokenInfo)rm.body;
      } else {
        LogUtil.e(TAG, "initAuthorizeToken->get token failed, errorCode: %d", rm.errorCode);
      }
    }

  }

  public void executeLoginTask(final Context context)
  {
    // Runs timeout handling on a pool thread, so the synchronized auto-login does not block the
    // caller.
    ThreadPool.executeAsyncTask(new Runnable() {

      @Override
      public void run()
      {
        processSessionTimeout(context);
      }
    });
  }

  private boolean isJustAlreadyLogin()
  {
    Long lastLoginTime = MyApplication.getInstance().getGlobalParams().getAsLong("global_user_logintime");
    // With no stored time the fallback is 0, so the difference is huge and the result is false.
    // With a login 12,000 ms ago, 12000 <= 30000 gives true. The absolute value also treats a
    // stored time up to 30 seconds in the future as recent.
    return Math.abs(System.currentTimeMillis() - (lastLoginTime != null ? lastLoginTime : 0)) <= 30 * 1000;
  }
}
