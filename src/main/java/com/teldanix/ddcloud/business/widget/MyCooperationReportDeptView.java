/*
 * Builds one form row for a cooperating party: company, department, phone, a written evaluation
 * and a 1-to-5 star score. The object is a View only in type. Its constructor inflates the row
 * layout, fills it from the defaults, adds that layout to the given parent and registers itself in
 * the shared row list, so creating an instance is enough to show it. The row made with shouldAdd
 * carries a button that creates further blank editable rows. Every other row carries a button that
 * removes its own layout and list entry. Callers read the entered values through the getters.
 */
package com.teldanix.ddcloud.business.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;

import java.util.ArrayList;

public class MyCooperationReportDeptView extends View implements View.OnClickListener {
    private Context context;
    private LinearLayout parentLayout;
    private MyClearEditText mcet_item_cooperation_report_dept_comp;
    private MyClearEditText mcet_item_cooperation_report_dept_dept;
    private MyClearEditText mcet_item_cooperation_report_dept_phone;
    private TextView tv_item_cooperation_report_dept_operation;
    private MyClearEditText mcet_item_cooperation_report_dept_evaluation;
    private LinearLayout ll_item_cooperation_repot_dept_score;
    /**
     * Star images in display order; a score of n fills the first n and empties the rest.
     */
    private ImageView[] scoreViews = new ImageView[5];
    /**
     * Set from the converted default and then by star clicks; getTotalScore returns it.
     */
    private int totalScore = 0;
    private boolean shouldAdd;
    /**
     * Shared with every row created from the add button, and kept in step with the children of
     * parentLayout.
     */
    private ArrayList<MyCooperationReportDeptView> reportDeptList;
    private boolean editable;
    private String defaultEvaluation;
    private TextWatcher textWatcher;
    String defaultComp;
    String defaultDept;
    String defaultPhone;

    public MyCooperationReportDeptView(Context context, LinearLayout parentLayout, boolean shouldAdd,
                                       boolean editable,
                                       String defaultComp, String defaultDept, String defaultPhone,
                                       int defaultScore, String defaultEvaluation,
                                       ArrayList<MyCooperationReportDeptView> reportDeptList, TextWatcher textWatcher) {
        super(context);
        this.context = context;
        this.parentLayout = parentLayout;
        this.shouldAdd = shouldAdd;
        this.reportDeptList = reportDeptList;

        this.editable = editable;
        this.defaultComp = defaultComp;
        this.defaultDept = defaultDept;
        this.defaultPhone = defaultPhone;
        // Accepts either a star count or a 100-point value: 80 becomes 80 / 20 = 4, while 3 stays
        // 3.
        this.totalScore = defaultScore > 5 ? defaultScore / 20 : defaultScore;
        this.defaultEvaluation = defaultEvaluation;
        this.textWatcher = textWatcher;
        initView();
    }

