/*
 * Removes a member from an enterprise and names another member who receives their content. The
 * removed member comes from the launching intent. The select row opens MemberSelectActivity in
 * single-check transfer mode, and the chosen member comes back through onNewIntent. The OK row
 * asks for confirmation and then sends delContactMember. onReceivedData handles the reply: on code
 * 200 it updates the local member cache, sets RESULT_OK and finishes. Any pending request is
 * cancelled in onDestroy.
 */
package com.velvovik.cloud.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

public class TransferMemberActivity extends BaseActionBarActivity implements HttpEngine.DataListener,
        View.OnClickListener {

    private View mRl_selectBtn;
    private View mRl_okBtn;
    private TextView mTv_memberName;

    private MemberData mRemoveMemberData;
    private MemberData mTransferMemberData;

    /**
     * Holds the delete request so onDestroy can cancel it if the screen closes first.
     */
    private AsyncTask mRemoveContactMemberTask;

    private int mEntId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yk_activity_transfer_member);
        setTitle(R.string.yk_transfer_member_title);

        // The launching intent must carry this extra; without it the next call fails, because the
        // enterprise id is read from it.
        mRemoveMemberData = getIntent().getParcelableExtra("member_data");
        mEntId = mRemoveMemberData.getEntId();
        mRl_selectBtn = findViewById(R.id.transfer_member_select_rl);
        mRl_okBtn = findViewById(R.id.transfer_member_ok_rl);
        mTv_memberName = (TextView) findViewById(R.id.transfer_member_select_name_tv);

        mRl_selectBtn.setOnClickListener(this);
        mRl_okBtn.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // The chosen member arrives under the same "member_data" key. getIntent is not replaced,
        // so the member to remove, read in onCreate, is unaffected.
        mTransferMemberData = intent.getParcelableExtra("member_data");
        mTv_memberName.setText(mTransferMemberData.getName());

        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        if (id == R.id.transfer_member_select_rl)
        {
            // The member being removed goes to the picker as "member_in_dialog", together with the
            // enterprise id and the single-check transfer mode.
            ArrayList<MemberData> existDatas = new ArrayList<MemberData>();
            existDatas.add(mRemoveMemberData);
   
            Intent intent = new Intent(this, MemberSelectActivity.class);
            intent.putExtra("ent_id", mEntId);
            intent.putExtra("member_in_dialog", existDatas);
            intent.putExtra("check_mode", Constants.SINGLE_CHECK_MODE_TRANSFER_MEMBER);
            startActivity(intent);
        }
        else if (id == R.id.transfer_member_ok_rl)
        {
            // Without a chosen target, the OK button only shows a tip dialog and sends nothing.
            if (mTransferMemberData == null)
            {
                DialogHelper.build(this)
                        .setMessage(R.string.yk_transfer_member_tip)
                        .setOnPositiveListener(null).create().show();
            } else
            {
                DialogHelper.build(this)
                        .setMessage(String.format(getString(R.string.yk_transfer_member_warn), mRemoveMemberData.getName()))
                        .setOnNegativeListener(null)
                        .setOnPositiveListener(new DialogHelper.DialogBtnListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface)
                            {
                                UtilDialog.showDialogLoading(
                                        TransferMemberActivity.this,
                                        getString(R.string.tip_is_loading),
                                        mRemoveContactMemberTask);
                                // The removed member's id is converted to a String by
                                // concatenation, while the target's id is passed as it is; the
                                // returned task is kept for cancellation.
                                mRemoveContactMemberTask = YKHttpEngine.getInstance().delContactMember(mEntId, mRemoveMemberData.getMemberId() + "", mTransferMemberData.getMemberId(),TransferMemberActivity.this);
                            }
                        })
                        .create().show();
            }
        }
    }

    @Override
    public void onReceivedData(int msgId, Object object, int errorId)
    {

        // The loading dialog is dismissed for every reply before the result is checked.
        UtilDialog.dismissLoadingDialog(this);

        // 1: network not available
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE)
        {
            UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
        } else if (msgId == YKHttpEngine.API_ID_DEL_CONTACT_MEMBER)
        {
            // A null reply means the server could not be reached; a reply whose code is not 200
            // shows the server's own error message.
            if (object != null)
            {
                BaseData data = (BaseData) object;
                if (data.getCode() == 200)
                {
                    // The local cache is changed only after the server confirms, so a failed
                    // request leaves it as it was.
                    MemberDataManager.getInstance().delContactMember(mEntId,
                            mRemoveMemberData);
                    setResult(RESULT_OK);
                    UtilDialog.showNormalToast(R.string.contact_del_successful_toast);
                    finish();
                } else
                {
                    UtilDialog.showNormalToast(data.getErrorMsg());
                }
            } else
            {
                UtilDialog
                        .showNormalToast(R.string.tip_connect_server_failed);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (mRemoveContactMemberTask != null)
        {
            mRemoveContactMemberTask.cancel(true);
        }
    }
}
