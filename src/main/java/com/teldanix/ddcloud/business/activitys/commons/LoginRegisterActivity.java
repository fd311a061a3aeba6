package com.teldanix.ddcloud.business.activitys.commons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 未登录时的入口：登录或注册。启动页传来的 url（开机广告的链接）交给登录页，登录后打开。
 */
public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity_login_register);
        // This is null when the splash screen sends no link, and then no extra is put on the login
        // intent.
        url = getIntent().getStringExtra("url");
        findViewById(R.id.tv_login_register_login).setOnClickListener(this);
        findViewById(R.id.tv_login_register_register).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginRegisterActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginRegisterActivity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_register_login:
                Intent login = new Intent(context, LoginActivity.class);
                // Only the login path carries the url on; the register path opens RegisterActivity
                // without it, so the link is not forwarded when the user registers.
                if (url != null) {
                    login.putExtra("url", url);
                }
                startActivity(login);
                break;
            case R.id.tv_login_register_register:
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            default:
                break;
        }
    }
}
