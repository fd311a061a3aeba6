/*
 * Lists the preset repeat choices (none, daily, weekly, monthly, yearly, custom) and marks the
 * current one with a check image. The optional incoming rule and Calendar start time come from the
 * intent; refreshView chooses the check by testing the rule against the default daily, weekly and
 * monthly rules for that start time. Picking a preset builds a new rule, or null for no repeat,
 * and returns it right away with RESULT_OK. Custom opens CustomerSettingCycleRoleActivity with the
 * current rule and start time, and an accepted result is shown here with its description.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.base.ConferenceConstants;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentHelper;
import com.sellelor.calendarsdk.util.DeviceUtil;

import java.util.Calendar;

/**
 * 周期规则
 */
public class CycleRoleActivity extends BaseActivity implements View.OnClickListener {

    private Context              context;
    private ImageView            backIV, notRepeatIV, weeklyIV, dailyIV, monthlyIV,
            yearlyIV, customerSettingsIV;
    private TextView             titleTV, customerSettingDescTV;
    private RelativeLayout       notRepeatLy, weeklyLy, dailyLy, monthlyLy, yearlyLy,
            customerSettingsLy;
    /**
     * Null means "does not repeat"; it is also what goToPreView returns in that case.
     */
    private RecurrentConfProperty recurrentConfProperty = null; // 周期规则
    /**
     * Set only by onActivityResult and cleared by the next refreshView, so a rule returned from
     * the custom screen is shown as custom even if it equals a preset.
     */
    private boolean              fromCustomerSetting    = false;
    /**
     * Defaults to the current time when the caller passes no start time.
     */
    private Calendar             repeatStartTime        = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before listeners are attached, and the extras must be read before
        // refreshView uses the rule and the start time.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cycle_role_activity);
        context = this;
        initView();
        initListener();
        processExtraData();
        refreshView();
    }

    private void initListener() {
        notRepeatLy.setOnClickListener(this);
        weeklyLy.setOnClickListener(this);
        dailyLy.setOnClickListener(this);
        monthlyLy.setOnClickListener(this);
        yearlyLy.setOnClickListener(this);
        customerSettingsLy.setOnClickListener(this);
        backIV.setOnClickListener(this);
    }

    private void initView() {
        backIV = (ImageView) findViewById(R.id.common_back_btn);
        titleTV = (TextView) findViewById(R.id.common_title_tv);
        titleTV.setText(context.getString(R.string.conf_cycle_role_title));
        backIV.setVisibility(View.VISIBLE);
        titleTV.setVisibility(View.VISIBLE);

        notRepeatLy = (RelativeLayout) findViewById(R.id.not_repeate_ly);
        weeklyLy = (RelativeLayout) findViewById(R.id.weekly_ly);
        dailyLy = (RelativeLayout) findViewById(R.id.daily_ly);
        monthlyLy = (RelativeLayout) findViewById(R.id.monthly_ly);
        yearlyLy = (RelativeLayout) findViewById(R.id.yearly_ly);
        customerSettingsLy = (RelativeLayout) findViewById(R.id.customer_settings_ly);

        notRepeatIV = (ImageView) findViewById(R.id.not_repeate_checked_iv);
        weeklyIV = (ImageView) findViewById(R.id.weekly_checked_iv);
        dailyIV = (ImageView) findViewById(R.id.daily_checked_iv);
        monthlyIV = (ImageView) findViewById(R.id.monthly_checked_iv);
        yearlyIV = (ImageView) findViewById(R.id.yearly_checked_iv);
        customerSettingsIV = (ImageView) findViewById(R.id.customer_settings_checked_iv);
        customerSettingDescTV = (TextView) findViewById(R.id.customer_settings_desc);
    }

    private void processExtraData() {
        recurrentConfProperty = (RecurrentConfProperty) getIntent().getSerializableExtra(
                "extra_recurrent_conf_property");
        Calendar startTime = (Calendar) getIntent().getSerializableExtra(
                "extra_repeat_start_time");
        // 未传开始时间时保留当前时间
        if (startTime != null) {
            repeatStartTime = startTime;
        }
    }

    private void refreshView() {
        customerSettingDescTV.setVisibility(View.GONE);
        // Exactly one check image ends up visible. A rule that passes none of the three default
        // tests is treated as custom, and its text description is shown.
        if (recurrentConfProperty == null) { // 不重复
            setChooseImage(notRepeatIV);
        } else if (fromCustomerSetting) { // 来自自定义界面
            setChooseImage(customerSettingsIV);
            customerSettingDescTV.setVisibility(View.VISIBLE);
            customerSettingDescTV.setText(RecurrentHelper.getRecurrentDescSpannableString(context,
                    recurrentConfProperty, DeviceUtil.isEn(this)));
            fromCustomerSetting = false;
        } else {
            customerSettingDescTV.setVisibility(View.GONE);
            customerSettingDescTV.setText("");
            /* 默认是每天重复 */
            if (recurrentConfProperty.isDefaultDaily()) {
                setChooseImage(dailyIV);
                /* 默认是每周重复 */
            } else if (recurrentConfProperty.isDefaultWeekly(repeatStartTime)) {
                setChooseImage(weeklyIV);
                /* 默认是每月重复 */
            } else if (recurrentConfProperty.isDefaultMonthly(repeatStartTime)) {
                setChooseImage(monthlyIV);
                /* 自定义 */
            } else {
                setChooseImage(customerSettingsIV);
                customerSettingDescTV.setVisibility(View.VISIBLE);
                customerSettingDescTV.setText(RecurrentHelper.getRecurrentDescSpannableString(
                        context, recurrentConfProperty, DeviceUtil.isEn(this)));
            }
        }
    }

    private void setChooseImage(ImageView checkedImageView) {
        // All six check images are hidden first, so only the one passed in stays visible.
        notRepeatIV.setVisibility(View.GONE);
        weeklyIV.setVisibility(View.GONE);
        dailyIV.setVisibility(View.GONE);
        monthlyIV.setVisibility(View.GONE);
        yearlyIV.setVisibility(View.GONE);
        customerSettingsIV.setVisibility(View.GONE);

        checkedImageView.setImageResource(R.mipmap.check_item_selected);
        checkedImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_back_btn) {
            onBackPressed();
        } else if (id == R.id.not_repeate_ly) {
            changeCycleRoleSelect(notRepeatIV, -1);
        } else if (id == R.id.weekly_ly) {
            changeCycleRoleSelect(weeklyIV, ConferenceConstants.RECURRENT_TYPE_WEEKLY);
        } else if (id == R.id.daily_ly) {
            changeCycleRoleSelect(dailyIV, ConferenceConstants.RECURRENT_TYPE_DAILY);
        } else if (id == R.id.monthly_ly) {
            changeCycleRoleSelect(monthlyIV, ConferenceConstants.RECURRENT_TYPE_MONTHLY);
        } else if (id == R.id.yearly_ly) {
            changeCycleRoleSelect(yearlyIV, ConferenceConstants.RECURRENT_TYPE_YEARLY_MONTH);
        } else if (id == R.id.customer_settings_ly) {
            customerSetting();
        }
    }

    private void changeCycleRoleSelect(ImageView checkedImageView, int repeateType) {
        setChooseImage(checkedImageView);
        // A negative type stands for "does not repeat" and clears the rule. Otherwise the start
        // time is converted from milliseconds to seconds by integer division, for example 90,500
        // ms gives 90 s.
        if (repeateType < 0) {
            recurrentConfProperty = null;
        } else {
            recurrentConfProperty = RecurrentConfProperty.create(repeateType,
                    repeatStartTime.getTimeInMillis() / 1000L);
        }
        customerSettingDescTV.setVisibility(View.GONE);
        customerSettingDescTV.setText("");
        // A preset choice closes the screen immediately and returns the new rule.
        goToPreView();
    }

    private void customerSetting() {
        Intent intent = new Intent();
        intent.putExtra("extra_recurrent_conf_property", recurrentConfProperty);
        // The start time is passed as a Calendar object, and the current rule is passed so the
        // custom screen starts from it.
        intent.putExtra("extra_repeat_start_time", repeatStartTime);
        intent.setClass(context, CustomerSettingCycleRoleActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, because custom settings is the only screen started for
        // a result. A cancel, such as choosing to leave without saving on the custom screen, keeps
        // the previous rule.
        if (resultCode == RESULT_OK) {
            recurrentConfProperty = (RecurrentConfProperty) data
                    .getSerializableExtra("extra_recurrent_conf_property");
            fromCustomerSetting = true;
            refreshView();
        }
    }

    private void goToPreView() {
        Intent intent = new Intent();
        intent.putExtra("extra_recurrent_conf_property", recurrentConfProperty);
        // The result is always RESULT_OK, even when the rule is null, so the caller treats "no
        // repeat" as a valid choice.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not cancel: it returns whatever rule is currently selected.
        goToPreView();
    }
}
