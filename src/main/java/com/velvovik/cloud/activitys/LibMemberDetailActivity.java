package com.velvovik.cloud.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.EntRoleData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

/**
 * A member of a library ("member_data", "mount_id"): the role can be changed, or the member
 * removed from the library. RESULT_OK after a change.
 */
public class LibMemberDetailActivity extends BaseActionBarActivity implements HttpEngine.DataListener {

    private MemberData mMemberData;
    private CompareMount mMount;
    private ArrayList<EntRoleData> mRoles = new ArrayList<>();
    private Spinner mSp_role;
    private AsyncTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_lib_member_detail);
        mMemberData = getIntent().getParcelableExtra("member_data");
        mMount = MountDataBaseManager.getInstance().getMountByMountId(getIntent().getIntExtra("mount_id", 0));
        if (mMemberData == null || mMount == null) {
            finish();
            return;
        }
        setTitle(mMemberData.getName());
        ((TextView) findViewById(R.id.lib_member_detail_name_tv)).setText(mMemberData.getName());
        ((TextView) findViewById(R.id.lib_member_detail_email_tv)).setText(mMemberData.getEmail());
        mSp_role = (Spinner) findViewById(R.id.lib_member_detail_role_sp);
        // With no roles stored for the company, the empty list stays and the spinner shows
        // nothing.
        ArrayList<EntRoleData> roles = MountDataBaseManager.getInstance().getRoleDatasFromEnt(mMount.getEntId());
        if (roles != null) {
            mRoles = roles;
        }
        ArrayList<String> names = new ArrayList<>();
        for (EntRoleData role : mRoles) {
            names.add(role.getName());
        }
        mSp_role.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        mSp_role.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A Spinner reports its first selection on its own once it is laid out. That first
            // call is skipped, so opening the screen sends no role change.
            private boolean mFirst = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mFirst) {
                    mFirst = false;
                    return;
                }
                // The position indexes mRoles directly, because the spinner's names were built
                // from mRoles in the same order.
                mTask = YKHttpEngine.getInstance().setLibraryMemberRole(mMount.getOrgId(),
                        String.valueOf(mMemberData.getMemberId()), mRoles.get(position).getId(), LibMemberDetailActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.lib_member_detail_remove_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTask = YKHttpEngine.getInstance().deleteLibraryMember(mMount.getOrgId(),
                        String.valueOf(mMemberData.getMemberId()), LibMemberDetailActivity.this);
            }
        });
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        // The network error is checked first, then a missing reply, then the server code; only 200
        // counts as done.
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(getString(R.string.tip_net_is_not_available));
        } else if (object == null) {
            UtilDialog.showNormalToast(getString(R.string.tip_connect_server_failed));
        } else if (((BaseData) object).getCode() == 200) {
            // The members screen of this library reloads through the broadcast, and the caller
            // learns of the change through RESULT_OK.
            setResult(RESULT_OK);
            LibMemberActivity.notifyRefreshLibMemberOrGroup(mMount.getMountId(), this);
            // After a removal the screen closes. After a role change it stays open for further
            // changes.
            if (apiId == YKHttpEngine.API_ID_DEL_LIB_MEMBER) {
                finish();
            }
        } else {
            UtilDialog.showNormalToast(((BaseData) object).getErrorMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request started last, so its reply does not reach a destroyed screen.
        if (mTask != null) {
            mTask.cancel(true);
        }
    }
}
