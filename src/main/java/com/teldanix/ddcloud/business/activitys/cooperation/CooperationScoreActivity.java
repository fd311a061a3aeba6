/*
 * Lets the user rate a report with one to five stars plus an optional text, then sends the rating
 * for the report given by reportSeq. Tapping a star sets totalScore to 20 times its position, and
 * setScoreViews redraws the stars and enables the submit button. A text watcher keeps a counter of
 * characters left out of 2000. Submit passes reportSeq, the score, the text and "C" to
 * Api_giveMark. On success it shows the returned result and closes the screen; on failure it shows
 * the error info and stays open.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_giveMark;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.umeng.analytics.MobclickAgent;

/**
 * 协同报备评分界面
 */

public class CooperationScoreActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tf_common_back;
    private TextView tf_common_title;

    private MyClearEditText mcet_act_cooperation_score;
    private TextView tv_num;

    /**
     * Star views, left to right; index i stands for a score of (i+1)*20.
     */
    private ImageView[] scoreViews = new ImageView[5];
    private Button btn_submit;
    /**
     * 0 means not yet rated. Star taps set it only to 20, 40, 60, 80 or 100, and giveMark refuses
     * anything below 20.
     */
    private int totalScore = 0;

    private String reportSeq;

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("CooperationScoreActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("CooperationScoreActivity");

        closeSoftInput();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_score);

        getParam();
        findView();
        initView();
    }

    public static Bundle initParam(String reportSeq){
        Bundle b = new Bundle();
        b.putString("reportSeq",reportSeq);
        return b;
    }

    private void getParam(){
        reportSeq = getIntent().getStringExtra("reportSeq");
    }


    private void findView(){
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);

        mcet_act_cooperation_score = (MyClearEditText) findViewById(R.id.mcet_act_cooperation_score);
        tv_num = (TextView) findViewById(R.id.tv_fragment_cooperation_report_operation_success_evaluation_input_num);
        btn_submit = (Button) findViewById(R.id.btn_activity_cooperation_score);
        btn_submit.setOnClickListener(this);
        // Submit starts disabled and is enabled by the first star tap, in setScoreViews.
        btn_submit.setEnabled(false);

        scoreViews[0] = (ImageView) findViewById(R.id.iv_fragment_cooperation_report_success_score1);scoreViews[0].setOnClickListener(this);
        scoreViews[1] = (ImageView) findViewById(R.id.iv_fragment_cooperation_report_success_score2);scoreViews[1].setOnClickListener(this);
        scoreViews[2] = (ImageView) findViewById(R.id.iv_fragment_cooperation_report_success_score3);scoreViews[2].setOnClickListener(this);
        scoreViews[3] = (ImageView) findViewById(R.id.iv_fragment_cooperation_report_success_score4);scoreViews[3].setOnClickListener(this);
        scoreViews[4] = (ImageView) findViewById(R.id.iv_fragment_cooperation_report_success_score5);scoreViews[4].setOnClickListener(this);



    }

    private void initView(){
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("评分");

        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        mcet_act_cooperation_score.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed after every edit. For example, 150 characters typed shows "1850".
                // Before the first edit the counter shows whatever the layout sets.
                tv_num.setText((2000-mcet_act_cooperation_score.getText().toString().length()) + "");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_fragment_cooperation_report_success_score1:
                // Score is 20 times the star's position, so tapping the third star gives 60.
                totalScore = 20;
                setScoreViews(totalScore);
                break;
            case R.id.iv_fragment_cooperation_report_success_score2:
                totalScore = 40;
                setScoreViews(totalScore);
                break;
            case R.id.iv_fragment_cooperation_report_success_score3:
                totalScore = 60;
                setScoreViews(totalScore);
                break;
            case R.id.iv_fragment_cooperation_report_success_score4:
                totalScore = 80;
                setScoreViews(totalScore);
                break;
            case R.id.iv_fragment_cooperation_report_success_score5:
                totalScore = 100;
                setScoreViews(totalScore);
                break;
            case R.id.btn_activity_cooperation_score:
                giveMark();
                break;
            case R.id.tf_common_back:
                finish();
                break;
        }
    }

    private void giveMark(){
        // Catches the unrated case (totalScore still 0) before any request is made.
        if (totalScore < 20){
            ToastUtil.showToast(context,"请先打分");
            return;
        }

        // The score goes out as a decimal string such as "80", along with the field's current
        // text; a token timeout is not handled.
        Api_giveMark api_giveMark = new Api_giveMark(new NetworkTaskListner() {


            @Override
            public void onSuccess(Object result) {
                ToastUtil.showToast(context,result.toString());

                finish();
            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        },reportSeq,totalScore +"",mcet_act_cooperation_score.getText().toString(),"C");

        api_giveMark.excute();

    }

    private void setScoreViews(int score){
        // Example: a score of 60 gives 60/20 = 3, so stars 0–2 are filled and stars 3–4 are
        // emptied. The second loop clears stars left over from a higher earlier rating.
        int num = score / 20;
        int i;
        for (i=0;i<num;i++){
            scoreViews[i].setImageResource(R.mipmap.record_star_1);
        }
        for (i=num;i<scoreViews.length;i++){
            scoreViews[i].setImageResource(R.mipmap.record_star_0);
        }

        // Runs on every star tap, so once any rating is chosen, submit stays enabled.
        btn_submit.setEnabled(true);
        btn_submit.setBackgroundResource(R.drawable.btn_cooperation_new_enable);
    }
}
