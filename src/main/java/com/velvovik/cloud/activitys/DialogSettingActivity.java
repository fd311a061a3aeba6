package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogMemberData;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.views.SwitchButton;
import com.velvovik.cloud.websocket.YKSocketIOManager;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

/**
 * A dialog's settings ("dialog_data"): its name, its members, to keep it on top, to be quiet,
 * and to delete it.
 */
public class DialogSettingActivity extends BaseActionBarActivity implements HttpEngine.DataListener {

    private DialogData mDialogData;
    private EditText mEt_name;
    private ArrayAdapter<String> mMembersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_dialog_setting);
        setTitle(R.string.cloud_dialog_setting);
        mDialogData = getIntent().getParcelableExtra("dialog_data");
        if (mDialogData == null) {
            finish();
            return;
        }
        mEt_name = (EditText) findViewById(R.id.dialog_setting_name_et);
        mEt_name.setText(mDialogData.getName());
        ListView members = (ListView) findViewById(R.id.dialog_setting_member_list);
        mMembersAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        members.setAdapter(mMembersAdapter);
        refreshMembers();
        findViewById(R.id.dialog_setting_name_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mEt_name.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    YKSocketIOManager.getInstance().setDialogName(mDialogData.getId(), name, DialogSettingActivity.this);
                }
            }
        });
        ((SwitchButton) findViewById(R.id.dialog_setting_stick_btn)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        YKSocketIOManager.getInstance().setDialogStick(mDialogData.getId(), isChecked ? 1 : 0,
                                DialogSettingActivity.this);
                    }
                });
        ((SwitchButton) findViewById(R.id.dialog_setting_not_disturb_btn)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        YKSocketIOManager.getInstance().setDialogNotDisturb(mDialogData.getId(), isChecked ? 1 : 0,
                                DialogSettingActivity.this);
                    }
                });
        findViewById(R.id.dialog_setting_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YKSocketIOManager.getInstance().deleteDialog(mDialogData.getId(), DialogSettingActivity.this);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshMembers();
    }

    private void refreshMembers() {
        mMembersAdapter.clear();
        for (DialogMemberData member : ChatDataBaseManager.getInstance().getMemberDatasInDialog(mDialogData.getId())) {
            mMembersAdapter.add(member.getName());
        }
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(getString(R.string.tip_net_is_not_available));
        } else if (object == null) {
            UtilDialog.showNormalToast(getString(R.string.tip_connect_server_failed));
        } else if (((BaseData) object).getCode() != 200) {
            UtilDialog.showNormalToast(((BaseData) object).getErrorMsg());
        } else if (apiId == com.velvovik.cloud.tansinterface.YKHttpEngine.API_ID_DELETE_DIALOG) {
            ChatDataBaseManager.getInstance().deleteDialogByDialogId(mDialogData.getId());
            Intent intent = new Intent(this, MainViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (apiId == com.velvovik.cloud.tansinterface.YKHttpEngine.API_ID_DIALOG_TOPIC) {
            mDialogData.setName(mEt_name.getText().toString().trim());
            ChatDataBaseManager.getInstance().insertDialog(mDialogData);
            UtilDialog.showNormalToast(getString(R.string.cloud_saved));
        }
    }
}
