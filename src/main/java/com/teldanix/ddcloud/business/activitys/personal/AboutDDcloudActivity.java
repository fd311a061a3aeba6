package com.teldanix.ddcloud.business.activitys.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_query_version_update;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;

import org.json.JSONObject;

/**
 * 关于：当前版本，检查更新（有新版本时打开下载地址）
 */
public class AboutDDcloudActivity extends BaseActivity implements View.OnClickListener {

    private TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_ddcloud);
        mVersion = (TextView) findViewById(R.id.tv_about_version);
        mVersion.setText("v" + BaseApplication.getInstance().GetVersion());
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_about_check_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_about_check_update:
                checkUpdate();
                break;
        }
    }

    /**
     * 应答：isUpdate（Y 有新版本）、versionNo、downloadUrl、updateDesc
     */
    private void checkUpdate() {
        // Every callback hides the progress first, so the dialog never stays open after a reply.
        ShowProgress();
        new Api_query_version_update(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // Only the exact value "Y" counts as an update. A missing or other value shows
                    // "already latest".
                    if ("Y".equals(object.optString("isUpdate"))) {
                        final String url = object.optString("downloadUrl");
                        showAlertDialog(new OnDialogDismissListener() {
                            @Override
                            public void onConfirm() {
                                // With an empty downloadUrl the dialog still appears, but
                                // confirming does nothing.
                                if (!TextUtils.isEmpty(url)) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            }
                        }, "发现新版本 v" + object.optString("versionNo") + "\n" + object.optString("updateDesc"));
                    } else {
                        ToastUtil.showToast(context, "已是最新版本");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        }, BaseApplication.getInstance().GetVersion()).excute();
    }
}
