package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.EntDepartmentAdapter;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.library.activitys.BaseActionBarActivity;

import java.util.ArrayList;

/**
 * A department of a company ("ent_id", "group_id"): its sub-departments, then its members. A
 * sub-department opens the same way, a member his details.
 */
public class EntDepartmentActivity extends BaseActionBarActivity implements EntDepartmentAdapter.EntDepartmentListItemListener {

    private int mEntId;
    private final ArrayList<Object> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_ent_department);
        mEntId = getIntent().getIntExtra("ent_id", 0);
        int groupId = getIntent().getIntExtra("group_id", 0);
        String parentName = getIntent().getStringExtra("group_parent_name");
        if (parentName != null) {
            setTitle(parentName);
        }
        mItems.addAll(MemberDataManager.getInstance().getChildGroup(mEntId, groupId));
        mItems.addAll(MemberDataManager.getInstance().getMembersInGroup(mEntId, groupId));
        ListView listView = (ListView) findViewById(R.id.ent_department_list);
        listView.setEmptyView(findViewById(R.id.ent_department_empty_tv));
        listView.setAdapter(new EntDepartmentAdapter(this, mItems, this));
    }

    @Override
    public void onItemClick(EntDepartmentAdapter adapter, View view, int position) {
        Object item = mItems.get(position);
        if (item instanceof GroupData) {
            Intent intent = new Intent(this, EntDepartmentActivity.class);
            intent.putExtra("group_id", ((GroupData) item).getId());
            intent.putExtra("ent_id", mEntId);
            intent.putExtra("group_parent_name", ((GroupData) item).getName());
            startActivity(intent);
        } else if (item instanceof MemberData) {
            Intent intent = new Intent(this, MemberDetailActivity.class);
            intent.putExtra("member_data", (MemberData) item);
            intent.putExtra("ent_id", mEntId);
            startActivity(intent);
        }
    }
}
