/*
 * Handles a login request that another app starts with an Intent. It reads the Intent's "action"
 * extra and its JSON "params" extra, and keeps the invoker package, domain and auth along with
 * either a token or a username and decrypted password. When the main activity is live and an
 * account is bound, it shows a "go back" bar in that activity and starts a token exchange. Results
 * arrive in onReceivedData: a successful exchange requests account info with the returned token.
 * The account info either opens AuthenticatorActivity when login() started the flow, or is checked
 * against the cached member id. All of this state lives in one shared instance, so initData must
 * run before show, validUserInfo or login for the stored credentials to be current.
 */
package com.velvovik.cloud.callhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.MainViewActivity;
import com.velvovik.cloud.authenticator.AuthenticatorActivity;
import com.velvovik.cloud.data.AccountInfoData;
import com.velvovik.cloud.data.OauthData;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtilDialog;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.util.AESCoder;
import com.velvovik.library.util.Base64;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlerCallPopViewHelper implements View.OnClickListener,HttpEngine.DataListener {

    private static final String TAG = "HandlerCallPopViewHelper";

    /**
     * Extras read from the launching Intent; "params" holds a JSON string.
     */
    private static final String KEY_PARAMS = "params";
    private static final String KEY_ACTION = "action";

    /**
     * Keys inside the JSON object carried by the "params" extra; optString turns a missing key
     * into an empty string.
     */
    private static final String PARAMS_AUTH = "auth";
    private static final String PARAMS_DOMAIN = "domain";
    private static final String PARAMS_INVOKER = "invoker";
    private static final String PARAMS_USERNAME = "username";
    private static final String PARAMS_PASSWORD = "password";
    private static final String PARAMS_TOKEN = "token";

    /**
     * The only action value that validIntent accepts.
     */
    public static final String ACTION_LOGIN = "login";

    /**
     * Overwritten only when validIntent accepts an intent; initData clears the token, password and
     * username beforehand, while the package, auth and domain keep their earlier values.
     */
    private String mPackageName;
    private String mAuth;
    private String mDomain;
    private String mExchangeToken;
    private String mUserName;
    private String mPassword;

    /**
     * Set by login() and reset by initData. It makes failures finish mContextForLogin, makes
     * account info open AuthenticatorActivity, and stops validUserInfo from sending a second
     * exchange.
     */
    private boolean isLogin = false;
    /**
     * True while the bar is bound and visible; initData skips show() while this is set.
     */
    private boolean isShow = false;
    private boolean isValidCall = false;

    private Activity mActivity;
    /**
     * Cast to Activity in every callback path that finishes it, so login() must receive an
     * Activity.
     */
    private Context mContextForLogin;
    private View mContentView;
    private ProgressBar mProgressBar;

    /**
     * Volatile so that the instance published inside the synchronized block is seen fully by other
     * threads in the double-checked getInstance.
     */
    private static volatile HandlerCallPopViewHelper mInstance = null;

    /**
     * Once release or releaseEngine clears mInstance, the next call builds a fresh helper with
     * every field at its default.
     */
    public static HandlerCallPopViewHelper getInstance() {
        if (mInstance == null) {
            synchronized (HandlerCallPopViewHelper.class) {
                if (mInstance == null) {
                    mInstance = new HandlerCallPopViewHelper();
                }
            }
        }

        return mInstance;
    }

    private HandlerCallPopViewHelper() {
    }

    /**
     * Call this for each new launching Intent; it parses the Intent and, if the main activity is
     * already available, shows the bar and starts validation at once.
     */
    public void initData(Intent intent) {
        isLogin = false;

        mExchangeToken = null;
        mPassword = null;
        mUserName = null;

        isValidCall = validIntent(intent);

        // All three conditions must hold; otherwise the bar waits for a later show() call. Calling
        // validUserInfo right after show means the exchange begins as soon as the bar appears.
        if (MainViewActivity.getInstance() != null && !isShow && YKConfig.isAccountBind(GKApplication.getInstance())) {
            Activity activity = MainViewActivity.getInstance();
            show(activity);
            validUserInfo();
        }
    }

    /**
     * Stores the activity even when the call is invalid, because the account-info request and
     * setVisible read it; only a valid call binds and shows the bar.
     */
    public void show(Activity activity) {
        mActivity = activity;
        if (isValidCall) {
            bindView();
            isShow = true;
        }
    }

    /**
     * Uses GONE, so the bar gives up its layout space; isShow is cleared so a later initData can
     * show it again.
     */
    public static void hide() {
        if(mInstance != null && mInstance.isValidCall && mInstance.mContentView != null){
            mInstance.mContentView.setVisibility(View.GONE);
            mInstance.isShow = false;
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the bar finishes the main activity, which returns the user to the activity
        // underneath.
        if(MainViewActivity.getInstance() != null) {
            MainViewActivity.getInstance().finish();
        }
    }

    /**
     * Returns true only if the action is "login", params parse as JSON, domain and invoker are
     * non-empty, and either a token or a username with a non-empty decrypted password is present.
     * For example, {"token":"t","domain":"d","invoker":"p"} passes, while the same object without
     * "invoker" fails.
     */
    private boolean validIntent(Intent intent) {
        boolean isValid = false;
        try {
            if(intent == null){
                return isValid;
            }

            Bundle bundle = intent.getExtras();
            if(bundle == null){
                return isValid;
            }


            String action = bundle.getString(KEY_ACTION);

            if (action == null || !action.equals(ACTION_LOGIN)) {
                return isValid;
            }

            String params = bundle.getString(KEY_PARAMS);

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(params);
                String token = jsonObject.optString(PARAMS_TOKEN);
                String username = jsonObject.optString(PARAMS_USERNAME);
                String password = jsonObject.optString(PARAMS_PASSWORD);
                String domain = jsonObject.optString(PARAMS_DOMAIN);
                String auth = jsonObject.optString(PARAMS_AUTH);
                String invoker = jsonObject.optString(PARAMS_INVOKER);

                String decodePassword = "";
                // If decoding or decryption throws, decodePassword stays empty, so the
                // username/password route counts as absent; a token on its own can still make the
                // call valid.
                try {
                    decodePassword = new String(AESCoder.decrypt(Base64.decode(password),
                            YKConfig.AES_PRIVATE_KEY));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // && binds tighter than ||, so this reads as (username and password) or token.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(decodePassword) ||
                        !TextUtils.isEmpty(token)) {
                    if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(invoker)) {
                        isValid = true;
                    }
                }

                // The fields change only on success, so a rejected intent cannot overwrite them
                // with partial values.
                if(isValid){
                    mPackageName = invoker;
                    mAuth = auth;
                    mDomain = domain;
                    mExchangeToken = token;
                    mPassword = decodePassword;
                    mUserName = username;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any other exception, including one from parsing absent params, is logged here and
            // the method returns false.
            DebugFlag.logInfo(TAG, e.getMessage());
        }
        return isValid;
    }

    /**
     * The current activity's layout must contain all of these view ids. The progress bar starts
     * hidden; showProgress reveals it during an exchange.
     */
    private void bindView() {
        mProgressBar = (ProgressBar) mActivity.findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.GONE);

        mContentView = mActivity.findViewById(R.id.overview_application_layout);
        mContentView.setOnClickListener(this);
        mContentView.setVisibility(View.VISIBLE);

        ImageView image = (ImageView) mActivity.findViewById(R.id.overview_application_icon);
        TextView textView = (TextView) mActivity.findViewById(R.id.overview_application_name);

        // When an invoker package is known, the bar shows that app's icon and its name in the
        // formatted "go back" text; otherwise it shows generic text.
        if(!TextUtils.isEmpty(mPackageName)){
            image.setImageDrawable(Util.getAppIconFromPackageName(mPackageName));
            textView.setText(String.format(mActivity.getString(R.string.go_back_to_package_format),
                    Util.getAppNameFromPackageName(mPackageName)));
        }else{
            textView.setText(R.string.go_back_to_pre_application);
        }
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        // 1: network not available
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
            if (isLogin) {
                ((Activity) mContextForLogin).finish();
            }
            return;
        }

        switch (apiId) {
            // token exchange / login responses
            case YKHttpEngine.API_ID_EXCHANGE_TOKEN_BY_PASSWORD:
            case YKHttpEngine.API_ID_EXCHANGE_TOKEN: {
                if (object != null) {
                    OauthData data = (OauthData) object;
                    DebugFlag.logInfo(HandlerCallPopViewHelper.class.getSimpleName(), "EXCHANGE_TOKEN:" + data.getCode());
                    // Code 200 continues the chain with an account-info request that uses the
                    // exchanged token and mActivity as context; its reply comes back to this
                    // method under API_ID_ACCOUNT_INFO.
                    if (data.getCode() == 200) {
                        YKHttpEngine.getInstance().getAccountInfoAsync(mActivity,
                                this, data.getToken());
                        DebugFlag.logInfo(HandlerCallPopViewHelper.class.getSimpleName(), "getAccountInfoAsync");
                    } else {
                        UtilDialog.showNormalToast(data.getError());
                        hideProgress();
                        if (isLogin) {
                            ((Activity) mContextForLogin).finish();
                        }
                    }
                } else {
                    UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                    hideProgress();
                    if (isLogin) {
                        ((Activity) mContextForLogin).finish();
                    }
                }
                break;
            }
            // account info response
            case YKHttpEngine.API_ID_ACCOUNT_INFO: {
                if (object != null) {
                    AccountInfoData data = (AccountInfoData) object;
                    if (data.getCode() == 200) {
                        // In login mode, the member name and Constants.ACCOUNT_TYPE go to
                        // AuthenticatorActivity and the login activity finishes. Otherwise the
                        // server's member id is compared with the cached one.
                        if (isLogin) {
                            Intent intent = new Intent(mContextForLogin, AuthenticatorActivity.class);
                            intent.putExtra("username", data.getMemberName());
                            intent.putExtra("authtokenType", Constants.ACCOUNT_TYPE);
                            mContextForLogin.startActivity(intent);
                            ((Activity) mContextForLogin).finish();
                        } else {
                            int cacheMemberId = YKHttpEngine.getInstance().getMemberId();
                            DebugFlag.logInfo(HandlerCallPopViewHelper.class.getSimpleName(), "ACCOUNT_INFO:" +
                                    data.getMemberId() + " cacheMemberId:" + cacheMemberId);
                            // A mismatch, such as server member 42 against cached member 17, opens
                            // the account conflict dialog; a match does nothing further.
                            if (cacheMemberId != data.getMemberId()) {
                                YKUtilDialog.showAccountConflictDialog(mActivity);
                            }
                        }
                    } else {
                        UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                    }
                }
                // The progress bar is hidden after every account-info reply, including a null one.
                hideProgress();
                break;
            }
        }
    }

    /**
     * Drops only the static reference; views and listeners still held by the old instance stay as
     * they are.
     */
    public static void releaseEngine() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * A token takes priority over username and password. Nothing is sent in login mode or when
     * neither credential is present. The progress bar is shown while the request runs.
     */
    public void validUserInfo() {
        if (!isLogin) {
            if (!TextUtils.isEmpty(mExchangeToken)) {
                showProgress();
                YKHttpEngine.getInstance().exchangeToken(mExchangeToken,mDomain, mAuth, this,
                        false);
            } else if (!TextUtils.isEmpty(mPassword) && !TextUtils.isEmpty(mUserName)) {
                showProgress();
                YKHttpEngine.getInstance().exchangeToken(mUserName,
                        mPassword, mDomain, mAuth, this, false);
            }
        }
    }

    /**
     * Switches the helper into login mode before sending, so the replies finish context and open
     * AuthenticatorActivity. Unlike validUserInfo, no progress bar is shown here.
     */
    public void login(Context context) {
        isLogin = true;
        mContextForLogin = context;

        if (!TextUtils.isEmpty(mExchangeToken)) {
            YKHttpEngine.getInstance().exchangeToken(mExchangeToken,mDomain, mAuth,  this, true);
        } else if (!TextUtils.isEmpty(mPassword) && !TextUtils.isEmpty(mUserName)) {
            YKHttpEngine.getInstance().exchangeToken(mUserName,
                    mPassword, mDomain, mAuth, this, true);
        }
    }

    public boolean isValidCall() {
        return isValidCall;
    }

    /**
     * Same effect as releaseEngine, called on an instance.
     */
    public void release() {
        mInstance = null;
    }

    private void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When visible, adds a bottom padding of padding_for_resize to both containers and shows the
     * bar; when hidden, removes the padding and uses INVISIBLE. Does nothing for an invalid call
     * or before show() has stored an activity.
     */
    public void setVisible(boolean visible) {
        if(!isValidCall || mActivity == null){
            return;
        }

        View root = mActivity.findViewById(R.id.slidingmenu_layout_ll);
        root.setPadding(0, 0, 0, visible?mActivity.getResources()
                .getDimensionPixelSize(R.dimen.padding_for_resize):0);

        View content = mActivity.findViewById(R.id.content_ll);
        content.setPadding(0, 0, 0, visible?mActivity.getResources()
                .getDimensionPixelSize(R.dimen.padding_for_resize):0);


        mActivity.findViewById(R.id.overview_application_layout).setVisibility(visible? View.VISIBLE:View.INVISIBLE);
    }
}
