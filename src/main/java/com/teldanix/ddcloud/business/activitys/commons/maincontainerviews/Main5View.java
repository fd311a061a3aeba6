package com.teldanix.ddcloud.business.activitys.commons.maincontainerviews;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.PhoneConversationActivity;
import com.teldanix.ddcloud.business.activitys.personal.CommentActivity;
import com.teldanix.ddcloud.business.activitys.personal.DynamicActivity;
import com.teldanix.ddcloud.business.activitys.personal.FollowActivity;
import com.teldanix.ddcloud.business.activitys.personal.UserConnectionsActivity;
import com.teldanix.ddcloud.business.activitys.personal.UserInfoSetActivity;
import com.teldanix.ddcloud.business.activitys.personal.UserSettingActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.base.BaseView;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.network.api.Api_query_personal_center;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 我的：个人中心（头像、姓名、公司、部门/职务），进入个人信息、人脉、动态、评论、收藏、电话会议和设置
 */
public class Main5View extends BaseView implements View.OnClickListener {

    private ImageView mHead;
    private TextView mName;
    private TextView mCompany;
    private TextView mPosition;

    public Main5View(BaseActivity context) {
        super(context);
        mHead = (ImageView) findViewById(R.id.iv_main5_head);
        mName = (TextView) findViewById(R.id.tv_main5_name);
        mCompany = (TextView) findViewById(R.id.tv_main5_company);
        mPosition = (TextView) findViewById(R.id.tv_main5_position);
        findViewById(R.id.ll_main5_user).setOnClickListener(this);
        findViewById(R.id.tv_main5_connections).setOnClickListener(this);
        findViewById(R.id.tv_main5_dynamic).setOnClickListener(this);
        findViewById(R.id.tv_main5_comment).setOnClickListener(this);
        findViewById(R.id.tv_main5_collect).setOnClickListener(this);
        findViewById(R.id.tv_main5_phone_conversation).setOnClickListener(this);
        findViewById(R.id.tv_main5_setting).setOnClickListener(this);
        // Cached account values fill the header at once, before the network answer arrives. A
        // missing key shows as an empty string.
        showUser(AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""),
                AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""),
                AccountInfo.getInstance().getString("DangDai_CloudCol_usrDeptName", ""),
                AccountInfo.getInstance().getString("DangDai_CloudCol_usrComDuty", ""),
                AccountInfo.getInstance().getString("DangDai_CloudCol_userAvatar", ""));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_main5;
    }

    @Override
    public void OnViewResume() {
        MobclickAgent.onPageStart("Main5View");
        // The header is fetched again on every resume, so changes made in UserInfoSetActivity show
        // up on return.
        queryPersonalCenter();
    }

    @Override
    public void OnViewPause() {
        MobclickAgent.onPageEnd("Main5View");
    }

    @Override
    public void OnViewShow() {
    }

    /**
     * 个人中心的头部信息（themeId 传 -1 只取第一页）
     */
    private void queryPersonalCenter() {
        new Api_query_personal_center(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // optString returns "" for a missing key, so a response without a field blanks
                    // out the cached value shown before.
                    showUser(object.optString("usrName"), object.optString("comName"), object.optString("deptName"),
                            object.optString("comDuty"), object.optString("headUrl"));
                } catch (Exception e) {
                    // A parse error is only logged, and the header keeps whatever was shown last.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String info) {
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
            }
        }, "-1").excute();
    }

    private void showUser(String name, String company, String dept, String duty, String headUrl) {
        mName.setText(name);
        mCompany.setText(company);
        // Both present gives "dept/duty", for example "Sales" and "Manager" give "Sales/Manager".
        // One present gives just that one, and both empty gives an empty line.
        if (!TextUtils.isEmpty(dept) && !TextUtils.isEmpty(duty)) {
            mPosition.setText(dept + "/" + duty);
        } else {
            mPosition.setText(TextUtils.isEmpty(dept) ? duty : dept);
        }
        // contact_nohead is passed as the default head image for this view.
        BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, headUrl, mHead);
    }

    @Override
    public void onClick(View v) {
        // An id not listed below leaves target null, so nothing is started.
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.ll_main5_user:
                target = UserInfoSetActivity.class;
                break;
            case R.id.tv_main5_connections:
                target = UserConnectionsActivity.class;
                break;
            case R.id.tv_main5_dynamic:
                target = DynamicActivity.class;
                break;
            case R.id.tv_main5_comment:
                target = CommentActivity.class;
                break;
            case R.id.tv_main5_collect:
                target = FollowActivity.class;
                break;
            case R.id.tv_main5_phone_conversation:
                target = PhoneConversationActivity.class;
                break;
            case R.id.tv_main5_setting:
                target = UserSettingActivity.class;
                break;
        }
        if (target != null) {
            context.startActivity(new Intent(context, target));
        }
    }
}
