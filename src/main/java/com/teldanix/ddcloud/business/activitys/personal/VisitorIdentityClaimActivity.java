package com.teldanix.ddcloud.business.activitys.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;

/**
 * 访客身份：企业通讯录里没有找到该手机号对应的身份（未认领、无企业），只能以访客身份使用
 */
public class VisitorIdentityClaimActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_identity_claim);
        TextView name = (TextView) findViewById(R.id.tv_visitor_name);
        TextView phone = (TextView) findViewById(R.id.tv_visitor_phone);
        TextView message = (TextView) findViewById(R.id.tv_visitor_message);
        name.setText(AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
        phone.setText(AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", ""));
        message.setText("没有找到与您手机号对应的企业身份，您当前为访客身份。\n请联系企业管理员将您的手机号加入企业通讯录后再认领身份。");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iknow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view id is not checked, so back, "iknow" and any other view given this listener all
        // close the page.
        finish();
    }
}
