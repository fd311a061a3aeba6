package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;

import java.util.ArrayList;

/**
 * Picks the members of a library ("mount_id") to remind in a remark: the first row reminds
 * everyone. The result: "remind_is_all", or "remind_persons" as "@name\b" for each.
 */
public class RemindMemberListActivity extends BaseActionBarActivity {

    private final ArrayList<MemberData> mMembers = new ArrayList<>();
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_remind_member);
        setTitle(R.string.cloud_remind_member);
        int mountId = getIntent().getIntExtra("mount_id", 0);
        int entId = MountDataBaseManager.getInstance().getEntIdFromMountId(mountId);
        int me = YKHttpEngine.getInstance().getMemberId();
        // Row 0 is "remind all"; the member at index i in mMembers sits at row i + 1.
        ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.cloud_remind_all));
        for (MemberData member : MemberDataManager.getInstance().getCompleteMemberDataList(entId, mountId)) {
            // The signed-in member is left out, so no one reminds themselves.
            if (member.getMemberId() != me) {
                mMembers.add(member);
                names.add(member.getName());
            }
        }
        mListView = (ListView) findViewById(R.id.remind_member_list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.remind_member_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                Intent result = new Intent();
                // "Remind all" wins: when it is checked, the members also checked are not listed.
                if (checked.get(0)) {
                    result.putExtra("remind_is_all", true);
                } else {
                    StringBuilder persons = new StringBuilder();
                    for (int i = 0; i < mMembers.size(); i++) {
                        if (checked.get(i + 1)) {
                            // Each reminded member adds "@name" and a backspace, e.g. two members
                            // A and B give "@A\bB\b" with the second "@" kept: "@A\b@B\b".
                            persons.append('@').append(mMembers.get(i).getName()).append('\b');
                        }
                    }
                    // With nothing checked the result is still RESULT_OK, with an empty
                    // "remind_persons".
                    result.putExtra("remind_persons", persons.toString());
                }
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
