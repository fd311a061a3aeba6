package com.teldanix.ddcloud.business.activitys.cooperation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.model.CoopSchemeModel;
import com.teldanix.ddcloud.business.data.model.PhotoData;
import com.teldanix.ddcloud.business.data.network.api.Api_cooperation_add_report_success;
import com.teldanix.ddcloud.business.data.network.api.Api_cooperation_modify_report_success_with_all;
import com.teldanix.ddcloud.business.data.network.api.Api_query_coop_report_info;
import com.teldanix.ddcloud.business.data.network.api.Api_query_coop_scheme_for_rrt;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 报备-协同成功：填写合同、业务、子公司等信息，勾选参与的约谈，评分评价后提交；
 * isEdit 时先读出已有报备再修改。
 */
public class CooperationReportOperationSuccessFragment extends Fragment implements View.OnClickListener {

    /**
     * The cap on the evaluation text, counted on the untrimmed text.
     */
    private static final int MAX_INPUT = 2000;

    private View thisView;
    private EditText et_company;
    private EditText et_contract_name;
    private EditText et_contract_id;
    private EditText et_business_type;
    private EditText et_coop_type;
    private EditText et_enterprise_cycle;
    private EditText et_subsidiary_comp;
    private EditText et_subsidiary_dept;
    private EditText et_subsidiary_phone;
    private EditText et_divided;
    private EditText et_business_model;
    private EditText et_evaluation;
    private TextView tv_evaluation_num;
    private LinearLayout ll_schemes;
    /**
     * Star i stands for a score of (i + 1) * 20; onClick maps the five stars to 20 through 100.
     */
    private ImageView[] scoreViews = new ImageView[5];
    private Button btn_submit;

    private String coopSeq;
    private boolean isEdit;
    private String reportId;
    /** 0 表示未评分，其余为 20 的倍数 */
    private int totalScore = 0;

    /** 约谈编号与勾选框，顺序同界面 */
    private ArrayList<String> schemeSeqs = new ArrayList<>();
    /**
     * Parallel to schemeSeqs: index i of both lists is the same scheme. addScheme is the only
     * place that appends, and it keeps them aligned.
     */
    private ArrayList<CheckBox> schemeBoxes = new ArrayList<>();
    /** 修改时已有的附件 */
    private ArrayList<PhotoData> fileList = new ArrayList<>();

    public CooperationReportOperationSuccessFragment() {
    }

    /**
     * Used without a report number; reportId becomes "".
     */
    public static Bundle initPara(String coopSeq, boolean isEdit) {
        return initPara(coopSeq, isEdit, "");
    }

