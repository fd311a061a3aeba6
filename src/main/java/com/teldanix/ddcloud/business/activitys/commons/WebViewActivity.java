package com.teldanix.ddcloud.business.activitys.commons;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;

/**
 * 网页：显示 extras 中 url 指向的网页，标题为 title。
 */
public class WebViewActivity extends BaseActivity {

    private TextView tf_common_title;
    private WebView mWebView;

    public static Bundle initParam(String url, String title) {
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("title", title);
        return b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity_web_view);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        mWebView = (WebView) findViewById(R.id.wv_activity_web_view);
        findViewById(R.id.tf_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        tf_common_title.setText(getIntent().getStringExtra("title"));
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
