package com.teldanix.ddcloud.business.activitys.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_addFeedBackInfo;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 */
public class AdviseActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advise);
        mContent = (EditText) findViewById(R.id.edit_advise_content);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_advise_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_advise_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String content = mContent.getText().toString().trim();
        // Input that is empty after trimming is rejected before any request is made.
        if (content.equals("")) {
            ToastUtil.showToast(context, "请输入反馈内容");
            return;
        }
        ShowProgress();
        // No attachments are sent, only an empty file list.
        List<Map<String, Object>> files = new ArrayList<>();
        new Api_addFeedBackInfo(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                ToastUtil.showToast(context, "感谢您的反馈");
                // The page closes only on success. On failure the text stays so the user can
                // resend.
                finish();
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
                HideProgress();
            }
        }, content, files).excute();
    }
}
