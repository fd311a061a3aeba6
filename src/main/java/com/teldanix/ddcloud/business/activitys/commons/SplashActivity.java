/*
 * Shows a full-screen splash image fetched from the server, then moves on to the main screen if
 * the user is logged in or to the login screen if not. The move happens after three seconds or
 * when the user taps. onCreate starts the image request and schedules a Timer task, and
 * JumpToActivity is the single exit path, reached from the timer, the skip text or the image. A
 * tap on the image sets jumpToInformation, so the first splash entry's url is passed on as the
 * "url" extra. For logged-in users the exit also registers the push alias, retrying through
 * mHandler when the alias callback reports code 6002.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.SplashInfoBean;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_query_SplashInfo;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    ImageView iv_splash;
    TextView tv_jump;
    /**
     * Created in onCreate and cancelled both in JumpToActivity and in onDestroy, so the pending
     * jump is dropped once the screen leaves by another route or is destroyed.
     */
    Timer timer = null;

    /**
     * Set only by a tap on the image. The image stays disabled until a non-empty splash list
     * arrives, so a true value implies splashInfoBean holds at least one entry.
     */
    boolean jumpToInformation = false;

    SplashInfoBean splashInfoBean;

    private static final int MSG_SET_ALIAS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        tv_jump = (TextView) findViewById(R.id.tv_jump);
        // The bottom bar height is 18% of the value Util.getScreenInfo(false, this) returns, using
        // integer division: 1920 gives 1920 * 18 / 100 = 345 pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getScreenInfo(false, this) * 18 / 100);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        findViewById(R.id.rl_splash_activity).setLayoutParams(lp);
        tv_jump.setOnClickListener(this);
        iv_splash.setOnClickListener(this);
        loadData();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                JumpToActivity();
            }
        };
        // Runs JumpToActivity once after 3000 ms on the Timer's own thread, unless the timer is
        // cancelled first.
        timer.schedule(task, 3000);
    }

    private void JumpToActivity() {
        // Cancelling first stops the scheduled task when the exit comes from a click rather than
        // the timer.
        timer.cancel();
        if (AccountInfo.getInstance().isLogin()) {
            // loginCalander runs only when a non-empty token is stored under this key, while
            // setAlias and loginRongyun run for every logged-in user.
            if (!AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", "").equals(""))
                BaseApplication.loginCalander();
            setAlias();
            BaseApplication.loginRongyun();

            Intent intent = new Intent(SplashActivity.this, MainContainerActivity.class);
            if (jumpToInformation) {
                intent.putExtra("url", splashInfoBean.splashInfos.get(0).url);
            }
            startActivity(intent);
            finish();
            jumpToInformation = false;
        } else {
            Intent intent = new Intent(SplashActivity.this, LoginRegisterActivity.class);
            if (jumpToInformation) {
                intent.putExtra("url", splashInfoBean.splashInfos.get(0).url);
            }
            startActivity(intent);
            finish();
        }
    }

    private void setAlias() {

        // Uses the stored user id as the push alias; an empty string is passed on when no id is
        // stored.
        String alias = AccountInfo.getInstance().getString("DangDai_CloudCol_userId", "");
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, null, mAliasCallback);
    }


    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashActivity");
    }

    /**
     * 从服务器加载数据
     */
    private void loadData() {
        // The image stays disabled, so taps on it are ignored, until onSuccess receives at least
        // one entry; onFail disables it again.
        iv_splash.setEnabled(false);
        iv_splash.setImageResource(R.mipmap.loading_place_holder);
        // Screen width and app version are sent as strings, e.g. a width of 1080 becomes "1080".
        String pictureSize = Util.GetScreenWidth(context) + "";
        String appVersion = BaseApplication.getInstance().GetVersionCode() + "";
        //进行数据请求
        Api_query_SplashInfo api_query_SplashInfo = new Api_query_SplashInfo(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object returnObj) {
                // Parses the raw response text into SplashInfoBean. An empty list keeps the
                // placeholder and leaves the image disabled.
                splashInfoBean = new Gson().fromJson(returnObj.toString(), SplashInfoBean.class);
                if (splashInfoBean.splashInfos.isEmpty()) {
                    iv_splash.setImageResource(R.mipmap.loading_place_holder);
                    return;
                }
                iv_splash.setEnabled(true);
                // get(0) is reached only when the response holds at least one splash entry; a
                // missing list throws here.
                if (!TextUtils.isEmpty(splashInfoBean.splashInfos.get(0).splashScreenImage)) {
                    iv_splash.setTag(splashInfoBean.splashInfos.get(0).splashScreenImage);
                    BaseApplication.displayImageByImageLoader(splashInfoBean.splashInfos.get(0).splashScreenImage, iv_splash);
                } else {
                    iv_splash.setImageResource(R.mipmap.loading_place_holder);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                iv_splash.setEnabled(false);
                iv_splash.setImageResource(R.mipmap.loading_place_holder);
            }

            @Override
            public void onTokenTimeOut(boolean needCreateToken) {

            }
        }, pictureSize, appVersion);
        api_query_SplashInfo.excute();

    }

    @Override
    public void onClick(View v) {

        // The image click also sets the flag that adds the url extra, while the skip text leaves
        // it false.
        switch (v.getId()) {
            case R.id.iv_splash:
                jumpToInformation = true;
                JumpToActivity();
                break;
            case R.id.tv_jump:
                JumpToActivity();
                break;

        }

    }

    /***
     * 极光推送设置alias的回调
     ***/
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        // Code 0 needs nothing more, code 6002 re-sends the same alias through mHandler after 60
        // seconds (1000 * 60 ms), and any other code is dropped.
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;
                case 6002:
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
            }
        }
    };
    /**
     * Each MSG_SET_ALIAS message carries the alias string in obj and calls setAliasAndTags again
     * with the same callback, so repeated 6002 results keep retrying once a minute.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

            }
        }
    };

}
