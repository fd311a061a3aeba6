/*
 * Shows the name, company and department or duty passed in the launching intent, and asks the user
 * whether that identity is theirs. "This is me" and "not me" send a claim request with stat "S" or
 * "F". On success the result is stored under the chkStat account key as "S" or "U", and
 * MyAttentionActivity opens with an extra naming the choice. Back asks for confirmation, then
 * stores "F" and opens the same screen as a "not me" case. The doubt button only shows an
 * explanatory dialog.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.network.api.Api_query_identity_claim;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.umeng.analytics.MobclickAgent;

/**
 * 身份认领页面
 */
public class IdentityClaimActivity extends BaseActivity implements View.OnClickListener {
    private String usrName;
    private String comName;
    private TextView userName, userCompany, userPostion, user_name;
    private String comDuty, deptName, fromUserInfoSetActivity;
    /**
     * Blocks repeat "this is me" taps while a request is running. Every callback sets it back to
     * true.
     */
    private boolean isFirstClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_claim);
        Intent intent = getIntent();
        comName = intent.getStringExtra("comName");
        usrName = intent.getStringExtra("usrName");
        deptName = intent.getStringExtra("deptName");
        comDuty = intent.getStringExtra("comDuty");
        fromUserInfoSetActivity = intent.getStringExtra("fromUserInfoSetActivity");

        initView();
        initData();


    }

    /**
     * 初始化界面
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.this_is_me).setOnClickListener(this);
        findViewById(R.id.this_not_me).setOnClickListener(this);
        findViewById(R.id.doubt).setOnClickListener(this);

        ImageView userIcon = (ImageView) findViewById(R.id.user_icon);
        userName = (TextView) findViewById(R.id.user_name);
        userCompany = (TextView) findViewById(R.id.user_company);
        userPostion = (TextView) findViewById(R.id.user_postion);
    }

    /**
     * 设置界面数据
     */
    private void initData() {
        userName.setText(usrName);
        userCompany.setText(comName);

        // When both department and duty are empty the position text keeps its layout default.
        // Otherwise it shows whichever one is set, or "dept/duty" when both are set, e.g.
        // "Sales/Manager".
        if (!TextUtils.isEmpty(deptName) || !TextUtils.isEmpty(comDuty)) {
            if (TextUtils.isEmpty(deptName) && !TextUtils.isEmpty(comDuty)) {
                userPostion.setText(comDuty);
            } else if (!TextUtils.isEmpty(deptName) && TextUtils.isEmpty(comDuty)) {
                userPostion.setText(deptName);

            } else {
                userPostion.setText(deptName + "/" + comDuty);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("IdentityClaimActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IdentityClaimActivity");
    }

    /**
     * 点击事件
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                showaDialog();
                break;
            case R.id.doubt:
                show2Dialog();
                break;
            case R.id.this_is_me:
                // The flag is cleared before the request, so a second tap before any callback does
                // nothing.
                if (isFirstClick) {
                    isFirstClick = false;
                    requestData("S");
                }
                break;

            case R.id.this_not_me:
                requestData("F");
                break;
        }
    }

    /**
     * 发送是不是我的请求
     *
     * @param stat S点击的是是 F点击的不是
     */
    private void requestData(final String stat) {
        ShowProgress();
        // The request carries the stored user id, or an empty string when none is saved, together
        // with stat.
        new Api_query_identity_claim(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                // The stat sent is not always what gets stored: "S" is saved as "S", while "F" is
                // saved as "U".
                if (stat.equals("S")) {
                    AccountInfo.getInstance().setString("DangDai_CloudCol_chkStat", "S");
                    Intent intent = new Intent(context, MyAttentionActivity.class);
                    intent.putExtra("FromIdentityAndIsMe", "FromIdentityAndIsMe");
                    startActivity(intent);
                } else if (stat.equals("F")) {
                    AccountInfo.getInstance().setString("DangDai_CloudCol_chkStat", "U");
                    Intent intent = new Intent(context, MyAttentionActivity.class);
                    intent.putExtra("FromIdentityAndNotMe", "FromIdentityAndNotMe");
                    startActivity(intent);
                }
                isFirstClick = true;
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                isFirstClick = true;
                // A failed request still moves on to MyAttentionActivity, but without an extra and
                // without changing the stored status.
                startActivity(new Intent(context, MyAttentionActivity.class));
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
                HideProgress();
                // Token timeout keeps the user on this page and re-enables the "this is me"
                // button.
                isFirstClick = true;
            }
        }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), stat).excute();
    }

    /**
     * 返回时的提示框
     */
    private void showaDialog() {
        // Confirming stores "F" instead of the "U" that the "not me" request stores, then opens
        // MyAttentionActivity with the same not-me extra. Cancel only closes the dialog.
        new AlertDialog.Builder(context).setCancelable(true).setTitle("提示").setMessage("您稍后可以在“个人中心”中认领身份").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AccountInfo.getInstance().setString("DangDai_CloudCol_chkStat", "F");
                        Intent intent = new Intent(context, MyAttentionActivity.class);
                        intent.putExtra("FromIdentityAndNotMe", "FromIdentityAndNotMe");
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shows a fixed message with one button that only dismisses it; no state changes.
     */
    private void show2Dialog() {
        new AlertDialog.Builder(context).
                setMessage("\n \u60A8\u597D！\u8EAB\u4EFD\u662F\u60A8\u572851\u4F19\u4F34\u7684\u540D\u7247，\u8BA4\u9886\u8EAB\u4EFD\u5C06\u6709\u52A9\u4E8E\u60A8\u7ED3\u8BC6\u66F4\u591A\u670B\u53CB，\u83B7\u53D6\u66F4\u8D34\u5FC3\u7684\u8D44\u8BAF，\u66F4\u597D\u5730\u4F53\u9A8C51\u4F19\u4F34\u670D\u52A1。\n").
                setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


}
