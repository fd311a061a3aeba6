/*
 * Runs a two-step sign-in for an embedding app and reports the result through one stored listener.
 * exchangeToken saves the listener, marks the saved status as 0 and starts the SSO request.
 * onReceivedData gets that reply, and on code 200 starts a second request with the returned key;
 * that reply ends the flow with success or a failure code. Failures save status 2 and tell the
 * main view, except an SSO reply with a non-200 code, which only passes the server's code and
 * message on. The instance is a single shared object, which EmbedUtil also reaches to ask for
 * re-authentication.
 */
package com.velvovik.yunku.embed.authenticator;

import android.text.TextUtils;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.data.AutoLoginData;
import com.velvovik.cloud.data.OauthData;
import com.velvovik.cloud.fragmentitem.LibraryFragment;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.cloud.tansinterface.YKUtilDialog;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.callback.CallBack;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.yunku.embed.R;

/**
 * 授权验证类, 供第三方应用认证使用.<br>
 * <strong>注意: 为单例模式, 持有 {@link AuthenticatorListener} 的引用<strong>.
 */
public class Authenticator implements HttpEngine.DataListener
{
    /**
     * Sent when a token error cannot be parsed as a number but is not empty. For example, the
     * error "abc" becomes 40003.
     */
    public static final int AUTH_YUNKU_ERR = 40003;
    public static final int AUTH_FAIL_ACCOUNT_FORBIDDEN = 401141;
    public static final int AUTH_FAIL_YUN_SERVER_UNAVAILABLE = 401142;
    public static final int AUTH_FAIL_ACCOUNT_EXPIRED = 401143;
    /**
     * The default failure code, used for an unavailable network, null replies, re-authentication
     * requests and empty error strings.
     */
    public static final int AUTH_FAIL_TOKEN = 401144;

    private static final String LOG_TAG = Authenticator.class.getSimpleName();

    /**
     * Set by exchangeToken and read by every outcome in onReceivedData, which calls it with no
     * null check.
     */
    private AuthenticatorListener mAuthenticatorListener;
    private LogoutListener mLogoutListener;

    private Authenticator()
    {
    }

    public static Authenticator getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder
    {
        /**
         * The holder class is loaded on the first getInstance call, so the single instance is
         * created lazily and only once.
         */
        private static final Authenticator INSTANCE = new Authenticator();
    }

