/*
 * Edits a community's name and cover. It shows the current values passed in through initParam,
 * lets the user replace the cover by opening CommunityCreateSetCoverActivity, and on Done returns
 * both as the extras "url" and "circleName". coverStr holds the cover to return; it starts as the
 * passed picUrl and changes only when the cover screen returns a URL.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.umeng.analytics.MobclickAgent;

public class CommunityEditCoverAndNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the request code when opening the cover screen, and onActivityResult compares the
     * result code against it.
     */
    public static final int RESULT_CODE_SET_COVER = 0;

    RelativeLayout rl_activity_community_edit_cover_and_name,
            rl_activity_community_edit_cover_and_name_img;
    ImageView iv_activity_community_edit_cover_and_name;
    MyClearEditText mcet_activity_community_edit_cover_and_name;
    private TextView tf_common_title, tf_common_top_banner_tv1;
    private ImageView tf_common_back;



    /**
     * The cover URL to return on Done; Done returns the original picUrl unless a new cover was
     * chosen.
     */
    private String coverStr = "";
    private String circleName;
    private String picUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_edit_cover_and_name);
        findView();
        // getParam must run before initView, which reads circleName and picUrl.
        getParam();
        initView();
    }

    /**
     * Builds the extras that getParam reads back under the same two keys.
     */
    public static Bundle initParam(String circleName,String picUrl) {
        Bundle b = new Bundle();
        b.putString("circleName",circleName);
        b.putString("picUrl",picUrl);
        return b;
    }

    private void getParam() {
        this.circleName = getIntent().getStringExtra("circleName");
        this.picUrl = getIntent().getStringExtra("picUrl");
        coverStr = picUrl;
    }

    private void findView() {
        tf_common_back = (ImageView) this.findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) this.findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) this.findViewById(R.id.tf_common_top_banner_tv1);

        mcet_activity_community_edit_cover_and_name = (MyClearEditText) findViewById(R.id.mcet_activity_community_edit_cover_and_name);
        iv_activity_community_edit_cover_and_name = (ImageView) findViewById(R.id.iv_activity_community_edit_cover_and_name);
        rl_activity_community_edit_cover_and_name = (RelativeLayout) findViewById(R.id.rl_activity_community_edit_cover_and_name);
        rl_activity_community_edit_cover_and_name_img = (RelativeLayout) findViewById(R.id.rl_activity_community_edit_cover_and_name_img);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        this.tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("完成");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        tf_common_title.setText("编辑圈子");
        this.findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        this.tf_common_top_banner_tv1.setOnClickListener(this);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        mcet_activity_community_edit_cover_and_name.setText(circleName);
        iv_activity_community_edit_cover_and_name.setTag(picUrl);
        BaseApplication.displayImageByImageLoader(picUrl, iv_activity_community_edit_cover_and_name);


        // The header area is three tenths of getScreenInfo(false, …). For example, 1920 gives a
        // height of 576.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (Util.getScreenInfo(false, this)) * 3 / 10);
        rl_activity_community_edit_cover_and_name.setLayoutParams(lp);


        // Width is 3/5 and height is 3/7.5 of getScreenInfo(true, …). For 1080 that is 648 by 432,
        // a 3:2 frame centred in the header.
        RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(Util.getScreenInfo(true, this) * 3 / 5, (int) (Util.getScreenInfo(true, this) * 3 / (2.5 * 3)));
        ivLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_activity_community_edit_cover_and_name_img.setLayoutParams(ivLp);

        rl_activity_community_edit_cover_and_name_img.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.rl_activity_community_edit_cover_and_name_img:
                // Tapping the cover opens the picker screen, which returns the chosen URL with
                // result code 0.
                startActivityForResult(new Intent(context, CommunityCreateSetCoverActivity.class), RESULT_CODE_SET_COVER);
                break;
            case R.id.tf_common_top_banner_tv1:
                // Removes ordinary spaces only for the emptiness check; the returned name keeps
                // its original spacing.
                if (mcet_activity_community_edit_cover_and_name.getText().toString().replace(" ", "").equals("")) {
                    ToastUtil.showToast(this, "请输入圈子名称");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("url", coverStr);
                intent.putExtra("circleName",mcet_activity_community_edit_cover_and_name.getText().toString());
                setResult(CommunityTopicListMoreSettingActivity.RESULT_CODE_SET_COVER, intent);
                finish();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code. Activity.RESULT_CANCELED is also 0,
        // so leaving the cover screen with Back arrives here with null data; getStringExtra then
        // throws and the catch keeps the previous cover.
        switch (resultCode) {
            case RESULT_CODE_SET_COVER:
                try {
                    coverStr = data.getStringExtra("url");
                    iv_activity_community_edit_cover_and_name.setTag(coverStr);
                    BaseApplication.displayImageByImageLoader(coverStr, iv_activity_community_edit_cover_and_name);
                } catch (Throwable e) {
                    // 未返回封面时忽略
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Start and end calls use the same page name, so each onResume is paired with the next
        // onPause.
        MobclickAgent.onPageStart("CommunityEditCoverAndNameActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityEditCoverAndNameActivity");
        closeSoftInput();
    }


}
