package com.velvovik.cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.callhelper.MemberSelectHelper;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;

/**
 * A colleague ("member_data", or "member_id" fetched from the server): name, email, phone and
 * title, and a button that opens a dialog with him.
 */
public class MemberDetailActivity extends BaseActionBarActivity implements HttpEngine.DataListener {

    private MemberData mMemberData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_member_detail);
        setTitle(R.string.cloud_member_detail);
        mMemberData = getIntent().getParcelableExtra("member_data");
        int memberId = getIntent().getIntExtra("member_id", 0);
        // The member comes from "member_data" first. Without it, a positive "member_id" is looked
        // up locally under "ent_id". Otherwise the screen stays empty.
        if (mMemberData == null && memberId > 0) {
            mMemberData = MemberDataManager.getInstance().getMemberDataById(getIntent().getIntExtra("ent_id", 0), 0,
                    memberId, true);
            // If the member is not stored locally, it is fetched. bind below then shows nothing
            // until onReceivedData binds the reply.
            if (mMemberData == null) {
                YKHttpEngine.getInstance().getMemberInfo(getIntent().getIntExtra("ent_id", 0), memberId, this);
            }
        }
        bind();
        findViewById(R.id.member_detail_chat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while no member is known.
                if (mMemberData != null) {
                    new MemberSelectHelper().createSingleDialog(MemberDetailActivity.this, mMemberData);
                }
            }
        });
    }

    private void bind() {
        if (mMemberData == null) {
            return;
        }
        ((TextView) findViewById(R.id.member_detail_name_tv)).setText(mMemberData.getName());
        ((TextView) findViewById(R.id.member_detail_email_tv)).setText(mMemberData.getEmail());
        ((TextView) findViewById(R.id.member_detail_phone_tv)).setText(mMemberData.getPhone());
        ((TextView) findViewById(R.id.member_detail_title_tv)).setText(mMemberData.getMemberTitle());
        // The chat button is hidden when the member is the signed-in user.
        findViewById(R.id.member_detail_chat_btn).setVisibility(
                mMemberData.getMemberId() == YKHttpEngine.getInstance().getMemberId() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        // Any error, missing reply or non-200 code leaves the screen as it is, without a message.
        if (errorId == 0 && object != null && ((MemberData) object).getCode() == 200) {
            mMemberData = (MemberData) object;
            bind();
        }
    }
}
