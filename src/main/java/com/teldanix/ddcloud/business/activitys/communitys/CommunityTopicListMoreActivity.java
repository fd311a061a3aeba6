/*
 * Shows the "more" page for one circle: its name, a visibility text chosen by the circle type
 * code, and actions that depend on whether the user is the creator, an admin or a plain member.
 * The caller must call initParam, which stores the model in a static field, before starting the
 * activity; onCreate reads that field and closes at once if it is null. Once the view is filled,
 * the activity subscribes to EventBus and closes when a settings-refresh event names this circle.
 * A confirmed quit calls the quit API, posts a quit event with the circle id and closes.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageQuitCircleEvent;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageSettingCircleRefreshEvent;
import com.teldanix.ddcloud.business.data.model.CircleDetailModel;
import com.teldanix.ddcloud.business.data.network.api.Api_quit_circle;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 圈子设置
 */

public class CommunityTopicListMoreActivity extends BaseActivity implements View.OnClickListener {
    private TextView tf_common_title;
    private ImageView tf_common_back;
    private TextView tv_activity_group_topic_list_more_name;
    private TextView tv_activity_group_topic_list_more_info;
    private TextView tv_activity_group_topic_list_more_exit;
    private TextView tv_activity_group_topic_list_more_operation;
    private LinearLayout ll_activity_group_topic_list_more;

    private CircleDetailModel detailModel;

    /**
     * Hand-off slot shared by every instance: initParam writes it and getParam copies it into
     * detailModel. Each initParam call overwrites it, and it stays null until initParam has run in
     * the current process.
     */
    private static CircleDetailModel tempModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_topic_list_more);
        findView();
        getParam();
        // Without a model, initView and every click handler would dereference null. Returning here
        // also skips EventBus registration.
        if (detailModel == null) {
            finish();
            return;
        }
        initView();
        // Registering after initView ensures detailModel is set before onMessage can run, because
        // that method reads the circle id.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tv_activity_group_topic_list_more_name = (TextView) findViewById(R.id.tv_activity_group_topic_list_more_name);
        tv_activity_group_topic_list_more_info = (TextView) findViewById(R.id.tv_activity_group_topic_list_more_info);
        tv_activity_group_topic_list_more_exit = (TextView) findViewById(R.id.tv_activity_group_topic_list_more_exit);
        tv_activity_group_topic_list_more_operation = (TextView) findViewById(R.id.tv_activity_group_topic_list_more_operation);
        ll_activity_group_topic_list_more = (LinearLayout) findViewById(R.id.ll_activity_group_topic_list_more);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_home_close);
        tf_common_title.setText("更多");
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);

        tv_activity_group_topic_list_more_name.setText(detailModel.getCircleName());

        // Only the codes "01", "02" and "03" set the visibility description. Any other code leaves
        // the info text as the layout defines it.
        switch (detailModel.getCircleType()) {
            case "01":
                tv_activity_group_topic_list_more_info.setText("圈子信息仅对邀请加入的用户公开");
                break;
            case "02":
                tv_activity_group_topic_list_more_info.setText("圈子可被用户搜索到，但圈子信息仅对加入的用户公开");
                break;
            case "03":
                tv_activity_group_topic_list_more_info.setText("圈子可被用户搜索到，且圈子信息对所有人公开");
                break;
            default:
                break;
        }

        // The creator test comes first, so a creator who is also an admin takes the creator
        // branch: the exit button is hidden and the operation reads settings. Admins and members
        // see the quit button unless the quit flag is "N". Admins get settings, and members get
        // report.
        if (detailModel.getIsCreator().equals("Y")) {
            tv_activity_group_topic_list_more_exit.setText("删除圈子");
            tv_activity_group_topic_list_more_exit.setVisibility(View.GONE);
            tv_activity_group_topic_list_more_operation.setText("设置圈子");
        } else if (detailModel.getIsAdmin().equals("Y")) {
            tv_activity_group_topic_list_more_exit.setText("退出圈子");
            if (detailModel.getQuitCircleFlag().equals("N")) {
                tv_activity_group_topic_list_more_exit.setVisibility(View.GONE);
            }
            tv_activity_group_topic_list_more_operation.setText("设置圈子");
        } else {
            tv_activity_group_topic_list_more_exit.setText("退出圈子");
            if (detailModel.getQuitCircleFlag().equals("N")) {
                tv_activity_group_topic_list_more_exit.setVisibility(View.GONE);
            }
            tv_activity_group_topic_list_more_operation.setText("举报圈子");
        }

        tv_activity_group_topic_list_more_exit.setOnClickListener(this);
        ll_activity_group_topic_list_more.setOnClickListener(this);
    }

    /**
     * 外界跳转时初始化参数
     */
    public static Bundle initParam(CircleDetailModel detailModel) {
        // The returned Bundle is always empty. The model is handed over only through tempModel, so
        // the caller must use this method before startActivity.
        Bundle b = new Bundle();
        tempModel = detailModel;
        return b;
    }

    /**
     * 获取参数
     */
    private void getParam() {
        detailModel = tempModel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:// 关闭
                onBackPressed();
                break;
            case R.id.tv_activity_group_topic_list_more_exit:
                // 退出/删除圈子
                if (!detailModel.getIsCreator().equals("Y")) {
                    showMyAlertDialog("是否确认退出圈子");
                }
                break;
            case R.id.ll_activity_group_topic_list_more:
                // 设置/举报
                if (detailModel.getIsAdmin().equals("Y") || detailModel.getIsCreator().equals("Y")) {
                    Intent i = new Intent(this, CommunityTopicListMoreSettingActivity.class);
                    i.putExtras(CommunityTopicListMoreSettingActivity.initParam(detailModel));
                    startActivity(i);
                } else {
                    Intent reportI = new Intent(this, CommunityReportActivity.class);
                    reportI.putExtras(CommunityReportActivity.initParam("01", detailModel.getCircleId()));
                    startActivity(reportI);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This start call is paired with the onPageEnd call in onPause under the same page name,
        // so the Umeng statistics count the time the page is visible.
        MobclickAgent.onPageStart("CommunityTopicListMoreActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityTopicListMoreActivity");
        closeSoftInput();
    }

    /**
     * 刷新退出群组
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageSettingCircleRefreshEvent event) {
        // The event's message is compared with this circle's id, so refreshes for other circles
        // are ignored. With POSTING mode, the handler runs on whichever thread posted the event.
        if (event.message.equals(detailModel.getCircleId())) {
            finish();
        }
    }

    /**
     * 弹出提示框，关闭Activity的提示框。
     */
    private void showMyAlertDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(content);
        builder.setCancelable(true);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button starts the request, and the progress indicator covers
                // it. On success, the quit event carries the circle id so that subscribers
                // elsewhere can drop the circle before this page closes. On failure, the server's
                // info text is shown as a toast and the page stays open. A token timeout is not
                // handled here.
                closeSoftInput();
                ShowProgress();
                new Api_quit_circle(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        HideProgress();
                        EventBus.getDefault().post(new MessageQuitCircleEvent(detailModel.getCircleId()));
                        finish();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        HideProgress();
                        ToastUtil.showToast(CommunityTopicListMoreActivity.this, info);
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {

                    }
                }, detailModel.getCircleId()).excute();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The header close button also routes here, so both ways out use the same top-to-bottom
        // exit animation. The animation is applied after finish so that it replaces the default
        // transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.in_top_bottom, R.anim.out_top_bottom);
    }
}
