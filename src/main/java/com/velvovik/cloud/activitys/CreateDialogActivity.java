package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.data.Selectable;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

/**
 * Starts a group dialog in a company ("ent_id") with the colleagues picked from the contacts;
 * the new dialog opens.
 */
public class CreateDialogActivity extends MemberSelectActivity implements HttpEngine.DataListener {

    private static final String URL_DIALOG = "/dialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("check_mode", 1);
        super.onCreate(savedInstanceState);
        setTitle(R.string.create_dialog);
    }

    @Override
    protected void onConfirm() {
        if (TextUtils.isEmpty(YKConfig.URL_SOCKET_IO_ADDRESS)) {
            UtilDialog.showNormalToast(getString(R.string.tip_is_connecting_chat_service));
            return;
        }
        int creator = YKHttpEngine.getInstance().getMemberId();
        ArrayList<Integer> members = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (Selectable selectable : mSelectDatas) {
            if (selectable instanceof MemberData) {
                MemberData member = (MemberData) selectable;
                members.add(member.getMemberId());
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(member.getName());
            }
        }
        if (!members.contains(creator)) {
            members.add(creator);
        }
        YKHttpEngine.getInstance().createDialog(mEntId, YKConfig.URL_SOCKET_IO_ADDRESS + URL_DIALOG, "",
                names.toString(), creator, members, "[]", this);
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(getString(R.string.tip_net_is_not_available));
        } else if (object == null) {
            UtilDialog.showNormalToast(getString(R.string.tip_connect_server_failed));
        } else {
            DialogData data = (DialogData) object;
            if (data.getCode() == 200) {
                ChatDataBaseManager.getInstance().insertDialog(data);
                ChatDataBaseManager.getInstance().insertDialogMembers(data.getId(), data.getMemberList());
                Intent intent = new Intent(this, DialogMessageActivity.class);
                intent.putExtra("dialog_data", data);
                startActivity(intent);
                finish();
            } else {
                UtilDialog.showNormalToast(data.getErrorMsg());
            }
        }
    }

    @Override
    public boolean roleSelectable() {
        return false;
    }
}
