/*
 * Reads the mode, ids, file and earlier picks from the launching intent, shows a ContactFragment
 * beneath a SelectorViewHelper bar, and on confirm turns the picked MemberData items into a list
 * and a comma-joined id string for MemberSelectHelper. The contact lists and the bar share the one
 * mSelectDatas list through the MultiFragmentSelectable methods. refreshSelectedData puts a new
 * list object in its place and rebinds the bar. readExtras runs before the helper is built and
 * bound, so the bar starts with the selection passed in.
 */
package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.callhelper.MemberSelectHelper;
import com.velvovik.cloud.data.EntRoleData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.fragmentitem.ContactFragment;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.views.SelectorViewHelper;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.data.Selectable;

import java.util.ArrayList;

/**
 * Picks members from the contacts ("check_mode": 1 to add them to a library "org_id" with a
 * role, 3 to send them a file "filedata", 15 to pick the one a leaving member's libraries go to).
 * The picked members show in the bar at the bottom; its button acts on them. In mode 15 the rows
 * have no check box: a tap hands the member to TransferMemberActivity. Members already in
 * ("member_in_dialog") are marked.
 */
public class MemberSelectActivity extends BaseActionBarActivity implements
        SelectorViewHelper.MultiFragmentSelectable<Selectable>, SelectorViewHelper.RoleAble {

    /**
     * onActivityResult accepts a whole new selection only for this request code.
     */
    public static final int REQUEST_SUB_SELECT = 1019;

    /**
     * A value of 1 means adding to a library with a role, and roleSelectable is true only for that
     * value. The send-file mode is compared against a constant.
     */
    protected int mCheckMode;
    protected int mEntId;
    protected int mOrgId;
    /**
     * This is a position in the enterprise's role list, not a role id. getRoleId maps it to an id.
     */
    protected int mRoleIndex;
    protected FileData mFileData;
    /**
     * The current selection. It is replaced wholesale by readExtras or refreshSelectedData, never
     * merged.
     */
    protected ArrayList<Selectable> mSelectDatas = new ArrayList<>();
    /**
     * Members already present. It stays an empty list when the intent carries none, so
     * getExistedtDatas does not return null.
     */
    protected ArrayList<MemberData> mExistedDatas = new ArrayList<>();
    protected SelectorViewHelper<Selectable> mSelectorViewHelper;
    private final MemberSelectHelper mMemberSelectHelper = new MemberSelectHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_member_select);
        // Must come before the helper is created and bindList runs, or the bar would bind the
        // empty default list instead of the passed-in selection.
        readExtras(getIntent());
        mSelectorViewHelper = new SelectorViewHelper<>(this, this);
        mSelectorViewHelper.initView((LinearLayout) findViewById(R.id.member_select_container_ll));
        mSelectorViewHelper.bindList(mSelectDatas);
        mSelectorViewHelper.setOnConfirmButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        // Only on a fresh start. After recreation the fragment manager restores the existing
        // ContactFragment, and replacing it would discard that fragment's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.yk_inner_view_fragment_holder, createContentFragment()).commit();
        }
    }

    @SuppressWarnings("unchecked")
    protected void readExtras(Intent intent) {
        mCheckMode = intent.getIntExtra("check_mode", 0);
        mEntId = intent.getIntExtra("ent_id", 0);
        mOrgId = intent.getIntExtra("org_id", 0);
        mRoleIndex = intent.getIntExtra("role_selected_item", 0);
        mFileData = intent.getParcelableExtra("filedata");
        // The extra may have been put either as a Serializable or as a parcelable list, so the
        // Serializable form is tried first and the parcelable list is the fallback.
        ArrayList<MemberData> existed = (ArrayList<MemberData>) intent.getSerializableExtra("member_in_dialog");
        if (existed == null) {
            existed = intent.getParcelableArrayListExtra("member_in_dialog");
        }
        if (existed != null) {
            mExistedDatas = existed;
        }
        // Only the Serializable form is read for the preselection. An absent extra keeps the empty
        // default.
        ArrayList<Selectable> selected = (ArrayList<Selectable>) intent.getSerializableExtra("member_datas");
        if (selected != null) {
            mSelectDatas = selected;
        }
    }

    /** The lists to pick from: the contacts' tabs. */
    protected Fragment createContentFragment() {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        // Mode and enterprise go into the fragment's arguments, which the framework restores with
        // the fragment.
        args.putInt("check_mode", mCheckMode);
        args.putInt("ent_id", mEntId);
        fragment.setArguments(args);
        return fragment;
    }

    /** Acts on the picked members. */
    protected void onConfirm() {
        ArrayList<MemberData> members = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        // Only MemberData entries are acted on; any other Selectable in the selection is skipped.
        // For members with ids 12 and 7, ids becomes "12,7".
        for (Selectable selectable : mSelectDatas) {
            if (selectable instanceof MemberData) {
                MemberData member = (MemberData) selectable;
                members.add(member);
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(member.getMemberId());
            }
        }
        // With no members picked, nothing happens and the screen stays open.
        if (members.isEmpty()) {
            return;
        }
        // The send-file branch also needs a file. In that mode with a null mFileData, neither
        // branch runs.
        if (mCheckMode == Constants.MULTI_CHECK_MODE_SEND_FILE_TO_COLLEAGUES && mFileData != null) {
            mMemberSelectHelper.createDialogWithFile(this, members, mEntId, mFileData);
        } else if (mCheckMode == 1) {
            mMemberSelectHelper.addLibraryMember(this, mEntId, mOrgId, ids.toString(), getRoleId());
        }
    }

    private int getRoleId() {
        // The role list comes from the enterprise's stored roles. A null list or an out-of-range
        // index gives 0, for example index 2 when only 2 roles exist.
        ArrayList<EntRoleData> roles = MountDataBaseManager.getInstance().getRoleDatasFromEnt(mEntId);
        if (roles != null && mRoleIndex >= 0 && mRoleIndex < roles.size()) {
            return roles.get(mRoleIndex).getId();
        }
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker of a library's or a department's members hands back the whole selection.
        if (requestCode == REQUEST_SUB_SELECT && resultCode == RESULT_OK && data != null) {
            ArrayList<Selectable> selected = (ArrayList<Selectable>) data.getSerializableExtra("member_datas");
            if (selected != null) {
                refreshSelectedData(selected);
            }
        }
    }

    @Override
    public void refreshSelectedData(ArrayList<Selectable> selectList) {
        // Replaces the list object rather than copying into it, then rebinds so the bar shows the
        // new picks.
        mSelectDatas = selectList;
        mSelectorViewHelper.bindList(mSelectDatas);
    }

    @Override
    public int getRoleSelectedIndex() {
        return mRoleIndex;
    }

    @Override
    public int getOrgId() {
        return mOrgId;
    }

    @Override
    public ArrayList<Selectable> getSelectDatas() {
        return mSelectDatas;
    }

    @Override
    public ArrayList<MemberData> getExistedtDatas() {
        return mExistedDatas;
    }

    @Override
    public void addListener(SelectorViewHelper.RemoveListener removeListener, String simpleClassName) {
        // Listeners are keyed by the caller's simple class name inside the helper.
        mSelectorViewHelper.addListener(removeListener, simpleClassName);
    }

    @Override
    public FileData getFileData() {
        return mFileData;
    }

    @Override
    public boolean roleSelectable() {
        return mCheckMode == 1;
    }
}
