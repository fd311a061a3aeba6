/*
 * Shows which file permissions the current user holds in one library. onCreate loads the library's
 * record, chosen by the "mount_id" extra, into a CompareMount and looks up the views. initRole
 * then takes a role name and a PropertyData either from the cached role list or from the
 * enterprise's role list. It hands the flags to bindRoleView, which highlights or greys out five
 * permission rows. The views must be looked up before initRole runs, because both initRole and
 * bindRoleView write to them.
 */
package com.velvovik.cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.EntRoleData;
import com.velvovik.cloud.data.EntRoleListData;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.library.activitys.BaseActionBarActivity;

import java.util.ArrayList;

public class LibPermissionActivity extends BaseActionBarActivity {

    /**
     * Filled in place by MountDataBaseManager.getMount in onCreate; initRole reads only its
     * enterprise id, type and role array.
     */
    private CompareMount mCompareMount;

    private TextView mTv_LibRole;

    private TextView mPreView_tv;
    private TextView mDownLoad_tv;
    private TextView mEditor_tv;
    private TextView mDel_tv;
    private TextView mLink_tv;
    private ImageView mPreView_ic;
    private ImageView mDownLoad_ic;
    private ImageView mEditor_ic;
    private ImageView mDel_ic;
    private ImageView mLink_ic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lib_role);
        setTitle(R.string.lib_setting_role_text);

        // A missing extra yields 0, which is passed to the lookup unchanged.
        int mountId = getIntent().getIntExtra("mount_id", 0);
        mCompareMount = new CompareMount();
        MountDataBaseManager.getInstance().getMount(mountId, mCompareMount);

        initView();

        initRole();

    }

    /**
     * Picks the role name and permission set by the kind of library and ends by setting the role
     * label, which stays empty when no role matches.
     */
    private void initRole() {
        String roleStr = "";
        // An enterprise id of 0 uses the cached role list, keyed by the mount's type. If the
        // cache, its list or the matching entry is missing, bindRoleView is skipped and the
        // permission rows keep their layout defaults.
        if (0 == mCompareMount.getEntId()) {
            int memberType = mCompareMount.getType();
            EntRoleListData mEntData = YKUtilOffline.getCacheEntRoleDataList();
            if (null != mEntData && null != mEntData.getList()
                    && null != mEntData.generateRoleMap().get(memberType)) {
                roleStr = mEntData.generateRoleMapName().get(memberType);
                bindRoleView(mEntData.generateRoleMap().get(memberType).getPropertyData());
            }
        } else {
            PropertyData propertyData = new PropertyData();
            // Only the first role id is used, so the array needs at least one entry; -1 marks the
            // owner.
            int roleId = mCompareMount.getRoleArr().get(0);
            if (roleId != -1) {
                ArrayList<EntRoleData> roleList = MountDataBaseManager.getInstance().getRoleDatasFromEnt(mCompareMount.getEntId());
                // If no role id matches, the label stays empty and the default-constructed
                // PropertyData is bound.
                for (EntRoleData role : roleList) {
                    if (roleId == role.getId()) {
                        roleStr = role.getName();
                        propertyData = role.getPropertyData();
                        break;
                    }
                }
            } else {
                // The owner gets all five flags set, so every row is highlighted.
                roleStr = getString(R.string.lib_setting_owner_text);
                propertyData.setFileDelete(true);
                propertyData.setFileLink(true);
                propertyData.setFilePreview(true);
                propertyData.setFileRead(true);
                propertyData.setFileWrite(true);
            }
            bindRoleView(propertyData);
        }
        mTv_LibRole.setText(roleStr);
    }

    /**
     * Each flag maps to one row: preview to preview, read to download, write to editor, delete to
     * del and link to link. A granted flag gives color_2 text and a visible icon. A denied flag
     * gives color_9 text and removes the icon with GONE, so it takes no space in the layout.
     */
    private void bindRoleView(PropertyData propertyData) {
        if (propertyData.isFilePreview()) {
            mPreView_tv.setTextColor(getResources().getColor(R.color.color_2));
            mPreView_ic.setVisibility(View.VISIBLE);
        } else {
            mPreView_tv.setTextColor(getResources().getColor(R.color.color_9));
            mPreView_ic.setVisibility(View.GONE);
        }

        if (propertyData.isFileRead()) {
            mDownLoad_tv.setTextColor(getResources().getColor(R.color.color_2));
            mDownLoad_ic.setVisibility(View.VISIBLE);
        } else {
            mDownLoad_tv.setTextColor(getResources().getColor(R.color.color_9));
            mDownLoad_ic.setVisibility(View.GONE);
        }

        if (propertyData.isFileWrite()) {
            mEditor_tv.setTextColor(getResources().getColor(R.color.color_2));
            mEditor_ic.setVisibility(View.VISIBLE);
        } else {
            mEditor_tv.setTextColor(getResources().getColor(R.color.color_9));
            mEditor_ic.setVisibility(View.GONE);
        }

        if (propertyData.isFileDelete()) {
            mDel_tv.setTextColor(getResources().getColor(R.color.color_2));
            mDel_ic.setVisibility(View.VISIBLE);
        } else {
            mDel_tv.setTextColor(getResources().getColor(R.color.color_9));
            mDel_ic.setVisibility(View.GONE);
        }

        if (propertyData.isFileLink()) {
            mLink_tv.setTextColor(getResources().getColor(R.color.color_2));
            mLink_ic.setVisibility(View.VISIBLE);
        } else {
            mLink_tv.setTextColor(getResources().getColor(R.color.color_9));
            mLink_ic.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mTv_LibRole = (TextView) findViewById(R.id.tv_lib_setting_role);
        mPreView_tv = (TextView) findViewById(R.id.tv_lib_setting_role_preview);
        mDownLoad_tv = (TextView) findViewById(R.id.tv_lib_setting_role_download);
        mEditor_tv = (TextView) findViewById(R.id.tv_lib_setting_role_editor);
        mDel_tv = (TextView) findViewById(R.id.tv_lib_setting_role_del);
        mLink_tv = (TextView) findViewById(R.id.tv_lib_setting_role_link);
        mPreView_ic = (ImageView) findViewById(R.id.iv_lib_setting_role_preview);
        mDownLoad_ic = (ImageView) findViewById(R.id.iv_lib_setting_role_download);
        mEditor_ic = (ImageView) findViewById(R.id.iv_lib_setting_role_editor);
        mDel_ic = (ImageView) findViewById(R.id.iv_lib_setting_role_del);
        mLink_ic = (ImageView) findViewById(R.id.iv_lib_setting_role_link);
    }

}
