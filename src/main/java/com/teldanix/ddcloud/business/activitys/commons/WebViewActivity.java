package com.teldanix.ddcloud.business.activitys.commons;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;

/**
 * 通用网页页面：打开 initParam 传入的网址，标题栏显示传入的标题（未传入时显示网页标题）
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView wv_activity_web_view;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private String url;
    private String title;

    /**
     * The keys "url" and "title" must match the ones read in getParam.
     */
    public static Bundle initParam(String url, String title) {
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("title", title);
        return b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        getParam();
        findView();
        initView();
    }

    private void getParam() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
        }
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        wv_activity_web_view = (WebView) findViewById(R.id.wv_activity_web_view);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        // An empty title counts as absent, and onReceivedTitle then fills the bar with the page
        // title.
        if (title != null && !title.equals("")) {
            tf_common_title.setText(title);
        }
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);

        WebSettings settings = wv_activity_web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);

        wv_activity_web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String newTitle) {
                super.onReceivedTitle(view, newTitle);
                // 未传入标题时使用网页标题
                if (newTitle != null && (title == null || title.isEmpty())) {
                    tf_common_title.setText(newTitle);
                }
            }
        });
        wv_activity_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay inside this WebView. Any other scheme is handed to the
                // system with ACTION_VIEW, and a toast appears when no app can open it. Both paths
                // return true because the load has already been handled here.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastUtil.showToast(WebViewActivity.this, "无法打开该链接");
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ShowProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                HideProgress();
            }
        });

        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            wv_activity_web_view.loadUrl(url);
        } else {
            ToastUtil.showToast(this, "地址错误，请重试！");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tf_common_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and closes the page only when there is nothing left
        // to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv_activity_web_view.canGoBack()) {
                wv_activity_web_view.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_activity_web_view.onResume();
    }

    @Override
    protected void onPause() {
        // The WebView is paused before super.onPause and destroyed before super.onDestroy. No
        // WebView call may follow destroy.
        wv_activity_web_view.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        wv_activity_web_view.destroy();
        super.onDestroy();
    }
}
