/*
 * Settings screen whose switches mirror YKConfig values: each switch is set from the stored value,
 * and every later toggle is written back at once.
 */
package com.velvovik.cloud.activitys;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.views.SwitchButton;
import com.velvovik.library.activitys.BaseActionBarActivity;

public class SystemSettingActivity extends BaseActionBarActivity {

    SwitchButton mPushMsgBtn, mThumbnailsBtn, mOriginalPicBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_setting_activity);

        mPushMsgBtn = (SwitchButton) findViewById(R.id.setting_push_msg_btn);
        mThumbnailsBtn = (SwitchButton) findViewById(R.id.setting_push_msg_btn);
        mOriginalPicBtn = (SwitchButton) findViewById(R.id.setting_upload_pic_btn);

        setTitle(R.string.main_setting_system_setting_title);
        initView();
    }

    private void initView() {
        mPushMsgBtn.setChecked(YKConfig.getSettingAccessPushMessage(this));
        // The listener is attached after setChecked, so loading the stored value does not trigger
        // a save.
        mPushMsgBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                YKConfig.saveSettingAcesssPushMessage(SystemSettingActivity.this, isChecked);
            }
        });

        YKConfig.getOriginalUploadStatus(this);
        mOriginalPicBtn.setChecked(YKConfig.getOriginalUploadStatus(this));
        // Attached after the initial state is applied, as with the push-message switch; each
        // toggle saves the original-upload flag immediately.
        mOriginalPicBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                YKConfig.saveOriginalUploadStatus(SystemSettingActivity.this, isChecked);

            }
        });
    }



}
