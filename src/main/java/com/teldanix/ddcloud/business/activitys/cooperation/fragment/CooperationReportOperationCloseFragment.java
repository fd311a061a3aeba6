/*
 * Lets the user write the closing text of a cooperation report, up to 2000 characters, and submit
 * it. onCreateView reads the arguments built by initPara and finds the views. onViewCreated then
 * wires the button and a text watcher that updates the remaining-character counter and the button
 * state. When isEdit is true, loadData asks for the existing report and stores its reportSeq in
 * reportId. The button then sends either a modify request keyed by reportId or an add request
 * keyed by coopSeq. Every callback casts the view's context to BaseActivity, so the host must be
 * one.
 */
package com.teldanix.ddcloud.business.activitys.cooperation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_cooperation_add_report_close;
import com.teldanix.ddcloud.business.data.network.api.Api_cooperation_modify_report_close;
import com.teldanix.ddcloud.business.data.network.api.Api_query_coop_report_info;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;

import org.json.JSONObject;

public class CooperationReportOperationCloseFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept so the network callbacks can reach the host BaseActivity through the view's context.
     */
    private View thisView;
    private MyClearEditText mcet_fragment_cooperation_report_close;
    private TextView tv_fragment_cooperation_report_close_input_num;
    private Button btn_fragment_cooperation_report_close;

    private String coopSeq;
    /**
     * Chooses the request on submit: true sends a modify with reportId, false sends an add with
     * coopSeq.
     */
    private boolean isEdit;
    /**
     * Stays at its default until the report query in loadData returns a reportSeq.
     */
    private String reportId;

    /**
     * The framework recreates fragments through this empty constructor, so parameters travel in
     * the arguments Bundle, not in constructor fields.
     */
    public CooperationReportOperationCloseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.fragment_cooperation_report_operation_close, container, false);

        // getPara runs before anything that uses coopSeq or isEdit, and findView fills the fields
        // that initView later needs in onViewCreated.
        getPara();
        findView(thisView);
        return thisView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Builds the arguments Bundle under the same keys getPara reads; the caller must pass it to
     * setArguments before the fragment is shown.
     */
    public static Bundle initPara(String coopSeq, boolean isEdit) {
        Bundle bundle = new Bundle();
        bundle.putString("coopSeq", coopSeq);
        bundle.putBoolean("isEdit", isEdit);
        return bundle;
    }

    private void getPara() {
        // getArguments returns null when no Bundle was set, so this line needs the initPara Bundle
        // to be in place.
        coopSeq = getArguments().getString("coopSeq");
        isEdit = getArguments().getBoolean("isEdit");
    }

    private void findView(View view) {
        mcet_fragment_cooperation_report_close = (MyClearEditText) view.findViewById(R.id.mcet_fragment_cooperation_report_close);
        tv_fragment_cooperation_report_close_input_num = (TextView) view.findViewById(R.id.tv_fragment_cooperation_report_close_input_num);
        btn_fragment_cooperation_report_close = (Button) view.findViewById(R.id.btn_fragment_cooperation_report_close);
    }

    private void initView(View view) {
        btn_fragment_cooperation_report_close.setOnClickListener(this);
        // The button starts disabled and is enabled only by setButtonEnable, after the text
        // becomes 1 to 2000 characters long.
        btn_fragment_cooperation_report_close.setEnabled(false);
        mcet_fragment_cooperation_report_close.requestFocus();
        mcet_fragment_cooperation_report_close.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows how many characters are left, 2000 minus the current length; for example,
                // 2005 characters show "-5", and the branch below colours that value red.
                tv_fragment_cooperation_report_close_input_num.setText("" + (2000 - mcet_fragment_cooperation_report_close.getText().toString().length()));
                if ((2000 - mcet_fragment_cooperation_report_close.getText().toString().length()) >= 0) {
                    tv_fragment_cooperation_report_close_input_num.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
                } else {
                    tv_fragment_cooperation_report_close_input_num.setTextColor(getResources().getColor(R.color.ddcloud_color_ff0407));
                }
                // Re-evaluates the button after each edit, so it tracks the same length limit as
                // the counter.
                setButtonEnable();
            }
        });

        // Only does work in edit mode; in add mode there is nothing to prefill or look up.
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_fragment_cooperation_report_close:
                // Both branches show progress first and hide it in the success and fail callbacks;
                // success shows a toast and finishes the host activity, while fail shows the
                // server's message and keeps the screen open.
                if (isEdit) {
                    ((BaseActivity) thisView.getContext()).ShowProgress();
                    new Api_cooperation_modify_report_close(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            ((BaseActivity) thisView.getContext()).HideProgress();
                            ToastUtil.showToast(thisView.getContext(), "提交成功");
                            ((BaseActivity) thisView.getContext()).finish();
                        }

                        @Override
                        public void onFail(int errorNo, String info) {
                            ((BaseActivity) thisView.getContext()).HideProgress();
                            ToastUtil.showToast(thisView.getContext(), info);
                        }

                        @Override
                        public void onTokenTimeOut(boolean isRefreshToken) {

                        }
                    }, reportId, mcet_fragment_cooperation_report_close.getText().toString()).excute();
                } else {
                    ((BaseActivity) thisView.getContext()).ShowProgress();
                    new Api_cooperation_add_report_close(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            ((BaseActivity) thisView.getContext()).HideProgress();
                            ToastUtil.showToast(thisView.getContext(), "提交成功");
                            ((BaseActivity) thisView.getContext()).finish();
                        }

                        @Override
                        public void onFail(int errorNo, String info) {
                            ((BaseActivity) thisView.getContext()).HideProgress();
                            ToastUtil.showToast(thisView.getContext(), info);
                        }

                        @Override
                        public void onTokenTimeOut(boolean isRefreshToken) {

                        }
                    }, coopSeq, mcet_fragment_cooperation_report_close.getText().toString()).excute();
                }

                break;
        }
    }

    /**
     * 设置btn按钮enable
     */
    private void setButtonEnable() {
        // The button is enabled only for lengths 1 to 2000, so an empty field and a 2001-character
        // text both leave it disabled.
        if (mcet_fragment_cooperation_report_close.getText().toString().length() > 0
                && mcet_fragment_cooperation_report_close.getText().toString().length() <= 2000) {
            btn_fragment_cooperation_report_close.setBackgroundResource(R.drawable.btn_cooperation_new_enable);
            btn_fragment_cooperation_report_close.setEnabled(true);
        } else {
            btn_fragment_cooperation_report_close.setBackgroundResource(R.drawable.btn_cooperation_new);
            btn_fragment_cooperation_report_close.setEnabled(false);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        if (isEdit) {
            // The report being edited is found by its cooperation; the modify call needs its id.
            new Api_query_coop_report_info(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        // optString falls back to the current reportId when the key is absent; if
                        // the result cannot be parsed as JSON, the catch shows a toast and
                        // reportId keeps its previous value.
                        reportId = new JSONObject(result.toString()).optString("reportSeq", reportId);
                    } catch (Exception e) {
                        ToastUtil.showToast(thisView.getContext(), "报备信息有误");
                    }
                }

                @Override
                public void onFail(int errorNo, String info) {
                    ToastUtil.showToast(thisView.getContext(), info);
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {

                }
            }, coopSeq, reportId).excute();
        }
    }
}
