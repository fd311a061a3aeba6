package com.teldanix.ddcloud.business.activitys.commons;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：底部五个标签（资讯、首页、发现、协作、我的）和标签对应的页面容器。
 * 启动页或登录页传来 url（开机广告的链接）时，进入后打开该网页。
 */
public class MainContainerActivity extends BaseActivity {

    private MainTabbar mMainTabbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity_main_container);
        // 底部标签栏与五个页面，默认显示首页
        mMainTabbar = new MainTabbar(null, this);
        mMainTabbar.switchTab(MainTabbar.MAIN_2);
        // A missing or empty url opens nothing. The web page is started after the tabs are set up,
        // so closing it returns to the home tab.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            // A fixed title is passed, so WebViewActivity shows "资讯" instead of the page's own
            // title.
            intent.putExtras(WebViewActivity.initParam(url, "资讯"));
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mMainTabbar.onViewResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mMainTabbar.onViewPause();
    }
}
