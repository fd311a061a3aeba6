package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velvovik.cloud.fragmentitem.ContactCompanyFragment;

/**
 * Picks among a company's departments and members ("ent_id", from the department "group_id").
 * Its button hands the whole selection back to the picker that opened it (RESULT_OK,
 * "member_datas").
 */
public class ContactCompanyActivity extends MemberSelectActivity {

    @Override
    protected Fragment createContentFragment() {
        setTitle(getIntent().getStringExtra("group_parent_name"));
        ContactCompanyFragment fragment = new ContactCompanyFragment();
        fragment.bindData(mCheckMode, mEntId);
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
