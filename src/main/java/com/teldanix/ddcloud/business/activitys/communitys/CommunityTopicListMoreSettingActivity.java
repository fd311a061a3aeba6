/*
 * Shows and edits a community circle's settings, then saves them. A caller passes the circle
 * through initParam, which stores it in a static field that getParam copies into detailModel when
 * the screen is created. initView then copies the editable fields into uploadModel, and every
 * toggle, type choice and cover/name result changes uploadModel and calls setupSetting to redraw.
 * Pressing the banner's finish text checks the question text, sends uploadModel through
 * Api_set_cricle_service, and on success posts a refresh event with the circle id and closes.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageSettingCircleRefreshEvent;
import com.teldanix.ddcloud.business.data.model.CircleDetailModel;
import com.teldanix.ddcloud.business.data.model.UploadSetCircleModel;
import com.teldanix.ddcloud.business.data.network.api.Api_set_cricle_service;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyInfoDialog;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class CommunityTopicListMoreSettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Static hand-off slot for the circle to show. initParam writes it and getParam reads it, so
     * it holds whatever model was passed last, even across screens.
     */
    private static CircleDetailModel tempModel;
    // 界面控件
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tf_common_top_banner_tv1;

    private TextView tv_activity_community_topic_list_more_setting_circle_type;
    private TextView tv_activity_community_topic_list_more_setting_open_confirm;
    private TextView tv_activity_community_topic_list_more_setting_open_question;
    private EditText et_activity_community_topic_list_more_setting;

    private LinearLayout ll_activity_community_topic_list_more_setting_circle_type;
    private RelativeLayout rl_activity_community_topic_list_more_setting_confirm;
    private RelativeLayout rl_activity_community_topic_list_more_setting_coverandtitle;
    private ImageView iv_activity_community_topic_list_more_setting_coverandtitle;
    private TextView tv_activity_community_topic_list_more_setting_coverandtitle;
    private TextView tv_activity_community_topic_list_more_setting_authentication;

    // 接收跳转过来的参数
    private CircleDetailModel detailModel;
    /**
     * Working copy of the editable settings. It is built from detailModel in initView and is the
     * only object the toggles, popup and cover/name result change. It is what the save request
     * sends.
     */
    private UploadSetCircleModel uploadModel;

    private LinearLayout ll_activity_community_topic_list_more_setting;

    // 弹出页面
    private setTypePopupWindow setTypeWindow;

    // 封面，名称 返回码
    public static final int RESULT_CODE_SET_COVER = 0;

    /**
     * Views are looked up first, then the passed circle is read. With no circle the screen closes
     * before initView, which would otherwise call methods on a null detailModel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_topic_list_more_setting);
        findView();
        getParam();
        if (detailModel == null) {
            finish();
            return;
        }
        initView();
    }

    private void findView() {

        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);

        tv_activity_community_topic_list_more_setting_circle_type = (TextView) findViewById(R.id.tv_activity_community_topic_list_more_setting_circle_type);
        tv_activity_community_topic_list_more_setting_open_confirm = (TextView) findViewById(R.id.tv_activity_community_topic_list_more_setting_open_confirm);
        tv_activity_community_topic_list_more_setting_open_question = (TextView) findViewById(R.id.tv_activity_community_topic_list_more_setting_open_question);
        et_activity_community_topic_list_more_setting = (EditText) findViewById(R.id.et_activity_community_topic_list_more_setting);

        ll_activity_community_topic_list_more_setting_circle_type = (LinearLayout) findViewById(R.id.ll_activity_community_topic_list_more_setting_circle_type);
        rl_activity_community_topic_list_more_setting_confirm = (RelativeLayout) findViewById(R.id.rl_activity_community_topic_list_more_setting_confirm);
        rl_activity_community_topic_list_more_setting_coverandtitle = (RelativeLayout) findViewById(R.id.rl_activity_community_topic_list_more_setting_coverandtitle);
        iv_activity_community_topic_list_more_setting_coverandtitle = (ImageView) findViewById(R.id.iv_activity_community_topic_list_more_setting_coverandtitle);
        tv_activity_community_topic_list_more_setting_coverandtitle = (TextView) findViewById(R.id.tv_activity_community_topic_list_more_setting_coverandtitle);

        tv_activity_community_topic_list_more_setting_authentication = (TextView) findViewById(R.id.tv_activity_community_topic_list_more_setting_authentication);

        ll_activity_community_topic_list_more_setting = (LinearLayout) findViewById(R.id.ll_activity_community_topic_list_more_setting);
    }

    /**
     * Sets up the banner as back arrow, title and finish text, and builds uploadModel. It fills
     * the cover, name and question views and registers click handlers, then draws the dependent
     * switches through setupSetting.
     */
    private void initView() {

        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);

        tf_common_top_banner_tv1.setText("完成");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);

        tf_common_title.setText("圈子设置");

        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(this.getResources().getColor(R.color.white));

        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);

        // The seven values are copied into a separate model, so edits never touch detailModel.
        // Later code still reads the circle id and check state from detailModel.
        uploadModel = new UploadSetCircleModel(
                detailModel.getCircleId(),
                detailModel.getCircleType(),
                detailModel.getIsAdminCheck(),
                detailModel.getIsCheckIssue(),
                detailModel.getCheckContent(),
                detailModel.getCircleName(),
                detailModel.getImageUrl());

        // Prefills the question box. setupSetting at the end of initView overwrites it from
        // uploadModel, and it may blank it when the question switch is off.
        et_activity_community_topic_list_more_setting.setText(detailModel.getCheckContent());

        tv_activity_community_topic_list_more_setting_open_confirm.setOnClickListener(this);
        tv_activity_community_topic_list_more_setting_open_question.setOnClickListener(this);
        rl_activity_community_topic_list_more_setting_confirm.setOnClickListener(this);
        tv_activity_community_topic_list_more_setting_authentication.setOnClickListener(this);

        // 封面
        iv_activity_community_topic_list_more_setting_coverandtitle.setTag(detailModel.getImageUrl());
        // The URL is stored as the view tag before loading, and the same pairing is repeated when
        // a new cover comes back.
        BaseApplication.displayImageByImageLoader(detailModel.getImageUrl(), iv_activity_community_topic_list_more_setting_coverandtitle);

        // 名称
        tv_activity_community_topic_list_more_setting_coverandtitle.setText(detailModel.getCircleName());
        rl_activity_community_topic_list_more_setting_coverandtitle.setOnClickListener(this);

        setupSetting();

        ll_activity_community_topic_list_more_setting.setOnClickListener(this);
    }

    /**
     * Redraws the type label, the confirm row and both switches from uploadModel, and also
     * normalises dependent flags. Turning admin check off forces isCheckIssue to "N", which then
     * clears checkContent. So switching admin check off and back on leaves the question switch off
     * and the question text empty.
     */
    private void setupSetting(){
        // Type codes are "01" private, "02" half open and "03" open. An unknown code matches no
        // case, so the label and confirm row keep their previous state.
        switch (uploadModel.getCircleType()){
            case "03":
                tv_activity_community_topic_list_more_setting_circle_type.setText("开放圈子");
                // The check state comes from detailModel, the loaded circle, not from the edited
                // copy. Choosing a new type does not change whether the row for "S" is hidden.
                if (detailModel.getCheckStat().equals("S")){
                    rl_activity_community_topic_list_more_setting_confirm.setVisibility(View.GONE);
                } else {
                    rl_activity_community_topic_list_more_setting_confirm.setVisibility(View.VISIBLE);
                }
                break;
            case "02":
                tv_activity_community_topic_list_more_setting_circle_type.setText("半开放圈子");
                if (detailModel.getCheckStat().equals("S")){
                    rl_activity_community_topic_list_more_setting_confirm.setVisibility(View.GONE);
                } else {
                    rl_activity_community_topic_list_more_setting_confirm.setVisibility(View.VISIBLE);
                }
                break;
            // A private circle never shows the confirm row, whatever its check state.
            case "01":
                tv_activity_community_topic_list_more_setting_circle_type.setText("私密圈子");
                rl_activity_community_topic_list_more_setting_confirm.setVisibility(View.GONE);
                break;
        }

        // Any value other than "Y" counts as off. The question switch is only shown when admin
        // check is on.
        if (uploadModel.getIsAdminCheck().equals("Y")){
            tv_activity_community_topic_list_more_setting_open_confirm.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.public_turnon, 0);
            tv_activity_community_topic_list_more_setting_open_question.setVisibility(View.VISIBLE);
        } else {
            tv_activity_community_topic_list_more_setting_open_confirm.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.public_turnoff, 0);
            tv_activity_community_topic_list_more_setting_open_question.setVisibility(View.GONE);
            uploadModel.setIsCheckIssue("N");
        }

        // The question box is shown only while the question switch is on. Otherwise the stored
        // text is emptied so an empty value is saved.
        if (uploadModel.getIsCheckIssue().equals("Y")){
            tv_activity_community_topic_list_more_setting_open_question.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.public_turnon, 0);
            et_activity_community_topic_list_more_setting.setVisibility(View.VISIBLE);
        } else {
            tv_activity_community_topic_list_more_setting_open_question.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.public_turnoff, 0);
            et_activity_community_topic_list_more_setting.setVisibility(View.GONE);
            uploadModel.setCheckContent("");
        }
        // Each call refills the box from uploadModel, which only takes the box's text when saving.
        // Text typed since the last save is replaced by the stored value, for example when the
        // type is changed in the popup.
        et_activity_community_topic_list_more_setting.setText(uploadModel.getCheckContent());
    }

    /**
     * Returns an empty Bundle. The model itself travels through the static tempModel, so this must
     * be called before the screen is started for it to see the right circle.
     */
    public static Bundle initParam(CircleDetailModel model){

        Bundle bundle = new Bundle();
        tempModel = model;

        return bundle;
    }

    private void getParam(){

        // Must run before initView, which reads detailModel straight away; if tempModel was never
        // set, onCreate closes the screen instead of calling initView.
        detailModel = tempModel;
    }

    /**
     * Single click handler for the screen's views, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_activity_community_topic_list_more_setting:
                // Tapping the background hides the soft keyboard.
                this.closeSoftInput();
                break;
            case R.id.rl_activity_community_topic_list_more_setting_coverandtitle:
                Intent intent = new Intent(this, CommunityEditCoverAndNameActivity.class);
                // Sends the current edited name and cover, not the loaded ones, so a second edit
                // starts from the first edit's result.
                intent.putExtras(CommunityEditCoverAndNameActivity.initParam(uploadModel.getCircleName(), uploadModel.getImageUrl()));
                startActivityForResult(intent, RESULT_CODE_SET_COVER);
                break;
            // Opens the type chooser from the bottom of the screen and lowers the window's alpha
            // to 0.6 while it is shown. The dismiss listener sets alpha back to 1.
            case R.id.ll_activity_community_topic_list_more_setting_circle_type:
                setTypeWindow = new setTypePopupWindow(this);
                WindowManager.LayoutParams paramsSort = getWindow().getAttributes();
                paramsSort.alpha = 0.6f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(paramsSort);
                setTypeWindow.showAtLocation((View) findViewById(R.id.ll_activity_community_topic_list_more_setting), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                setTypeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 1f;
                        getWindow().setAttributes(params);
                    }
                });
                break;
            case R.id.tv_activity_community_topic_list_more_setting_open_confirm:
                // Flips between "Y" and "N". Any value other than "Y" becomes "Y". The redraw then
                // applies the knock-on rules for the question switch.
                uploadModel.setIsAdminCheck(uploadModel.getIsAdminCheck().equals("Y") ? "N" : "Y");
                setupSetting();
                break;
            case R.id.tv_activity_community_topic_list_more_setting_open_question:
                // The redraw shows or hides the question box to match the new value, and clears
                // the stored text when it becomes "N".
                uploadModel.setIsCheckIssue(uploadModel.getIsCheckIssue().equals("Y") ? "N" : "Y");
                setupSetting();
                break;
            case R.id.rl_activity_community_topic_list_more_setting_confirm:
                Intent applyI = new Intent(this,CommunityAuthenticationActivity.class);
                // Opens the certification screen for the loaded circle id. This does not wait for
                // a result and does not change uploadModel.
                applyI.putExtras(CommunityAuthenticationActivity.initParam(detailModel.getCircleId()));
                startActivity(applyI);
                break;
            case R.id.tv_activity_community_topic_list_more_setting_authentication:
                // Shows a fixed explanation dialog about certification.
                new MyInfoDialog(this,"提示","您好！认证圈子有助于提升圈子官方认可度，让用户第一时间识别身份，吸引更多伙伴的加入。").show();
                break;
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                // Blocks saving only when the question switch is on and the box is exactly empty.
                // A box of spaces passes.
                if (uploadModel.getIsCheckIssue().equals("Y") && et_activity_community_topic_list_more_setting.getText().toString().equals("")){
                    ToastUtil.showToast(this, "请输入验证问题");
                } else {
                    ShowProgress();
                    // Copies the typed question into the model before sending. When the switch is
                    // off the hidden box was emptied by setupSetting, so "" is sent.
                    uploadModel.setCheckContent(et_activity_community_topic_list_more_setting.getText().toString());
                    new Api_set_cricle_service(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            HideProgress();

                            // Other screens listening for this event get the circle id so they can
                            // reload it. The screen then closes.
                            EventBus.getDefault().post(new MessageSettingCircleRefreshEvent(uploadModel.getCircleId()));

                            finish();
                        }

                        @Override
                        public void onFail(int errorNo, String info) {
                            HideProgress();
                            ToastUtil.showToast(CommunityTopicListMoreSettingActivity.this, info);
                        }

                        @Override
                        public void onTokenTimeOut(boolean withNetwork) {
                        }
                    }, uploadModel).excute();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chooses the case by resultCode, not requestCode. The cover/name result is handled when
        // the returned code equals 0.
        switch (resultCode) {
            case RESULT_CODE_SET_COVER:
                try {
                    // Reads the "url" and "circleName" extras from the returned intent. Any
                    // exception or error here is caught and ignored, so a failure part way keeps
                    // whichever fields were already updated.
                    uploadModel.setImageUrl(data.getStringExtra("url"));
                    uploadModel.setCircleName(data.getStringExtra("circleName"));

                    iv_activity_community_topic_list_more_setting_coverandtitle.setTag(uploadModel.getImageUrl());
                    BaseApplication.displayImageByImageLoader(uploadModel.getImageUrl(), iv_activity_community_topic_list_more_setting_coverandtitle);

                    tv_activity_community_topic_list_more_setting_coverandtitle.setText(uploadModel.getCircleName());
                } catch (Exception e) {
                } catch (Throwable throwable) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts page timing for analytics. onPause ends it under the same name, so the two
        // strings must match.
        MobclickAgent.onPageStart("CommunityTopicListMoreSettingActivity");// 手动统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("CommunityTopicListMoreSettingActivity");
        // Hides the keyboard whenever the screen leaves the foreground.
        this.closeSoftInput();
    }

    /**
     * Bottom popup for picking the circle type. Each of the six option views sets one of three
     * codes, "01", "02" or "03", redraws the screen's settings through the outer setupSetting, and
     * dismisses. Cancel only dismisses.
     */
    private class setTypePopupWindow extends PopupWindow {

        public View mMenuView;

        private TextView tv_pop_community_topic_list_more_setting_private;
        private TextView tv_pop_community_topic_list_more_setting_private_plus;
        private TextView tv_pop_community_topic_list_more_setting_half_open;
        private TextView tv_pop_community_topic_list_more_setting_half_open_plus;
        private TextView tv_pop_community_topic_list_more_setting_open;
        private TextView tv_pop_community_topic_list_more_setting_open_plus;
        private TextView tv_pop_community_topic_list_more_setting_cancel;

        @SuppressWarnings("deprecation")
        public setTypePopupWindow(Activity context) {
            super(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_community_topic_list_more_setting, null);

            tv_pop_community_topic_list_more_setting_private = (TextView) mMenuView.findViewById(R.id.tv_pop_community_topic_list_more_setting_private);
            tv_pop_community_topic_list_more_setting_private_plus = (TextView) mMenuView.findViewById(R.id.tv_pop_community_topic_list_more_setting_private_plus);
            tv_pop_community_topic_list_more_setting_half_open = (TextView) mMenuView.findViewById(R.id.tv_pop_community_topic_list_more_setting_half_open);
            tv_pop_community_topic_list_more_setting_half_open_plus = (TextView) mMenuView.findViewById(R.id.tv_pop_community_topic_list_more_setting_half_open_plus);
            tv_pop_community_topic_list_more_setting_open = (TextView) mMenuView.findViewById(R.id.tv_pop_community_topic_list_more_setting_open);
            tv_pop_community_topic_list_more_setting_open_plus = (TextView) mMenuView.findViewById(R.id.tv_pop_community_topic_list_more_setting_open_plus);
            tv_pop_community_topic_list_more_setting_cancel = (TextView) mMenuView.findViewById(R.id.tv_pop_community_topic_list_more_setting_cancel);

            tv_pop_community_topic_list_more_setting_private.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The main option and its "plus" companion set the same code, so either tap
                    // gives the same result.
                    uploadModel.setCircleType("01");
                    setupSetting();
                    dismiss();
                }
            });
            tv_pop_community_topic_list_more_setting_private_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadModel.setCircleType("01");
                    setupSetting();
                    dismiss();
                }
            });
            tv_pop_community_topic_list_more_setting_half_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadModel.setCircleType("02");
                    setupSetting();
                    dismiss();
                }
            });
            tv_pop_community_topic_list_more_setting_half_open_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadModel.setCircleType("02");
                    setupSetting();
                    dismiss();
                }
            });
            tv_pop_community_topic_list_more_setting_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadModel.setCircleType("03");
                    setupSetting();
                    dismiss();
                }
            });
            tv_pop_community_topic_list_more_setting_open_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadModel.setCircleType("03");
                    setupSetting();
                    dismiss();
                }
            });
            tv_pop_community_topic_list_more_setting_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

            setContentView(mMenuView);
            // Width is six sevenths of Util.getScreenInfo(true, context) with integer division.
            // For example, 1080 gives 6480 / 7 = 925.
            setWidth(6 * Util.getScreenInfo(true, context) / 7);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable with outside touches allowed lets a tap outside or the back key dismiss
            // the popup, which also runs the alpha-restoring listener.
            setFocusable(true);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.AnimBottom);
            // A fully transparent background leaves only the inflated layout visible. A background
            // drawable is also what older platform versions need to dismiss on an outside touch.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            setBackgroundDrawable(dw);
        }
    }


}