    public static Bundle initPara(String coopSeq, boolean isEdit, String reportId) {
        Bundle bundle = new Bundle();
        bundle.putString("coopSeq", coopSeq);
        bundle.putBoolean("isEdit", isEdit);
        bundle.putString("reportId", reportId);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.fragment_cooperation_report_operation_success, container, false);
        // Arguments are read here, but listeners and loading wait for onViewCreated, once every
        // view field is bound.
        getPara();
        findView(thisView);
        return thisView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        loadData();
    }

    private void getPara() {
        // getString returns the default both for a missing key and for an explicit null. The null
        // check below is a second guard, so coopSeq is never null afterwards.
        coopSeq = getArguments().getString("coopSeq", "");
        isEdit = getArguments().getBoolean("isEdit");
        reportId = getArguments().getString("reportId", "");
        if (coopSeq == null) {
            coopSeq = "";
        }
    }

    private void findView(View view) {
        et_company = (EditText) view.findViewById(R.id.et_fragment_cooperation_report_success_company);
        et_contract_name = (EditText) view.findViewById(R.id.et_fragment_cooperation_report_success_contract_name);
        et_contract_id = (EditText) view.findViewById(R.id.et_fragment_cooperation_report_success_contract_id);
        et_business_type = (EditText) view.findViewById(R.id.et_fragment_cooperation_report_success_business_type);
        et_coop_type = (EditText) view.findViewById(R.id.et_fragment_cooperation_report_success_coop_type);
        et_enterprise_cycle = (EditText) view.findViewById(R.id.et_fragment_cooperation_report_success_enterprise_cycle);
        et_subsidiary_comp = (EditText) view.findViewById(R.id.et_fragment_cooperation_report_success_subsidiary_comp);
        et_subsidiary_dept = (EditText) view.findViewById(R.id.et_fragment_cooperation_report_success_subsidiary_dept);
        et_subsidiary_phone = (EditText) view.findViewById(R.id.et_fragment_cooperation_report_success_subsidiary_phone);
        et_divided = (EditText) view.findViewById(R.id.et_fragment_cooperation_report_success_divided);
        et_business_model = (EditText) view.findViewById(R.id.et_fragment_cooperation_report_success_business_model);
        et_evaluation = (EditText) view.findViewById(R.id.et_fragment_cooperation_report_success_evaluation);
        tv_evaluation_num = (TextView) view.findViewById(R.id.tv_fragment_cooperation_report_operation_success_evaluation_input_num);
        ll_schemes = (LinearLayout) view.findViewById(R.id.ll_fragment_cooperation_report_success_schemes);
        scoreViews[0] = (ImageView) view.findViewById(R.id.iv_fragment_cooperation_report_success_score1);
        scoreViews[1] = (ImageView) view.findViewById(R.id.iv_fragment_cooperation_report_success_score2);
        scoreViews[2] = (ImageView) view.findViewById(R.id.iv_fragment_cooperation_report_success_score3);
        scoreViews[3] = (ImageView) view.findViewById(R.id.iv_fragment_cooperation_report_success_score4);
        scoreViews[4] = (ImageView) view.findViewById(R.id.iv_fragment_cooperation_report_success_score5);
        btn_submit = (Button) view.findViewById(R.id.btn_fragment_cooperation_report_success);
    }

    private void initView() {
        for (ImageView iv : scoreViews) {
            iv.setOnClickListener(this);
        }
        btn_submit.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int left = MAX_INPUT - et_evaluation.getText().toString().length();
                tv_evaluation_num.setText("" + left);
                tv_evaluation_num.setTextColor(getResources().getColor(left >= 0 ? R.color.ddcloud_color_9a9a9a : R.color.ddcloud_color_ff0407));
                setButtonEnable();
            }
        };
        // Only these three fields affect the submit button, matching the checks in
        // setButtonEnable.
        et_company.addTextChangedListener(watcher);
        et_contract_name.addTextChangedListener(watcher);
        et_evaluation.addTextChangedListener(watcher);
        setButtonEnable();
    }

    /**
     * 公司和合同名称必填，评价不超过 2000 字
     */
    private void setButtonEnable() {
        // The evaluation may be empty; only its length is capped.
        boolean enable = et_company.getText().toString().trim().length() > 0
                && et_contract_name.getText().toString().trim().length() > 0
                && et_evaluation.getText().toString().length() <= MAX_INPUT;
        btn_submit.setEnabled(enable);
        btn_submit.setBackgroundResource(enable ? R.drawable.btn_cooperation_new_enable : R.drawable.btn_cooperation_new);
    }

    private void loadData() {
        // Editing reloads the stored report. A new report with a coopSeq loads its schemes. A
        // direct report (empty coopSeq) loads nothing, so no scheme boxes appear.
        if (isEdit) {
            new Api_query_coop_report_info(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        // A parse error or an exception inside fillReport shows a toast. Fields
                        // filled before the failure keep their values.
                        fillReport(new JSONObject(result.toString()));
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
        } else if (coopSeq.length() > 0) {
            new Api_query_coop_scheme_for_rrt(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    // 该协同下可报备的约谈方案
                    for (CoopSchemeModel scheme : (ArrayList<CoopSchemeModel>) result) {
                        // Newly loaded schemes start unchecked.
                        addScheme(scheme.getSchemeSeq(), scheme.getSchemeComment(), false);
                    }
                }

                @Override
                public void onFail(int errorNo, String info) {
                    ToastUtil.showToast(thisView.getContext(), info);
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {
                }
            }, coopSeq).excute();
        }
    }

    private void fillReport(JSONObject json) throws Exception {
        // The server's reportSeq replaces the argument; if the key is absent, the argument is
        // kept.
        reportId = json.optString("reportSeq", reportId);
        // An empty coopSeq from the server does not overwrite the one passed in.
        if (json.optString("coopSeq", "").length() > 0) {
            coopSeq = json.optString("coopSeq");
        }
        et_company.setText(json.optString("comName", ""));
        et_contract_name.setText(json.optString("contractName", ""));
        et_contract_id.setText(json.optString("contractId", ""));
        et_business_type.setText(json.optString("businessType", ""));
        et_coop_type.setText(json.optString("coopType", ""));
        et_enterprise_cycle.setText(json.optString("enterPriseCycle", ""));
        et_divided.setText(json.optString("dividedInfo", ""));
        et_business_model.setText(json.optString("businessModel", ""));
        et_evaluation.setText(json.optString("reportComment", ""));
        JSONArray subs = json.optJSONArray("subsidiaryInfomation");
        if (subs != null && subs.length() > 0) {
            // Only the first subsidiary entry is shown, and subsidiaryJson sends back at most one.
            JSONObject sub = subs.getJSONObject(0);
            et_subsidiary_comp.setText(sub.optString("comp", ""));
            et_subsidiary_dept.setText(sub.optString("dept", ""));
            et_subsidiary_phone.setText(sub.optString("phone", ""));
        }
        JSONArray schemes = json.optJSONArray("schemeComments");
        for (int i = 0; schemes != null && i < schemes.length(); i++) {
            JSONObject s = schemes.getJSONObject(i);
            // Only the exact string "Y" counts as checked.
            addScheme(s.optString("schemeSeq"), s.optString("schemeComment"), "Y".equals(s.optString("isChecked")));
        }
        JSONArray enclosures = json.optJSONArray("enclosures");
        for (int i = 0; enclosures != null && i < enclosures.length(); i++) {
            // Existing enclosures are kept as strings flagged false and resent unchanged on
            // submit; this screen cannot add or remove them.
            fileList.add(new PhotoData(enclosures.getString(i), false));
        }
        String score = json.optString("reportScore", "");
        if (score.length() > 0) {
            try {
                // A value that is not a multiple of 20 is still submitted as is, while the stars
                // round down. Example: 50 lights 2 stars but sends "50". A non-numeric value
                // resets to 0 and leaves the stars unchanged.
                totalScore = Integer.parseInt(score);
                setScoreViews(totalScore);
            } catch (NumberFormatException e) {
                totalScore = 0;
            }
        }
        setButtonEnable();
    }

    private void addScheme(String schemeSeq, String comment, boolean checked) {
        // Each box goes into the layout and both parallel lists at the same index.
        CheckBox box = new CheckBox(thisView.getContext());
        box.setText(comment);
        box.setChecked(checked);
        schemeSeqs.add(schemeSeq);
        schemeBoxes.add(box);
        ll_schemes.addView(box);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fragment_cooperation_report_success_score1:
                setScoreViews(20);
                break;
            case R.id.iv_fragment_cooperation_report_success_score2:
                setScoreViews(40);
                break;
            case R.id.iv_fragment_cooperation_report_success_score3:
                setScoreViews(60);
                break;
            case R.id.iv_fragment_cooperation_report_success_score4:
                setScoreViews(80);
                break;
            case R.id.iv_fragment_cooperation_report_success_score5:
                setScoreViews(100);
                break;
            case R.id.btn_fragment_cooperation_report_success:
                submit();
                break;
        }
    }

    private void setScoreViews(int score) {
        totalScore = score;
        // Example: 60 gives 3 lit stars; 0 lights none.
        int num = score / 20;
        for (int i = 0; i < scoreViews.length; i++) {
            scoreViews[i].setImageResource(i < num ? R.mipmap.record_star_1 : R.mipmap.record_star_0);
        }
    }

    /**
     * 子公司信息以 JSON 数组提交：[{comp, dept, phone}]，未填时为空数组
     */
    private String subsidiaryJson() {
        JSONArray array = new JSONArray();
        String comp = et_subsidiary_comp.getText().toString().trim();
        // The company name decides whether an entry is sent; a department or phone entered alone
        // is dropped.
        if (comp.length() > 0) {
            JSONObject sub = new JSONObject();
            try {
                sub.put("comp", comp);
                sub.put("dept", et_subsidiary_dept.getText().toString().trim());
                sub.put("phone", et_subsidiary_phone.getText().toString().trim());
            } catch (Exception ignored) {
                // 键值都是非空字符串，put 不会失败
            }
            array.put(sub);
        }
        return array.toString();
    }

    private void submit() {
        // Every scheme lands in exactly one of the two lists, by index into schemeSeqs.
        ArrayList<String> checkedList = new ArrayList<>();
        ArrayList<String> uncheckedList = new ArrayList<>();
        for (int i = 0; i < schemeBoxes.size(); i++) {
            if (schemeBoxes.get(i).isChecked()) {
                checkedList.add(schemeSeqs.get(i));
            } else {
                uncheckedList.add(schemeSeqs.get(i));
            }
        }
        // No rating (0) is sent as an empty string, not "0".
        String score = totalScore > 0 ? totalScore + "" : "";
        // The host must be a BaseActivity, as CooperationReportActivity is; the listener needs it
        // for the progress dialog and for finish.
        final BaseActivity activity = (BaseActivity) thisView.getContext();
        NetworkTaskListner listner = new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                activity.HideProgress();
                ToastUtil.showToast(activity, "提交成功");
                // Finishing the host closes the whole report screen, not just this fragment.
                activity.finish();
            }

            @Override
            public void onFail(int errorNo, String info) {
                activity.HideProgress();
                ToastUtil.showToast(activity, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
            }
        };
        activity.ShowProgress();
        // An edit without a reportId falls back to creating a new report under coopSeq.
        if (isEdit && !TextUtils.isEmpty(reportId)) {
            // Both calls trim every field except the evaluation, which is sent as typed.
            new Api_cooperation_modify_report_success_with_all(listner, reportId, checkedList, uncheckedList,
                    et_contract_name.getText().toString().trim(), et_contract_id.getText().toString().trim(),
                    et_business_type.getText().toString().trim(), et_coop_type.getText().toString().trim(),
                    et_enterprise_cycle.getText().toString().trim(), subsidiaryJson(), et_divided.getText().toString().trim(),
                    et_business_model.getText().toString().trim(), fileList, score, et_evaluation.getText().toString(),
                    et_company.getText().toString().trim()).excute();
        } else {
            new Api_cooperation_add_report_success(listner, coopSeq, checkedList, uncheckedList,
                    et_contract_name.getText().toString().trim(), et_contract_id.getText().toString().trim(),
                    et_business_type.getText().toString().trim(), et_coop_type.getText().toString().trim(),
                    et_enterprise_cycle.getText().toString().trim(), subsidiaryJson(), et_divided.getText().toString().trim(),
                    et_business_model.getText().toString().trim(), fileList, score, et_evaluation.getText().toString(),
                    et_company.getText().toString().trim()).excute();
        }
    }
}
