/*
 * Edits a custom repeat rule: daily, weekly or monthly, with an interval and, for weekly or
 * monthly, the chosen weekdays or days of the month. initData reads an optional
 * RecurrentConfProperty from the launching intent into the recurrentType, interval, weekDayList
 * and monthDayList fields, then changeSelectCycle redraws the tabs, picker range, visible grid and
 * grid selection from those fields. Grid taps and picker changes update the same fields and
 * rebuild the summary text through RecurrentHelper. Saving copies the fields into the property,
 * nulls the list the frequency does not use, and returns it with RESULT_OK; back first asks
 * whether to save.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.adapter.GridDayOfMonthAdapter;
import com.sellelor.calendarsdk.adapter.GridWeekAdapter;
import com.sellelor.calendarsdk.base.ConferenceConstants;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentHelper;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.calendarsdk.view.CycleNumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义重复
 */
public class CustomerSettingCycleRoleActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CycleNumberPicker.OnCycleNumberChangeListener {

    private String             TAG                          = CustomerSettingCycleRoleActivity.class.getSimpleName();
    private Context            context;
    private ImageView          backIV;
    private TextView           selectCycleDailyTV, selectCycleWeeklyTV, selectCycleMonthlyTV;
    private TextView           titleTV, optionTV, cycleRoleTV;
    private GridView           selectDayOfMonthGV, selectWeekGV;
    private CycleNumberPicker  cycleNumberPicker;
    private Integer[]          dayOfMonthDisplayValueArray, dayOfMonthDisplayKeyArray;
    private List<Integer>      monthDayList;
    private String[]           weekDisplayValueArray, weekKeyArray;
    private List<String>       weekDayList;
    private GridDayOfMonthAdapter gridDayOfMonthAdapter;
    private GridWeekAdapter    gridWeekAdapter;
    private LinearLayout       selectDayOfMonthLy, selectWeekLy;
    private RecurrentConfProperty recurrentConfProperty     = null;
    /**
     * 0 only until initData runs; after that it holds the type of the selected tab.
     */
    private int                recurrentType                = 0;
    /**
     * -1 only until initData; changeSelectCycle always resets it to at least 1, and the picker
     * keeps it within the current tab's range.
     */
    private int                interval                     = -1;
    private List<String>       weekNameList;
    /**
     * One of "daily", "weekly" or "monthly"; saveCustomerSetting uses it to decide which day list
     * goes into the result.
     */
    private String             frequency;
    /**
     * When true, unit labels get an "s" suffix whenever the interval is above 1.
     */
    private boolean            isEn;
    private long               repeatStartTime              = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener and initData, because both use the views and
        // adapters it creates; initData also calls changeSelectCycle, which needs the grids and
        // picker.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_setting_cycle_role_activity);
        context = this;
        initView();
        initListener();
        initData();
    }

    private void initView() {
        backIV = (ImageView) findViewById(R.id.common_back_btn);
        titleTV = (TextView) findViewById(R.id.common_title_tv);
        optionTV = (TextView) findViewById(R.id.common_option_tv);
        titleTV.setText(context.getString(R.string.conf_customer_cycle_role_title));
        optionTV.setText(context.getString(R.string.conf_customer_cycle_role_save));
        backIV.setVisibility(View.VISIBLE);
        titleTV.setVisibility(View.VISIBLE);
        optionTV.setVisibility(View.VISIBLE);

        cycleRoleTV = (TextView) findViewById(R.id.cycle_role_tv);
        cycleRoleTV.setMovementMethod(ScrollingMovementMethod.getInstance());

        selectCycleDailyTV = (TextView) findViewById(R.id.select_cycle_daily_tv);
        selectCycleWeeklyTV = (TextView) findViewById(R.id.select_cycle_weekly_tv);
        selectCycleMonthlyTV = (TextView) findViewById(R.id.select_cycle_monthly_tv);
        cycleNumberPicker = (CycleNumberPicker) findViewById(R.id.cycle_number_picker);
        // Starting range and label only; changeSelectCycle sets the range and label again for the
        // tab that is actually selected.
        cycleNumberPicker.setPickerData(1, 99,
                getResources().getString(R.string.day));

        selectWeekGV = (GridView) findViewById(R.id.select_week_gv);
        createWeekData();
        // Built from the localized weekday names; changeSelectCycle pairs index 0 of this array
        // with index 0 of weekKeyArray, so both arrays must list the days in the same order.
        gridWeekAdapter = new GridWeekAdapter(context, weekDisplayValueArray, true, null);
        selectWeekGV.setAdapter(gridWeekAdapter);

        selectDayOfMonthGV = (GridView) findViewById(R.id.select_day_of_month_gv);
        createDayOfMonthData();
        gridDayOfMonthAdapter = new GridDayOfMonthAdapter(context, dayOfMonthDisplayValueArray, true, null);
        selectDayOfMonthGV.setAdapter(gridDayOfMonthAdapter);

        selectWeekLy = (LinearLayout) findViewById(R.id.select_week_ly);
        selectDayOfMonthLy = (LinearLayout) findViewById(R.id.select_day_of_month_ly);
    }

    /**
     * 设置选择月的某一天
     */
    private void setMonthDayList(int dayno) {
        // Wraps one day number in a new list, so the selection is replaced by that single day.
        List<Integer> daynoList = new ArrayList<Integer>();
        daynoList.add(dayno);
        setDaynoList(daynoList);
    }

    private void setDaynoList(List<Integer> monthDayList) {
        // A null or empty list leaves the current selection unchanged. Otherwise the existing list
        // object is cleared and refilled in place, so anything else holding a reference to it sees
        // the change too.
        if (!VerifyUtil.isNullOrEmpty(monthDayList)) {
            if (this.monthDayList == null) {
                this.monthDayList = new ArrayList<Integer>();
            }
            this.monthDayList.clear();
            this.monthDayList.addAll(monthDayList);
        }
    }

    /**
     * 设置每周的哪一天
     */
    private void setWeekDayList(List<String> weekDayList) {
        // Same rules as setDaynoList: null or empty input is ignored, and the list object is
        // reused and refilled in place.
        if (!VerifyUtil.isNullOrEmpty(weekDayList)) {
            if (this.weekDayList == null) {
                this.weekDayList = new ArrayList<String>();
            }
            this.weekDayList.clear();
            this.weekDayList.addAll(weekDayList);
        }
    }

    /**
     * 设置每周的某一天
     */
    private void setWeeknoList(String weekno) {
        List<String> weeknoList = new ArrayList<String>();
        weeknoList.add(weekno);
        setWeekDayList(weeknoList);
    }

    /**
     * 设置重复周的名字
     */
    private void setWeekNameList(String weekName) {
        // Replaces the name list with the single given name; the adapter selection is set
        // separately by the caller.
        if (weekNameList == null) {
            weekNameList = new ArrayList<String>();
        }
        weekNameList.clear();
        weekNameList.add(weekName);
    }

    private void initData() {
        isEn = DeviceUtil.isEn(this);
        // Both extras are optional: a missing property means a new rule, and a missing start time
        // reads as 0.
        recurrentConfProperty = (RecurrentConfProperty) getIntent().getSerializableExtra(
                "extra_recurrent_conf_property");
        repeatStartTime = getIntent().getLongExtra("extra_repeat_start_time", 0);
        if (recurrentConfProperty == null) {
            recurrentType = ConferenceConstants.RECURRENT_TYPE_DAILY;
            // Defaults for a new rule; changeSelectCycle then turns on the daily tab, and because
            // no property exists it sets the interval to 1 again.
            interval = 1;
            frequency = "daily";
            changeSelectCycle(recurrentType);
        } else {
            LogUtil.i(TAG, "recurrentConfProperty = %s", recurrentConfProperty.toString());
            recurrentType = recurrentConfProperty.recurrentType;
            interval = recurrentConfProperty.interval;
            if (recurrentType == ConferenceConstants.RECURRENT_TYPE_DAILY) {
                // The list is taken by reference, not copied, so later in-place edits through
                // setDaynoList also change the property's own list. Loading it for a daily rule
                // lets the monthly tab show it if the user switches to that tab.
                monthDayList = recurrentConfProperty.monthDayList;
                // 周重复
            } else if (recurrentType == ConferenceConstants.RECURRENT_TYPE_WEEKLY) {
                weekDayList = recurrentConfProperty.weekDayList;
                // Weekday names are derived from the stored weekday keys so they match the
                // restored selection.
                weekNameList = RecurrentHelper.getWeekNameListByWeekno(this, weekDayList);
            } else if (recurrentType == ConferenceConstants.RECURRENT_TYPE_MONTHLY) {
                monthDayList = recurrentConfProperty.monthDayList;
            }
            changeSelectCycle(recurrentType);
        }
    }

    private void initListener() {
        selectCycleDailyTV.setOnClickListener(this);
        selectCycleWeeklyTV.setOnClickListener(this);
        selectCycleMonthlyTV.setOnClickListener(this);
        selectDayOfMonthGV.setOnItemClickListener(this);
        selectWeekGV.setOnItemClickListener(this);
        cycleNumberPicker.setOnCycleNumberChangeListener(this);

        backIV.setOnClickListener(this);
        optionTV.setOnClickListener(this);
    }

    private void createDayOfMonthData() {
        dayOfMonthDisplayValueArray = new Integer[31];
        dayOfMonthDisplayKeyArray = new Integer[31];
        // Index i holds day i + 1, so positions 0 to 30 stand for days 1 to 31.
        for (int i = 0; i <= 30; i++) {
            dayOfMonthDisplayValueArray[i] = i + 1;
            dayOfMonthDisplayKeyArray[i] = i + 1;
        }
    }

    private void createWeekData() {
        weekDisplayValueArray = getResources().getStringArray(R.array.week);
        weekKeyArray = ConferenceConstants.WEEK_NO;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_option_tv) {
            // Handles both the header buttons and the three frequency tabs; ids not listed here
            // are ignored.
            saveCustomerSetting();
        } else if (id == R.id.common_back_btn) {
            backToPreView();
        } else if (id == R.id.select_cycle_daily_tv) {
            changeSelectCycle(ConferenceConstants.RECURRENT_TYPE_DAILY);
        } else if (id == R.id.select_cycle_weekly_tv) {
            changeSelectCycle(ConferenceConstants.RECURRENT_TYPE_WEEKLY);
        } else if (id == R.id.select_cycle_monthly_tv) {
            changeSelectCycle(ConferenceConstants.RECURRENT_TYPE_MONTHLY);
        }
    }

    private void saveCustomerSetting() {
        // A new rule is created only when none was passed in; otherwise the incoming object is
        // updated and returned.
        if (recurrentConfProperty == null) {
            recurrentConfProperty = new RecurrentConfProperty();
        }
        recurrentConfProperty.frequency = frequency;
        recurrentConfProperty.recurrentType = recurrentType;
        recurrentConfProperty.interval = interval;
        // Only the list that matches the frequency is kept; the other is nulled, so a rule saved
        // as weekly never carries leftover month days. If frequency matches none of the three
        // strings, the lists are left as they were.
        if (frequency.equals("daily")) {
            recurrentConfProperty.weekDayList = null;
            recurrentConfProperty.monthDayList = null;
        } else if (frequency.equals("weekly")) {
            recurrentConfProperty.weekDayList = weekDayList;
            recurrentConfProperty.monthDayList = null;
        } else if (frequency.equals("monthly")) {
            recurrentConfProperty.monthDayList = monthDayList;
            recurrentConfProperty.weekDayList = null;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_recurrent_conf_property", recurrentConfProperty);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void backToPreView() {
        // Shows a prompt with two buttons: the first saves and returns the rule, the second closes
        // the screen without a result, so the caller receives RESULT_CANCELED.
        PromptUtil.showCustomAlertMessage(context.getString(R.string.common_prompt_dialog_title),
                context.getString(R.string.conf_customer_cycle_role_back_press_msg),
                context.getString(R.string.conf_customer_cycle_role_save),
                context.getString(R.string.common_continue_back_btn_title), context, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveCustomerSetting();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, false);
    }

    @Override
    public void onBackPressed() {
        // Overridden so the system back key also goes through the save-or-discard prompt instead
        // of closing the screen directly.
        backToPreView();
    }

    private void changeSelectCycle(int selectRecurrentType) {
        // The type is stored before mapping, so it changes even for a value that matches none of
        // the three tabs, and in that case the display is left as it was.
        recurrentType = selectRecurrentType;
        if (selectRecurrentType == ConferenceConstants.RECURRENT_TYPE_DAILY) {
            changeSelectCycle(true, false, false);
        } else if (selectRecurrentType == ConferenceConstants.RECURRENT_TYPE_WEEKLY) {
            changeSelectCycle(false, true, false);
        } else if (selectRecurrentType == ConferenceConstants.RECURRENT_TYPE_MONTHLY) {
            changeSelectCycle(false, false, true);
        }
    }

    /**
     * 切换周期选择
     */
    private void changeSelectCycle(boolean isDaily, boolean isWeekly, boolean isMonthly) {
        // All three tabs are reset to the unselected colors first, so only the tab highlighted
        // below stays marked.
        selectCycleDailyTV.setBackgroundColor(getResources().getColor(R.color.base_bg_white));
        selectCycleWeeklyTV.setBackgroundColor(getResources().getColor(R.color.base_bg_white));
        selectCycleMonthlyTV.setBackgroundColor(getResources().getColor(R.color.base_bg_white));
        selectCycleDailyTV.setTextColor(getResources().getColor(R.color.base_bg_dark_blue));
        selectCycleWeeklyTV.setTextColor(getResources().getColor(R.color.base_bg_dark_blue));
        selectCycleMonthlyTV.setTextColor(getResources().getColor(R.color.base_bg_dark_blue));
        // The interval is always rebuilt from the stored rule, not from the current field, so a
        // value chosen with the picker is lost when the tab changes. It falls back to 1 when the
        // stored rule is of another kind or above that tab's limit; for example, a stored interval
        // of 60 shown on the weekly tab is above 52 and becomes 1. The limits are the same as the
        // picker ranges set below.
        if (recurrentConfProperty != null && recurrentConfProperty.interval > 0) {
            interval = recurrentConfProperty.interval;
            if (isDaily && (interval > 99 || !recurrentConfProperty.isDaily())) {
                interval = 1;
            } else if (isWeekly && (interval > 52 || !recurrentConfProperty.isWeekly())) {
                interval = 1;
            } else if (isMonthly && (interval > 12 || !recurrentConfProperty.isByMonthly())) {
                interval = 1;
            }
        } else {
            interval = 1;
        }
        if (isDaily) {
            selectCycleDailyTV.setBackgroundColor(getResources().getColor(R.color.base_bg_dark_blue));
            selectCycleDailyTV.setTextColor(getResources().getColor(R.color.base_bg_white));
            // The range is set before the value, and the limits above keep the interval inside
            // that range. Example: English with an interval of 3 gives the day label plus "s".
            cycleNumberPicker.setPickerData(1, 99, getString(R.string.day)
                    + ((isEn && interval > 1) ? "s" : ""));
            selectDayOfMonthLy.setVisibility(View.GONE);
            selectWeekLy.setVisibility(View.GONE);
            frequency = "daily";
            cycleNumberPicker.setValue(interval);
        } else if (isWeekly) {
            selectCycleWeeklyTV.setBackgroundColor(getResources().getColor(R.color.base_bg_dark_blue));
            selectCycleWeeklyTV.setTextColor(getResources().getColor(R.color.base_bg_white));
            cycleNumberPicker.setPickerData(1, 52, getString(R.string.week_desc)
                    + ((isEn && interval > 1) ? "s" : ""));
            selectDayOfMonthLy.setVisibility(View.GONE);
            selectWeekLy.setVisibility(View.VISIBLE);
            frequency = "weekly";
            cycleNumberPicker.setValue(interval);
            // With no weekday selected, the first key and the first name are chosen and grid
            // position 0 is marked, so a weekly rule always has at least one day.
            if (VerifyUtil.isNullOrEmpty(weekDayList)) {
                setWeeknoList(weekKeyArray[0]);
                setWeekNameList(weekDisplayValueArray[0]);
                // 默认选择第一项
                List<Integer> selectedPosition = new ArrayList<Integer>();
                selectedPosition.add(0);
                gridWeekAdapter.setSelectedPosition(selectedPosition);
            } else {
                gridWeekAdapter.setSelectedPosition(RecurrentHelper.getWeekPositionListByWeekDay(weekDayList));
            }
        } else if (isMonthly) {
            selectCycleMonthlyTV.setBackgroundColor(getResources().getColor(R.color.base_bg_dark_blue));
            selectCycleMonthlyTV.setTextColor(getResources().getColor(R.color.base_bg_white));
            cycleNumberPicker.setPickerData(1, 12, getString(R.string.month)
                    + ((isEn && interval > 1) ? "s" : ""));
            selectDayOfMonthLy.setVisibility(View.VISIBLE);
            selectWeekLy.setVisibility(View.GONE);
            frequency = "monthly";
            cycleNumberPicker.setValue(interval);
            // With no month day selected, day 1 is used, so a monthly rule always has at least one
            // day before the grid selection is derived from the list.
            if (VerifyUtil.isNullOrEmpty(monthDayList)) {
                setMonthDayList(1);
            }
            gridDayOfMonthAdapter.setSelectedPosition(RecurrentHelper.getPositionListByMonthDay(monthDayList));
        }
        // Runs after every tab change, so the summary always matches the newly chosen type and
        // interval.
        updateCycleRoleShowText();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two grids share this listener, and the adapter type tells them apart. After the
        // adapter updates its selection for the tapped cell, the whole selected set is converted
        // back into day values instead of editing the list one item at a time.
        if (parent.getAdapter() instanceof GridDayOfMonthAdapter) {
            gridDayOfMonthAdapter.refreshPosition(position);
            monthDayList = RecurrentHelper.getByMonthDayListByPosition(gridDayOfMonthAdapter.getSelectedPosition());
        } else if (parent.getAdapter() instanceof GridWeekAdapter) {
            gridWeekAdapter.refreshPosition(position);
            weekDayList = RecurrentHelper.getWeekDayListByPosition(gridWeekAdapter.getSelectedPosition());
            // Names are rebuilt from the same selected positions, so names and weekday keys stay
            // in step.
            weekNameList = RecurrentHelper.getWeekNameListByPosition(this, gridWeekAdapter.getSelectedPosition());
        }
        updateCycleRoleShowText();
    }

    @Override
    public void OnCycleNumberChange(NumberPicker picker, int oldVal, int newVal) {
        // The value comes straight from the picker, so it is already within the range set for the
        // current tab.
        interval = newVal;
        // Only English changes the label between singular and plural; for example, moving from 1
        // to 2 weeks resets the picker with the week label plus "s". The ranges here must match
        // the ones in changeSelectCycle.
        if (isEn) {
            if (interval > 1) {
                if (recurrentType == ConferenceConstants.RECURRENT_TYPE_DAILY) {
                    cycleNumberPicker.setPickerData(1, 99, getString(R.string.day) + "s");
                } else if (recurrentType == ConferenceConstants.RECURRENT_TYPE_WEEKLY) {
                    cycleNumberPicker.setPickerData(1, 52, getString(R.string.week_desc) + "s");
                } else if (recurrentType == ConferenceConstants.RECURRENT_TYPE_MONTHLY) {
                    cycleNumberPicker.setPickerData(1, 12, getString(R.string.month) + "s");
                }
            } else {
                if (recurrentType == ConferenceConstants.RECURRENT_TYPE_DAILY) {
                    cycleNumberPicker.setPickerData(1, 99, getString(R.string.day));
                } else if (recurrentType == ConferenceConstants.RECURRENT_TYPE_WEEKLY) {
                    cycleNumberPicker.setPickerData(1, 52, getString(R.string.week_desc));
                } else if (recurrentType == ConferenceConstants.RECURRENT_TYPE_MONTHLY) {
                    cycleNumberPicker.setPickerData(1, 12, getString(R.string.month));
                }
            }
        }
        updateCycleRoleShowText();
    }

    private void updateCycleRoleShowText() {
        // Passes the current type, interval and both day lists, so every caller (tab switch, grid
        // tap, picker change) gets a summary built from the latest fields.
        cycleRoleTV.setText(RecurrentHelper.getRecurrentDescSpannableString(context, recurrentType, interval, monthDayList, weekDayList, 0, 0, isEn));
    }
}
