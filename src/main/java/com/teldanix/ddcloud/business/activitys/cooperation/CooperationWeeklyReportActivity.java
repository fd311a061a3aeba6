package com.teldanix.ddcloud.business.activitys.cooperation;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.information.CustomRequest;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the weekly report page in a WebView. The page URL and the title come from intent extras,
 * and the top banner button opens the submit screen.
 */
public class CooperationWeeklyReportActivity extends BaseActivity implements View.OnClickListener {
    private String title;
    private String url;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    WebView wv_activity_web_view;
    private TextView tf_common_top_banner_tv1;

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on every WebView in the process, so they are paired
        // across onResume and onPause.
        wv_activity_web_view.resumeTimers();
        wv_activity_web_view.onResume();
        MobclickAgent.onPageStart("CooperationWeeklyReportActivity");
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CooperationWeeklyReportActivity");
        closeSoftInput();
        wv_activity_web_view.onPause();
        wv_activity_web_view.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is then cleared.
        wv_activity_web_view.destroy();
        wv_activity_web_view = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_subject);
        getParam();
        findView();
        initView();
    }
    /**
     * Builds the extras under the same "url" and "title" keys that getParam reads.
     */
    public static Bundle initParam(String url, String title) {
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("title", title);
        return b;
    }

    private void getParam() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");

            // For partner-portal URLs, the stored user name and phone are appended as extra query
            // parameters, each defaulting to "". The URL must already have a query string because
            // "&" is appended. For example, "...?id=1" becomes
            // "...?id=1&from=51hb&uname=...&tel=...".
            if (url.startsWith("http://i.partner-portal.example")) {
                url = url + "&from=51hb" + "&uname=" + AccountInfo.getInstance().getString("DangDai_CloudCol_userName", "")
                        + "&tel=" + AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", "");
            }
        }
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        wv_activity_web_view = (WebView) findViewById(R.id.wv_activity_web_view);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("报送");
        tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.black));
        tf_common_top_banner_tv1.setOnClickListener(this);

        tf_common_title.setText("协同周报");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        WebSettings settings = wv_activity_web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);

        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(true);
        settings.setBuiltInZoomControls(false);

        wv_activity_web_view.getSettings().setJavaScriptEnabled(true);

        // 开启调试，仅在sdk版本大于等于KITKAT时可用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        wv_activity_web_view.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!title.contains("viewcontent.html")) {
                    if (!title.isEmpty()) {
                        return;
                    }
                        tf_common_title.setText(title);
                }
            }

        });

        wv_activity_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // http或者https协议开头的在当前WebView中打开
                if (url.startsWith("http:") || url.startsWith("https:")) {

                    view.loadUrl(url);

                } else { // 否则其它头使用系统其他方式打开

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {

                    }

                }

                // Returning true means the WebView never loads the URL itself; every load goes
                // through the branches above.
                return true;

            }


            /**
             * 加载错误
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                ToastUtil.showToast(context, "加载失败，请检查链接地址！");

            }

            /**
             * 页面加载完成
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the progress shown in onPageStarted, so each page start is balanced by a
                // finish.
                HideProgress();

            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ShowProgress();
            }
        });
        if (url.startsWith("http://") || url.startsWith("https://")) {
            wv_activity_web_view.loadUrl(CustomRequest.resolve(url));
        } else {
            ToastUtil.showToast(this, "地址错误，请重试！");
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_top_banner_tv1:
                startActivity(new Intent(context, WeeklyReportSubmitActivity.class));
                break;
            case R.id.tf_common_back:
                finish();
                break;


            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back steps through the web history first and closes the screen only when there is no
            // earlier page.
            if (wv_activity_web_view.canGoBack()) {
                // 网页可后退时返回上一页，否则关闭页面
                wv_activity_web_view.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
