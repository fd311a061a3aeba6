/*
 * Shows the identity whose name, company, department and duty arrive as Intent extras, and lets
 * the user confirm it. The confirm button sends status "S" with the user id cached in AccountInfo.
 * On success the same status is stored locally and the screen closes; on failure
 * MyAttentionActivity is started instead. The other button only shows an explanatory dialog, and
 * onResume/onPause bracket the page for Umeng analytics.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.MyAttentionActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.network.api.Api_query_identity_claim;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.umeng.analytics.MobclickAgent;

public class ReIdentityClaimActivity extends BaseActivity {
    private TextView userName;
    private TextView userCompany;
    private TextView userPostion;
    /**
     * Filled once from Intent extras in onCreate and only read by initData; an absent extra leaves
     * the field null.
     */
    private String comName;
    private String usrName;
    private String deptName;
    private String comDuty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_identity_claim);
        Intent intent = getIntent();
        comName = intent.getStringExtra("comName");
        usrName = intent.getStringExtra("usrName");
        deptName = intent.getStringExtra("deptName");
        comDuty = intent.getStringExtra("comDuty");
        findViewById(R.id.doubt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show2Dialog();

            }
        });
        findViewById(R.id.iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The request carries the cached user id, or an empty string when none is stored,
                // plus the fixed status "S".
                new Api_query_identity_claim(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        // Stores the confirmed status locally under the same key family as the
                        // user id, so later reads of chkStat see "S" without a new request.
                        AccountInfo.getInstance().setString("DangDai_CloudCol_chkStat", "S");
                        finish();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        // This screen is not finished here, so it stays on the back stack under
                        // the started activity.
                        startActivity(new Intent(context, MyAttentionActivity.class));
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), "S").excute();
            }
        });
        // Order matters: initView assigns the TextView fields that initData writes, so swapping
        // the calls would make initData dereference null fields.
        initView();
        initData();
    }

    private void initView() {
        ImageView user_icon = (ImageView) findViewById(R.id.user_icon);
        userName = (TextView) findViewById(R.id.user_name);
        userCompany = (TextView) findViewById(R.id.user_company);
        userPostion = (TextView) findViewById(R.id.user_postion);
    }

    private void initData() {
        userName.setText(usrName);
        userCompany.setText(comName);
        // Both values empty leaves the position view as inflated. Only one set shows that value
        // alone. Both set joins them, e.g. "Sales" and "Manager" give "Sales/Manager".
        if (TextUtils.isEmpty(deptName) && TextUtils.isEmpty(comDuty)) {

        } else if (!TextUtils.isEmpty(deptName) && TextUtils.isEmpty(comDuty)) {
            userPostion.setText(deptName);
        } else if (TextUtils.isEmpty(deptName) && !TextUtils.isEmpty(comDuty)) {
            userPostion.setText(comDuty);
        } else {
            userPostion.setText(deptName + "/" + comDuty);
        }

    }

    private void show2Dialog() {
        new AlertDialog.Builder(context)
                .setMessage("\n 您好！身份是您在51伙伴的名片，认领身份将有助于您结识更多朋友，获取更贴心的资讯，更好地体验51伙伴服务。\n")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPause so the analytics start and end
        // calls pair up.
        MobclickAgent.onPageStart("ReIdentityClaimActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReIdentityClaimActivity");
    }
}
