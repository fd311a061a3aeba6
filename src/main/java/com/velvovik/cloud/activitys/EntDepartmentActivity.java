package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.EntDepartmentAdapter;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.MemberDataFetcher;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.exception.GKException;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A department of a company ("ent_id", "group_id"): its sub-departments, then its members, as
 * kept locally and then as fetched from the server. A sub-department opens the same way, a member
 * his details.
 */
public class EntDepartmentActivity extends BaseActionBarActivity implements EntDepartmentAdapter.EntDepartmentListItemListener {

    private int mEntId;
    private final ArrayList<Object> mItems = new ArrayList<>();
    private EntDepartmentAdapter mAdapter;
    private AsyncTask mTask;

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
        mAdapter = new EntDepartmentAdapter(this, mItems, this);
        listView.setAdapter(mAdapter);
        fetch(groupId);
    }

    /** The department as the server has it now (kept locally by the fetcher), in place of the local one. */
    private void fetch(final int groupId) {
        mTask = new AsyncTask<Void, Void, ArrayList<Object>>() {
            @Override
            protected ArrayList<Object> doInBackground(Void... params) {
                try {
                    ArrayList<GroupData> groups = MemberDataFetcher.getInstance().getGroupInGroup(groupId, mEntId);
                    ArrayList<MemberData> members = MemberDataFetcher.getInstance().getMembersInGroup(groupId, mEntId);
                    if (groups == null) {
                        // 500 sub-departments or more are not fetched: the local ones stay.
                        groups = MemberDataManager.getInstance().getChildGroup(mEntId, groupId);
                    }
                    Collections.sort(members, new MemberDataManager.MemberComparator());
                    ArrayList<Object> items = new ArrayList<Object>(groups);
                    items.addAll(members);
                    return items;
                } catch (GKException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<Object> items) {
                if (items == null) {
                    UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                    return;
                }
                mItems.clear();
                mItems.addAll(items);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mTask.cancel(true);
        }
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
