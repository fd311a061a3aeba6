/*
 * Lets the user file a report on a cooperation record as either successful or closed. getPara
 * reads coopSeq, isEdit and isClose from the launching intent, and initView uses them to load the
 * first fragment into the container. Tapping the type row opens a single-choice dialog over
 * operationStrs. Confirming the dialog stores the choice in selectStr, shows it in the type text
 * view and swaps in the matching fragment. The static initPara builds the extras bundle for
 * starting this screen, with the same keys that getPara reads.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.CooperationReportOperationCloseFragment;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.CooperationReportOperationSuccessFragment;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 协同管理-报备界面
 */

public class CooperationReportOperationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;

    private TextView tv_activity_cooperation_report_operation_type;
    private LinearLayout ll_activity_cooperation_report_operation_type;

    /**
     * The two report types, by index: index 0 leads to the success fragment, and any other choice
     * leads to the close fragment, both on dialog confirm and when picking the pre-checked item.
     */
    private String[] operationStrs = new String[]{"协同成功","关闭协同"};

    /**
     * Label of the type last tapped in the dialog. It stays empty until the first tap, and onClick
     * reads the empty value as "nothing chosen yet".
     */
    private String selectStr = "";

    private String coopSeq;

    /**
     * Taken from the intent extras; the close fragment is loaded at start only when both are true.
     */
    private boolean isEdit,isClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_report_operation);

        // getPara must run before initView, because initView reads coopSeq, isEdit and isClose to
        // choose the first fragment and fill its arguments.
        getPara();
        findView();
        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);

        tv_activity_cooperation_report_operation_type = (TextView) findViewById(R.id.tv_activity_cooperation_report_operation_type);
        ll_activity_cooperation_report_operation_type = (LinearLayout) findViewById(R.id.ll_activity_cooperation_report_operation_type);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("报备");

        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        ll_activity_cooperation_report_operation_type.setOnClickListener(this);


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // With the defaults (isEdit false, isClose true), a launch without extras falls to the
        // success fragment; only isEdit=true together with isClose=true opens the close form.
        if (isEdit && isClose){
            CooperationReportOperationCloseFragment mClose = new CooperationReportOperationCloseFragment();
            mClose.setArguments(CooperationReportOperationCloseFragment.initPara(coopSeq,isEdit));

            transaction.replace(R.id.fl_activity_cooperation_report_operation_container,mClose);
        } else {
            //默认
            CooperationReportOperationSuccessFragment mSucess = new CooperationReportOperationSuccessFragment();
            mSucess.setArguments(CooperationReportOperationSuccessFragment.initPara(coopSeq,isEdit));

            transaction.replace(R.id.fl_activity_cooperation_report_operation_container,mSucess);
        }


        transaction.commit();
    }

    /**
     * Builds the extras for starting this activity; the keys must stay in step with getPara.
     */
    public static Bundle initPara(String coopSeq,boolean isEdit,boolean isClose){
        Bundle bundle = new Bundle();
        bundle.putString("coopSeq",coopSeq);
        bundle.putBoolean("isEdit",isEdit);
        bundle.putBoolean("isClose",isClose);
        return bundle;
    }

    private void getPara(){
        coopSeq = getIntent().getStringExtra("coopSeq");
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        // isClose defaults to true while isEdit defaults to false, so the close form still needs
        // isEdit to be passed as true.
        isClose = getIntent().getBooleanExtra("isClose",true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.ll_activity_cooperation_report_operation_type:
                // Turns the current label into the dialog's pre-checked index: -1 when nothing was
                // chosen, 0 for the first label, 1 for any other.
                if (selectStr.equals("")){
                    showAlert(-1);
                } else if (selectStr.equals(operationStrs[0])){
                    showAlert(0);
                } else {
                    showAlert(1);
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("CooperationReportOperationActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("CooperationReportOperationActivity");

        closeSoftInput();
    }

    private void showAlert(int defaultIndex){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Only the first opening gets a title. It pre-checks item 0 visually, yet selectStr stays
        // empty until an item is tapped.
        if (defaultIndex == -1){
            builder.setTitle("请选择报备类型");
            builder.setSingleChoiceItems(operationStrs, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // A tap only records the label; the text view and the fragment change when the
                    // positive button is pressed.
                    selectStr = operationStrs[which];
                }
            });
        } else {
            builder.setSingleChoiceItems(operationStrs, defaultIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    selectStr = operationStrs[which];
                }
            });
        }

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectStr.equals("")){
                    // nothing picked: the pre-checked first item applies
                    selectStr = operationStrs[0];
                    tv_activity_cooperation_report_operation_type.setText(operationStrs[0]);
                } else{
                    tv_activity_cooperation_report_operation_type.setText(selectStr);
                }

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();

                // Each confirm commits a fresh fragment for the chosen type, carrying coopSeq and
                // isEdit. This happens even when the same type is already showing.
                if (selectStr.equals(operationStrs[0])){
                    CooperationReportOperationSuccessFragment mSucess = new CooperationReportOperationSuccessFragment();
                    mSucess.setArguments(CooperationReportOperationSuccessFragment.initPara(coopSeq,isEdit));

                    transaction.replace(R.id.fl_activity_cooperation_report_operation_container,mSucess);

                    transaction.commit();
                } else {
                    CooperationReportOperationCloseFragment mClose = new CooperationReportOperationCloseFragment();
                    mClose.setArguments(CooperationReportOperationCloseFragment.initPara(coopSeq,isEdit));

                    transaction.replace(R.id.fl_activity_cooperation_report_operation_container,mClose);

                    transaction.commit();

                }
            }
        });

        // Cancel leaves selectStr as last tapped. That label becomes the pre-checked item next
        // time, while the text view and the fragment stay as they were.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }
}
