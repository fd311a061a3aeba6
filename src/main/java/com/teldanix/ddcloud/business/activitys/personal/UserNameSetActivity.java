package com.teldanix.ddcloud.business.activitys.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.widget.MyClearEditText;

/**
 * 修改姓名：输入新姓名后返回给个人信息页（extra "name"），由个人信息页提交
 */
public class UserNameSetActivity extends BaseActivity implements View.OnClickListener {

    private MyClearEditText mEditName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name_set);
        findViewById(R.id.back).setOnClickListener(this);
        TextView save = (TextView) findViewById(R.id.tv_user_name_save);
        save.setOnClickListener(this);
        mEditName = (MyClearEditText) findViewById(R.id.edit_user_name);
        // The field starts with the stored user name, or is empty if none is stored.
        mEditName.setText(AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_user_name_save:
                String name = mEditName.getText().toString().trim();
                if (name.equals("")) {
                    ToastUtil.showToast(context, "请输入姓名");
                    return;
                }
                // Only a non-blank, trimmed name is returned. Pressing back sets no result, so the
                // caller sees RESULT_CANCELED.
                Intent data = new Intent();
                data.putExtra("name", name);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