    private void initView() {
        // Inflated without a parent; it is attached to parentLayout only at the end of this
        // method, after every field is filled.
        View view = LayoutInflater.from(context).inflate(R.layout.item_cooperation_report_dept, null);
        mcet_item_cooperation_report_dept_comp = (MyClearEditText) view.findViewById(R.id.mcet_item_cooperation_report_dept_comp);
        mcet_item_cooperation_report_dept_dept = (MyClearEditText) view.findViewById(R.id.mcet_item_cooperation_report_dept_dept);
        mcet_item_cooperation_report_dept_phone = (MyClearEditText) view.findViewById(R.id.mcet_item_cooperation_report_dept_phone);
        mcet_item_cooperation_report_dept_comp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        mcet_item_cooperation_report_dept_dept.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // Phone entry is limited to 11 characters with a numeric keyboard; company and department
        // allow 100.
        mcet_item_cooperation_report_dept_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mcet_item_cooperation_report_dept_phone.setInputType(InputType.TYPE_CLASS_NUMBER);

        tv_item_cooperation_report_dept_operation = (TextView) view.findViewById(R.id.tv_item_cooperation_report_dept_operation);
        mcet_item_cooperation_report_dept_evaluation = (MyClearEditText) view.findViewById(R.id.mcet_item_cooperation_report_dept_evaluation);

        ll_item_cooperation_repot_dept_score = (LinearLayout) view.findViewById(R.id.ll_item_cooperation_repot_dept_score);
        scoreViews[0] = (ImageView) view.findViewById(R.id.iv_item_cooperation_report_dept_score1);
        scoreViews[0].setOnClickListener(this);
        scoreViews[1] = (ImageView) view.findViewById(R.id.iv_item_cooperation_report_dept_score2);
        scoreViews[1].setOnClickListener(this);
        scoreViews[2] = (ImageView) view.findViewById(R.id.iv_item_cooperation_report_dept_score3);
        scoreViews[2].setOnClickListener(this);
        scoreViews[3] = (ImageView) view.findViewById(R.id.iv_item_cooperation_report_dept_score4);
        scoreViews[3].setOnClickListener(this);
        scoreViews[4] = (ImageView) view.findViewById(R.id.iv_item_cooperation_report_dept_score5);
        scoreViews[4].setOnClickListener(this);


        if (shouldAdd) {
            tv_item_cooperation_report_dept_operation.setText("添加协同方");
            tv_item_cooperation_report_dept_operation.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.record_blue_add, 0, 0, 0);
            tv_item_cooperation_report_dept_operation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new row is not stored here, because its own constructor adds it to
                    // parentLayout and reportDeptList. It has shouldAdd false and an empty
                    // company, so it is inserted at position 1, right after the first row.
                    new MyCooperationReportDeptView(context, parentLayout, false, true, "", "", "", 0, "", reportDeptList, textWatcher);
                }
            });
        } else {
            tv_item_cooperation_report_dept_operation.setText("删除协同方");
            tv_item_cooperation_report_dept_operation.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.record_red_clean, 0, 0, 0);
            tv_item_cooperation_report_dept_operation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the inflated layout and this row's list entry together, so later
                    // inserts at index 1 stay aligned between layout and list.
                    parentLayout.removeView(view);
                    reportDeptList.remove(MyCooperationReportDeptView.this);
                }
            });
        }

        // Read-only rows disable every input and star and hide the add or delete button entirely.
        if (editable) {
            mcet_item_cooperation_report_dept_comp.setEnabled(true);
            mcet_item_cooperation_report_dept_dept.setEnabled(true);
            mcet_item_cooperation_report_dept_phone.setEnabled(true);
            mcet_item_cooperation_report_dept_evaluation.setEnabled(true);
            for (int i = 0; i < scoreViews.length; i++) {
                scoreViews[i].setEnabled(true);
            }
            tv_item_cooperation_report_dept_operation.setVisibility(VISIBLE);
        } else {
            mcet_item_cooperation_report_dept_comp.setEnabled(false);
            mcet_item_cooperation_report_dept_dept.setEnabled(false);
            mcet_item_cooperation_report_dept_phone.setEnabled(false);
            mcet_item_cooperation_report_dept_evaluation.setEnabled(false);
            for (int i = 0; i < scoreViews.length; i++) {
                scoreViews[i].setEnabled(false);
            }
            tv_item_cooperation_report_dept_operation.setVisibility(GONE);
        }

        mcet_item_cooperation_report_dept_comp.setText(defaultComp);
        mcet_item_cooperation_report_dept_dept.setText(defaultDept);
        mcet_item_cooperation_report_dept_phone.setText(defaultPhone);
        // Draws the stars for the converted score; 4 fills stars one to four and empties the
        // fifth.
        setScoreViews(totalScore);
        mcet_item_cooperation_report_dept_evaluation.setText(defaultEvaluation);

        // The add row is appended. Other rows with an empty company name, which is how new blank
        // rows arrive, go to index 1 in both the layout and the list; this needs at least one
        // child and one entry already present. Rows with a company name are appended. defaultComp
        // must be non-null on this path.
        if (shouldAdd) {
            parentLayout.addView(view);
            reportDeptList.add(this);
        } else {
            if (defaultComp.equals("")) {
                parentLayout.addView(view, 1);
                reportDeptList.add(1, this);
            } else {
                parentLayout.addView(view);
                reportDeptList.add(this);
            }
        }
    }

    public MyClearEditText getCompInput() {
        return mcet_item_cooperation_report_dept_comp;
    }

    public MyClearEditText getDeptInput() {
        return mcet_item_cooperation_report_dept_dept;
    }

    public MyClearEditText getPhoneInput() {
        return mcet_item_cooperation_report_dept_phone;
    }

    public String getCompName() {
        return mcet_item_cooperation_report_dept_comp.getText().toString();
    }

    public String getDeptName() {
        return mcet_item_cooperation_report_dept_dept.getText().toString();
    }

    public String getPhone() {
        return mcet_item_cooperation_report_dept_phone.getText().toString();
    }

    public MyClearEditText getEvaluationInput() {
        return mcet_item_cooperation_report_dept_evaluation;
    }

    public String getEvaluation() {
        return mcet_item_cooperation_report_dept_evaluation.getText().toString();
    }

    public int getTotalScore() {
        return totalScore;
    }

    public LinearLayout getTotalScoreInput() {
        return ll_item_cooperation_repot_dept_score;
    }

    @Override
    public void onClick(View v) {
        // Each star sets the score to its 1-based position and redraws all five, so tapping star 2
        // after star 5 empties stars 3 to 5.
        switch (v.getId()) {
            case R.id.iv_item_cooperation_report_dept_score1:
                totalScore = 1;
                setScoreViews(totalScore);
                break;
            case R.id.iv_item_cooperation_report_dept_score2:
                totalScore = 2;
                setScoreViews(totalScore);
                break;
            case R.id.iv_item_cooperation_report_dept_score3:
                totalScore = 3;
                setScoreViews(totalScore);
                break;
            case R.id.iv_item_cooperation_report_dept_score4:
                totalScore = 4;
                setScoreViews(totalScore);
                break;
            case R.id.iv_item_cooperation_report_dept_score5:
                totalScore = 5;
                setScoreViews(totalScore);
                break;
        }
    }

    private void setScoreViews(int score) {
        // scores above 5 are on a 100-point scale
        if (score > 5)
            score /= 20;
        // With score 3, indices 0 to 2 get the filled image and 3 to 4 the empty one; a score of 0
        // empties all five.
        for (int i = 0; i < score; i++) {
            scoreViews[i].setImageResource(R.mipmap.record_star_1);
        }
        for (int i = score; i < scoreViews.length; i++) {
            scoreViews[i].setImageResource(R.mipmap.record_star_0);
        }
    }
}
