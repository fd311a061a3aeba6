/*
 * Lets the user rename a discussion group. A caller builds the launch extras with initParam, and
 * getParam reads them back into discussId and title. initView fills the name field with the
 * current title and wires the back and completion buttons to onClick. Pressing completion checks
 * the name and calls RongIM setDiscussionName with a progress indicator, then closes the screen on
 * success or shows a toast on error.
 */
package com.teldanix.ddcloud.business.activitys.rongyun;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 类名: 讨论组名称设置 <br>
 */
public class ConversationDiscussionManagerNameActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView tf_common_back;//返回

    private TextView tf_common_title;//标题
    private TextView tf_common_top_banner_tv1;//顶部完成按钮

    /**
     * Edit field for the new name; initView pre-fills it with title and focuses it.
     */
    private MyClearEditText mcet_activity_conversation_discussion_manager_name;

    private String discussId;
    private String title; //默认讨论组名称

    /**
     * findView and getParam must both run before initView, because initView uses the view fields
     * and the title read from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_discussion_manager_name);
        findView();
        getParam();
        initView();
    }

    /**
     * The keys written here must match the ones getParam reads, or discussId and title arrive as
     * null.
     */
    public static Bundle initParam(String discussId, String title) {
        Bundle b = new Bundle();
        b.putString("discussId", discussId);
        b.putString("title", title);
        return b;
    }

    private void getParam() {
        discussId = getIntent().getStringExtra("discussId");
        title = getIntent().getStringExtra("title");
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        mcet_activity_conversation_discussion_manager_name = (MyClearEditText) findViewById(R.id.mcet_activity_conversation_discussion_manager_name);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);

        tf_common_top_banner_tv1.setText("完成");
        tf_common_title.setText("修改讨论组名称");

        tf_common_back.setImageResource(R.mipmap.ic_public_back);

        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);

        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor
                (R.color.white));

        mcet_activity_conversation_discussion_manager_name.setText(title);
        mcet_activity_conversation_discussion_manager_name.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause, so the analytics session covers only the
        // time the screen is in front.
        MobclickAgent.onPageStart("ConversationDiscussionManagerNameActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConversationDiscussionManagerNameActivity");
        closeSoftInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                // Only ordinary spaces are stripped for this check, so "   " is rejected, but the
                // name actually sent is the raw text, e.g. " Team " keeps its spaces.
                if (mcet_activity_conversation_discussion_manager_name.getText().toString()
                        .replace(" ", "").equals("")) {
                    ToastUtil.showToast(ConversationDiscussionManagerNameActivity.this, "请输入讨论组名称");
                    break;
                }
                // The progress indicator is shown before the asynchronous call, and each of the
                // two callbacks hides it again.
                ShowProgress();
                RongIM.getInstance().setDiscussionName(discussId,
                        mcet_activity_conversation_discussion_manager_name.getText().toString(),
                        new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                HideProgress();
                                // The screen closes only after the server accepts the name; on
                                // error it stays open so the user can edit and retry.
                                finish();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                HideProgress();
                                ToastUtil.showToast(ConversationDiscussionManagerNameActivity.this,
                                        "设置讨论组名称失败");
                            }
                        });
                break;
            default:
                break;
        }
    }
}