    /**
     * 用注册时接口提供的三个参数去分账号，以交换 Token.<br>
     * <strong>整个授权过程的入口</strong>
     * 
     * @param clientId 客户端id
     * @param clientSecret 客户端密钥
     * @param proof 证明
     * @param authenticatorListener AuthenticatorListener
     */
    public void exchangeToken(String clientId, String clientSecret, String proof,
            AuthenticatorListener authenticatorListener)
    {
        // Because the object is a singleton, a new call replaces any earlier listener; only the
        // latest listener hears later results.
        mAuthenticatorListener = authenticatorListener;
        try
        {
            // 0: 登录中
            YKConfig.saveUserInfoStatus(GKApplication.getInstance(), 0);
            // Passes this object as the DataListener, so the reply arrives in onReceivedData with
            // API_ID_SSO_LOGIN.
            YKHttpEngine.getInstance().ssoLogin(proof, clientId, clientSecret, this);
        }
        catch (Exception e)
        {
            // An exception here is only printed, and the listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * 登出
     */
    public void logOut(LogoutListener logoutListener)
    {
        mLogoutListener = logoutListener;
        // The callback reads the field when it fires, so it reaches the listener from the most
        // recent logOut call.
        YKUtil.logOutWithAction(GKApplication.getInstance(), new CallBack() {
            @Override public void call()
            {
                mLogoutListener.onComplete();
            }
        });
    }

    /**
     * 重新授权
     */
    public void notifyReAuthenticate()
    {

        // The check lets this run even when exchangeToken has never set a listener, for example
        // when EmbedUtil handles act 2 first.
        if (mAuthenticatorListener != null)
        {
            mAuthenticatorListener.onAuthenticate(AUTH_FAIL_TOKEN, "");
        }
    }

    /**
     * Checks the network status before the api id, so an unavailable network ends either step the
     * same way.
     */
    @Override
    public void onReceivedData(int api, Object o, int statusCode)
    {
        // 1: 网络不可用
        if (statusCode == HttpEngine.ERROR_NET_UNAVAILABLE)
        {
            // Saves failed status (2) and tells the main view there is no login.
            YKConfig.saveUserInfoStatus(GKApplication.getInstance(), 2);
            LibraryFragment.notifyToMainView(GKApplication.getInstance(), false);
            YKUtilDialog.showCrossThreadToast(R.string.tip_net_is_not_available);
            mAuthenticatorListener.onAuthenticate(AUTH_FAIL_TOKEN, "");
        }
        else if (api == YKHttpEngine.API_ID_SSO_LOGIN)// sso 登录
        {
            if (o != null)
            {
                AutoLoginData data = (AutoLoginData) o;
                // Success here does not call the listener yet; success is reported only after the
                // token reply.
                if (data.getCode() == 200)
                {
                    YKHttpEngine.getInstance().otherMethodToLoginAsync(data.getGkkey(), this);
                    DebugFlag.logInfo(LOG_TAG, "ssoLogin is ok ");
                }
                else
                {
                    // Passes the server's own code and message through unchanged.
                    mAuthenticatorListener.onAuthenticate(data.getErrorCode(), data.getErrorMsg());
                    UtilDialog.showNormalToast(data.getErrorMsg());
                }
            }
            else
            {
                // When the response is null, the status is saved as failed, a toast is shown and
                // the listener is told of the failure.
                YKConfig.saveUserInfoStatus(GKApplication.getInstance(), 2);
                LibraryFragment.notifyToMainView(GKApplication.getInstance(), false);
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                mAuthenticatorListener.onAuthenticate(AUTH_FAIL_TOKEN, "");
                DebugFlag.logInfo(LOG_TAG, "ssoLogin connect server error ");
            }
        }
        else if (api == YKHttpEngine.API_ID_TOKEN_BY_KEY)// 获取登录 token
        {
            if (o != null)
            {
                OauthData data = (OauthData) o;
                if (data.getCode() == 200)
                {
                    // Success is reported with code 0, status 1 is saved, and any earlier stored
                    // error text is cleared.
                    mAuthenticatorListener.onAuthenticate(AuthenticatorListener.ERROR_CODE_SUCCESS,
                            "");
                    YKConfig.saveUserInfoStatus(GKApplication.getInstance(), 1);
                    YKConfig.saveStatusErrorString(GKApplication.getInstance(), "");
                    DebugFlag.logInfo(LOG_TAG, "getAutoLoginToken is ok ");
                }
                else
                {
                    YKConfig.saveUserInfoStatus(GKApplication.getInstance(), 2);
                    // Stays 401144 if the error text cannot be parsed and is empty.
                    int errorCode = AUTH_FAIL_TOKEN;
                    try
                    {
                        // For example, the error "401143" gives errorCode 401143. It matches the
                        // list, so its description is saved for later display. A numeric code
                        // outside the list, such as 40310, is passed on without saving the
                        // description.
                        errorCode = Integer.parseInt(data.getError());
                        if (errorCode == AUTH_FAIL_ACCOUNT_EXPIRED
                                || errorCode == AUTH_FAIL_YUN_SERVER_UNAVAILABLE
                                || errorCode == AUTH_FAIL_ACCOUNT_FORBIDDEN)
                        {
                            YKConfig.saveStatusErrorString(GKApplication.getInstance(),
                                    data.getErrorDesc());
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                        //企业云库发生未知错误时，会无发获取到错误码，但是getError不能为空
                        if (!TextUtils.isEmpty(data.getError()))
                        {
                            // Integer.parseInt also throws on null, and a null or empty error
                            // keeps 401144.
                            errorCode = AUTH_YUNKU_ERR;
                        }
                    }
                    LibraryFragment.notifyToMainView(GKApplication.getInstance(), false);
                    // The description is sent for every code, whether it was parsed from the error
                    // or not.
                    mAuthenticatorListener.onAuthenticate(errorCode, data.getErrorDesc());
                    DebugFlag.logInfo(LOG_TAG,
                            "getAutoLoginToken error: " + errorCode + ": " + data.getErrorDesc());
                }
            }
            else
            {
                YKConfig.saveUserInfoStatus(GKApplication.getInstance(), 2);
                LibraryFragment.notifyToMainView(GKApplication.getInstance(), false);
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                mAuthenticatorListener.onAuthenticate(AUTH_FAIL_TOKEN, "");
                DebugFlag.logInfo(LOG_TAG, "getAutoLoginToken connect server error ");
            }
        }
    }

    public interface AuthenticatorListener
    {
        /** 授权成功. */
        public static final int ERROR_CODE_SUCCESS = 0;

        /**
         * 当授权完成时, 返回授权结果信息.
         *
         * @param error_code   授权结果代码, 成功即返回 {@link #ERROR_CODE_SUCCESS},
         *                     否则返回具体错误代码.
         * @param errorString 授权时的错误信息
         */
        void onAuthenticate(int error_code, String errorString);

    }

    public interface LogoutListener
    {
        /**
         * 当登出完成时返回回调
         */
        void onComplete();
    }
}
