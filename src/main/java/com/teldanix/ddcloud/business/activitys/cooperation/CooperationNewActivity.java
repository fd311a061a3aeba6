/*
 * Shows a form for creating a new cooperation request or editing an existing one, and submits it
 * over the network. getParam reads the mode and sequence number from the intent, findView binds
 * the views, and initView sets up the title and text watchers and then calls loadData. loadData
 * either prefills the fields from AccountInfo (new) or fetches the earlier submission by coopSeq
 * (edit). Each text change and each confirmed validity choice re-runs setButtonEnable, which gates
 * the submit button. Submitting maps the shown validity label back to its code and calls the add
 * or update API; a successful add opens a centered popup, while a successful update just closes
 * the screen.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.CoopSubmitInfo;
import com.teldanix.ddcloud.business.data.network.api.Api_add_coop;
import com.teldanix.ddcloud.business.data.network.api.Api_query_coop_submit_info;
import com.teldanix.ddcloud.business.data.network.api.Api_update_coop;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the back icon, the validity row and the submit button;
 * onClick tells them apart by view id.
 */
public class CooperationNewActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tf_common_back;
    private TextView tf_common_title;

    private Button btn_activity_cooperation_new;

    private MyClearEditText mcet_activity_cooperation_new_company_name;
    private MyClearEditText mcet_activity_cooperation_new_introduction;
    private MyClearEditText mcet_activity_cooperation_new_name;
    private MyClearEditText mcet_activity_cooperation_new_phone;
    private TextView tv_activity_cooperation_new_input_num;
    private TextView tv_activity_cooperation_new_validity;
    private LinearLayout ll_activity_cooperation_new_validity;
    private TextView tv_activity_cooperation_new_modify_notice;

    /**
     * Set only by getParam; it is true when the intent carries no "isAddNew" extra.
     */
    private boolean isAddNew; //是新建还是修改
    /**
     * Sent to the query and update calls in edit mode; in new mode it is whatever the intent
     * carried, possibly null.
     */
    private String coopSeq; //修改时的申请流水号
    //上次提交的默认信息
    private CoopSubmitInfo defaultInfo = null;

    /**
     * Paired by index with subjectTermOfValiditysIndex, so both arrays must keep the same order
     * and length; for example, label index 2 maps to code "T".
     */
    private static final String[] subjectTermOfValiditys = {"长期有效", "自发布日起1个月内有效", "自发布日起3个月内有效"};
    public static final String[] subjectTermOfValiditysIndex = {"L", "O", "T"};
    /**
     * Holds the label last chosen in the dialog or loaded from the server. It starts as the
     * placeholder "请选择", and onClick, showAlert and setButtonEnable compare against that literal,
     * so changing it means changing those checks too.
     */
    private String selectStr = "请选择";

    /**
     * Created only after a successful add, in showPopToActivity.
     */
    private SelectPopupWindow selectPopupWindow;

    //输入框监听
    TextWatcher myCheckTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setButtonEnable();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findView, because findViewById resolves ids against this layout.
        setContentView(R.layout.activity_cooperation_new);
        // Runs before initView, which branches on isAddNew.
        getParam();
        findView();
        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        btn_activity_cooperation_new = (Button) findViewById(R.id.btn_activity_cooperation_new);
        mcet_activity_cooperation_new_company_name = (MyClearEditText) findViewById(R.id.mcet_activity_cooperation_new_company_name);
        mcet_activity_cooperation_new_introduction = (MyClearEditText) findViewById(R.id.mcet_activity_cooperation_new_introduction);
        mcet_activity_cooperation_new_name = (MyClearEditText) findViewById(R.id.mcet_activity_cooperation_new_name);
        mcet_activity_cooperation_new_phone = (MyClearEditText) findViewById(R.id.mcet_activity_cooperation_new_phone);
        tv_activity_cooperation_new_input_num = (TextView) findViewById(R.id.tv_activity_cooperation_new_input_num);
        tv_activity_cooperation_new_validity = (TextView) findViewById(R.id.tv_activity_cooperation_new_validity);
        ll_activity_cooperation_new_validity = (LinearLayout) findViewById(R.id.ll_activity_cooperation_new_validity);
        tv_activity_cooperation_new_modify_notice = (TextView) findViewById(R.id.tv_activity_cooperation_new_modify_notice);
    }

    /**
     * Builds the extras a caller puts into the launching intent; the keys must match the ones
     * getParam reads.
     */
    public static Bundle initParam(boolean isAddNew,String coopSeq) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAddNew", isAddNew);
        bundle.putString("coopSeq",coopSeq);
        return bundle;
    }

    private void getParam() {
        isAddNew = getIntent().getBooleanExtra("isAddNew", true);
        coopSeq = getIntent().getStringExtra("coopSeq");
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);

        // Shows the banner's divider line and gives the top banner a white background.
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        // Only edit mode shows the modification notice.
        if (isAddNew) {
            tf_common_title.setText("新建协同");
            tv_activity_cooperation_new_modify_notice.setVisibility(View.GONE);
        } else {
            tf_common_title.setText("修改申请");
            tv_activity_cooperation_new_modify_notice.setVisibility(View.VISIBLE);
        }


        // These watchers are attached before loadData runs, so the setText calls that prefill the
        // fields also trigger setButtonEnable.
        mcet_activity_cooperation_new_name.addTextChangedListener(myCheckTextWatcher);
        mcet_activity_cooperation_new_phone.addTextChangedListener(myCheckTextWatcher);
        mcet_activity_cooperation_new_company_name.addTextChangedListener(myCheckTextWatcher);

        mcet_activity_cooperation_new_introduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the characters left out of 1000. For example, 995 characters
                // shows "5" in gray, while 1003 shows "-3" in red.
                tv_activity_cooperation_new_input_num.setText((1000 - mcet_activity_cooperation_new_introduction.getText().toString().length()) + "");
                if ((1000 - mcet_activity_cooperation_new_introduction.getText().toString().length()) >= 0) {
                    tv_activity_cooperation_new_input_num.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
                } else {
                    tv_activity_cooperation_new_input_num.setTextColor(getResources().getColor(R.color.ddcloud_color_ff0407));
                }
                // Re-checks the button, because an empty introduction or one over 1000 characters
                // disables it.
                setButtonEnable();
            }
        });

        btn_activity_cooperation_new.setOnClickListener(this);
        ll_activity_cooperation_new_validity.setOnClickListener(this);

        // Called last so that the prefilled text passes through the watchers attached above.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking; the name passed here must match the one given to onPageEnd in
        // onPause.
        MobclickAgent.onPageStart("CooperationNewActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CooperationNewActivity");
        closeSoftInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_activity_cooperation_new_validity:
                // With the placeholder still showing, the dialog opens with a title and row 0
                // preselected. Otherwise the row matching selectStr is preselected; if selectStr
                // matched no label, no dialog would open.
                if (selectStr.equals("请选择")) {
                    showAlert(-1);
                } else {
                    for (int n = 0; n < subjectTermOfValiditys.length; n++) {
                        if (selectStr.equals(subjectTermOfValiditys[n])) {
                            showAlert(n);
                            break;
                        }
                    }
                }

                break;
            case R.id.btn_activity_cooperation_new: {
                // The progress indicator is hidden again in every callback of both requests.
                ShowProgress();
                // Falls back to the first code when the shown text matches no label. For example,
                // "自发布日起1个月内有效" matches at n=1 and gives "O".
                String coopValidity = subjectTermOfValiditysIndex[0];
                for (int n = 0; n < subjectTermOfValiditys.length; n++) {
                    if (tv_activity_cooperation_new_validity.getText().equals(subjectTermOfValiditys[n])) {
                        coopValidity = subjectTermOfValiditysIndex[n];
                    }
                }
                // Create and update send the same five form values; update also sends coopSeq
                // first.
                if (isAddNew) {
                    new Api_add_coop(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            HideProgress();
                            ToastUtil.showToast(CooperationNewActivity.this, "提交成功");
                            try {
                                // The result's string form is parsed as JSON, and its "coopSeq"
                                // field is handed to the popup. If parsing fails, the trace is
                                // printed and no popup appears, although the success toast has
                                // already been shown.
                                JSONObject jsonObject = new JSONObject(result.toString());
                                showPopToActivity(jsonObject.getString("coopSeq"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int errorNo, String info) {
                            HideProgress();
                            ToastUtil.showToast(CooperationNewActivity.this, info);
                        }

                        @Override
                        public void onTokenTimeOut(boolean isRefreshToken) {
                            // A token timeout only hides the progress indicator; no message is
                            // shown here.
                            HideProgress();
                        }
                    },
                            mcet_activity_cooperation_new_company_name.getText().toString(),
                            mcet_activity_cooperation_new_introduction.getText().toString(),
                            coopValidity,
                            mcet_activity_cooperation_new_name.getText().toString(),
                            mcet_activity_cooperation_new_phone.getText().toString()
                    ).excute();
                } else {
                    new Api_update_coop(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            HideProgress();
                            ToastUtil.showToast(CooperationNewActivity.this, "提交成功");
                            // A successful update closes the form directly, with no popup.
                            finish();
                        }

                        @Override
                        public void onFail(int errorNo, String info) {
                            HideProgress();
                            ToastUtil.showToast(CooperationNewActivity.this, info);
                        }

                        @Override
                        public void onTokenTimeOut(boolean isRefreshToken) {
                            HideProgress();
                        }
                    },
                            coopSeq,
                            mcet_activity_cooperation_new_company_name.getText().toString(),
                            mcet_activity_cooperation_new_introduction.getText().toString(),
                            coopValidity,
                            mcet_activity_cooperation_new_name.getText().toString(),
                            mcet_activity_cooperation_new_phone.getText().toString()
                    ).excute();
                }
            }
            break;
            case R.id.tf_common_back:
                finish();
                break;
        }
    }

    //加载数据
    private void loadData() {
        // New mode prefills the fields from stored account values, using "" for any missing key.
        if (isAddNew) {
            tv_activity_cooperation_new_validity.setText(selectStr);
            // Starts disabled because the validity still shows the placeholder. The watchers fired
            // by the setText calls below keep it disabled for the same reason.
            btn_activity_cooperation_new.setEnabled(false);
            mcet_activity_cooperation_new_company_name.setText(AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""));
            mcet_activity_cooperation_new_name.setText(AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
            mcet_activity_cooperation_new_phone.setText(AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", ""));

            // If the company name was prefilled, focus goes to the introduction; otherwise it goes
            // to the company field. setSelection puts the cursor after the existing text.
            if(!mcet_activity_cooperation_new_company_name.getText().toString().equals("")){
                mcet_activity_cooperation_new_introduction.requestFocus();
                mcet_activity_cooperation_new_introduction.setSelection(mcet_activity_cooperation_new_introduction.getText().toString().length());
            }else {
                mcet_activity_cooperation_new_company_name.requestFocus();
                mcet_activity_cooperation_new_company_name.setSelection(mcet_activity_cooperation_new_company_name.getText().toString().length());
            }
        } else {
            // Edit mode loads the earlier submission by coopSeq; the listener treats the result as
            // a CoopSubmitInfo.
            ShowProgress();
            new Api_query_coop_submit_info(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    HideProgress();
                    defaultInfo = (CoopSubmitInfo) result;
                    // Used when the stored validity code matches none of
                    // subjectTermOfValiditysIndex.
                    String defaultValidity = subjectTermOfValiditys[0];
                    btn_activity_cooperation_new.setEnabled(true);
                    mcet_activity_cooperation_new_company_name.setText(defaultInfo.getComName());
                    mcet_activity_cooperation_new_name.setText(defaultInfo.getCoopPersonName());
                    mcet_activity_cooperation_new_phone.setText(defaultInfo.getCoopPersonTel());

                    mcet_activity_cooperation_new_introduction.setText(defaultInfo.getCoopDemand());
                    mcet_activity_cooperation_new_introduction.requestFocus();
                    mcet_activity_cooperation_new_introduction.setSelection(mcet_activity_cooperation_new_introduction.getText().toString().length());

                    // Maps the stored code back to its label. For example, "T" gives index 2 and
                    // the 3-month label. selectStr is updated too, so the dialog later preselects
                    // that row.
                    for (int n = 0; n < subjectTermOfValiditysIndex.length; n++) {
                        if (defaultInfo.getCoopValidity().equals(subjectTermOfValiditysIndex[n])) {
                            defaultValidity = subjectTermOfValiditys[n];
                        }
                    }
                    tv_activity_cooperation_new_validity.setText(defaultValidity);
                    selectStr = defaultValidity;
                }

                @Override
                public void onFail(int errorNo, String info) {
                    HideProgress();
                    ToastUtil.showToast(CooperationNewActivity.this, info);
                    // A failed load leaves the submit button disabled.
                    btn_activity_cooperation_new.setEnabled(false);
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {
                    HideProgress();
                }
            }, coopSeq).excute();


        }

    }

    //协同项目有效期
    private void showAlert(int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // index -1 means nothing has been chosen yet. A title is shown and row 0 is highlighted,
        // but selectStr stays the placeholder until a row is tapped.
        if (index == -1) {
            builder.setTitle("请选择协同项目有效期");
            builder.setSingleChoiceItems(subjectTermOfValiditys, 0,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // A tap only records the label; the field is updated when the user
                            // confirms.
                            selectStr = subjectTermOfValiditys[whichButton];
                        }

                    });
        } else {
            builder.setSingleChoiceItems(subjectTermOfValiditys, index,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            selectStr = subjectTermOfValiditys[whichButton];
                        }

                    });
        }


        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming while the placeholder is still held means the user accepted
                        // the highlighted row 0, so the first label is written both to selectStr
                        // and to the field.
                        if (selectStr.equals("请选择")) {
                            selectStr = subjectTermOfValiditys[0];
                            tv_activity_cooperation_new_validity
                                    .setText(subjectTermOfValiditys[0]);
                        } else {
                            tv_activity_cooperation_new_validity
                                    .setText(selectStr);
                        }

                        // The validity text has just changed, so the gating condition is
                        // re-evaluated.
                        setButtonEnable();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    //判断按钮是否置灰
    private void setButtonEnable() {

        // The button is enabled only if all four text fields are non-empty, a validity has been
        // chosen, and the introduction is at most 1000 characters. For example, 1001 characters
        // disables it even when everything else is filled in.
        if (mcet_activity_cooperation_new_company_name.getText().toString().length() > 0
                && mcet_activity_cooperation_new_introduction.getText().toString().length() > 0
                && mcet_activity_cooperation_new_name.getText().toString().length() > 0
                && mcet_activity_cooperation_new_phone.getText().toString().length() > 0
                && !tv_activity_cooperation_new_validity.getText().toString().equals("请选择")
                && mcet_activity_cooperation_new_introduction.getText().toString().length() <= 1000) {

            // The background drawable is switched together with the enabled state, so the look
            // matches whether the button can be pressed.
            btn_activity_cooperation_new.setBackgroundResource(R.drawable.btn_cooperation_new_enable);
            btn_activity_cooperation_new.setEnabled(true);
        } else {
            btn_activity_cooperation_new.setBackgroundResource(R.drawable.btn_cooperation_new);
            btn_activity_cooperation_new.setEnabled(false);
        }
    }

    private void showPopToActivity(String coopSeq) {
        // Disables the submit button while the success popup is up, so the add request cannot be
        // sent a second time from this screen.
        btn_activity_cooperation_new.setEnabled(false);
        selectPopupWindow = new SelectPopupWindow(CooperationNewActivity.this,coopSeq);
        //得到窗口属性
        WindowManager.LayoutParams params = getWindow().getAttributes();

        //设置透明度
        params.alpha = 0.6f;

        //告诉WindowManager其需要变化
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        getWindow().setAttributes(params);

        //居中显示PopupWindow
        selectPopupWindow.showAtLocation((View) findViewById(R.id.ll_act_coop_handle), Gravity.CENTER, 0, 0);
        //监听关闭窗口，背景恢复成原来的景象
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * An inner, non-static class, so its buttons can call the outer activity's finish and
     * startActivity.
     */
    private class SelectPopupWindow extends PopupWindow {
        public View mMenuView;

        /**
         * coopSeqs is the sequence number returned by the add call; it is passed to the detail
         * screen.
         */
        public SelectPopupWindow(Activity context,String coopSeqs) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_cooperation_new_or_handle,
                    null);


            ImageView view = (ImageView) mMenuView.findViewById(R.id.pop_iv_success);

            TextView pop_tv_return = (TextView) mMenuView.findViewById(R.id.pop_tv_return);
            TextView tv_to_check_detail = (TextView) mMenuView.findViewById(R.id.tv_to_check_detail);


            pop_tv_return.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both popup actions dismiss the popup and close this form; the detail action
                    // then also opens the detail screen.
                    dismiss();
                    finish();
                }
            });
            tv_to_check_detail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    finish();
                    // The detail screen receives the new request's sequence number through its own
                    // initParam.
                    Intent intent = new Intent(context,ILaunchedCooperationCheckDetailsActivity.class);
                    intent.putExtras(ILaunchedCooperationCheckDetailsActivity.initParam(coopSeqs));
                    startActivity(intent);
                }
            });

            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(Util.getScreenInfo(true, context) * 6 / 7);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体不可获取焦点
            this.setFocusable(false);
            this.setOutsideTouchable(false);
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0);
            // 拦截窗体外的点击
            this.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consumes ACTION_OUTSIDE events when the view is not focusable, so a touch
                    // outside the popup is swallowed rather than passed on; it closes through its
                    // two buttons.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE && !v.isFocusable()) {
                        return true;
                    }
                    return false;
                }
            });
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
        }

    }
}
