package com.velvovik.cloud.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FolderPermissionListData;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * The rights of one member ("member_data") or department ("group_data") in a folder
 * ("filedata"): a box per right; saving sends them and keeps the folder's list of rights
 * ("permission_data") in the database. RESULT_OK when saved.
 */
public class FolderPermissionsActivity extends BaseActionBarActivity implements HttpEngine.DataListener {

    private FileData mFileData;
    private MemberData mMemberData;
    private GroupData mGroupData;
    private FolderPermissionListData mPermissionData;
    private final ArrayList<CheckBox> mBoxes = new ArrayList<>();
    private ArrayList<String> mChosen;
    private AsyncTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_folder_permissions);
        mFileData = getIntent().getParcelableExtra("filedata");
        mMemberData = getIntent().getParcelableExtra("member_data");
        mGroupData = getIntent().getParcelableExtra("group_data");
        mPermissionData = getIntent().getParcelableExtra("permission_data");
        // A folder and at least one of member or department are needed; otherwise there is nothing
        // to edit.
        if (mFileData == null || (mMemberData == null && mGroupData == null)) {
            finish();
            return;
        }
        // When both are given, the member wins here, and also when the result is stored.
        setTitle(mMemberData != null ? mMemberData.getName() : mGroupData.getName());
        ArrayList<String> current = mMemberData != null ? mMemberData.getPermissions() : mGroupData.getPermissions();
        LinearLayout container = (LinearLayout) findViewById(R.id.folder_permissions_ll);
        // There is one box per entry of PERMISSION_MAP, in the map's order. The key, a right's
        // code, rides in the tag; the Integer value is shown as a string resource.
        for (Map.Entry<String, Integer> entry : Constants.PERMISSION_MAP.entrySet()) {
            CheckBox box = new CheckBox(this);
            box.setText(entry.getValue());
            box.setTag(entry.getKey());
            // A null list of current rights leaves every box unchecked.
            box.setChecked(current != null && current.contains(entry.getKey()));
            container.addView(box);
            mBoxes.add(box);
        }
        findViewById(R.id.folder_permissions_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The chosen codes are kept so onReceivedData can store them once the server accepts them.
        mChosen = new ArrayList<>();
        StringBuilder joined = new StringBuilder();
        for (CheckBox box : mBoxes) {
            if (box.isChecked()) {
                mChosen.add((String) box.getTag());
                // Codes are joined with commas, e.g. "a,b". With nothing checked, no code is sent.
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(box.getTag());
            }
        }
        // The id of the side not given is sent as 0.
        mTask = YKHttpEngine.getInstance().setFolderPermission(mFileData.getMountId(), mFileData.getFullpath(),
                mMemberData != null ? mMemberData.getMemberId() : 0, mGroupData != null ? mGroupData.getId() : 0,
                joined.toString(), this);
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(getString(R.string.tip_net_is_not_available));
        } else if (object == null) {
            UtilDialog.showNormalToast(getString(R.string.tip_connect_server_failed));
        } else if (((BaseData) object).getCode() == 200) {
            // The local copy of the folder's rights is changed and saved only after a 200, and
            // only when "permission_data" was passed in.
            if (mPermissionData != null) {
                if (mMemberData != null) {
                    mPermissionData.setMemberPermission(mMemberData.getMemberId(), mChosen);
                    MountDataBaseManager.getInstance().saveMemberFolderPermission(mFileData.getMountId(),
                            mFileData.getFullpath(), mPermissionData.generateMemberPermissionJsonString());
                } else {
                    mPermissionData.setGroupPermission(mGroupData.getId(), mChosen);
                    MountDataBaseManager.getInstance().saveGroupFolderPermission(mFileData.getMountId(),
                            mFileData.getFullpath(), mPermissionData.generateGroupPermissionJsonString());
                }
            }
            setResult(RESULT_OK);
            finish();
        } else {
            UtilDialog.showNormalToast(((BaseData) object).getErrorMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mTask.cancel(true);
        }
    }
}
