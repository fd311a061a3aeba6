package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velvovik.cloud.fragmentitem.MemberFragment;
import com.velvovik.cloud.net.MountDataBaseManager;

/**
 * Picks among the members of one library ("mount_id"). Its button hands the whole selection back
 * to the picker that opened it (RESULT_OK, "member_datas").
 */
public class ContactMemberSelectActivity extends MemberSelectActivity {

    @Override
    protected Fragment createContentFragment() {
        int mountId = getIntent().getIntExtra("mount_id", 0);
        MemberFragment fragment = new MemberFragment();
        fragment.bindData(MountDataBaseManager.getInstance().getEntIdFromMountId(mountId), mountId, mCheckMode);
        return fragment;
    }

    @Override
    protected void onConfirm() {
        Intent data = new Intent();
        data.putExtra("member_datas", mSelectDatas);
        setResult(RESULT_OK, data);
        finish();
    }
}
