/*
 * Shows a swipeable month or week calendar above a list of the schedules for the selected day, and
 * opens schedule or conference details from that list. onCreate reads the intent extras and builds
 * the views. onStart, the tab clicks and the refresh event then run two queries.
 * loadRecordCountAboutDate queries a date range, marks which days have schedules in mDataList, and
 * hands that list to the pager listener cvpl. loadNetWorkData queries the single day in dateStr
 * and fills currentScheduleList for ScheduleAdapter. The calendar callbacks changeDate and
 * clickDate update the shared date strings that both loaders read.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicCreateActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicDateBrowseActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageRefreshDateEvent;
import com.teldanix.ddcloud.business.data.model.ScheduleVOList;
import com.teldanix.ddcloud.business.data.network.api.Api_query_schedule_list;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.calendar.CalendarView;
import com.teldanix.ddcloud.business.widget.calendar.CalendarViewController;
import com.teldanix.ddcloud.business.widget.calendar.CalendarViewPagerLisenter;
import com.teldanix.ddcloud.business.widget.calendar.CustomDate;
import com.teldanix.ddcloud.business.widget.calendar.CustomViewPagerAdapter;
import com.teldanix.ddcloud.business.widget.calendar.DateUtil;
import com.teldanix.ddcloud.business.widget.calendar.MyAnimation;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.UCCalendarError;
import com.sellelor.calendarsdk.UCCalendarLoginCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header, tab and popup buttons. As CalendarView.CallBack it
 * also receives the calendar's size measurement, mode switches, swipes (changeDate) and taps
 * (clickDate).
 */
public class MyCommonDateActivity extends BaseActivity implements View.OnClickListener,CalendarView.CallBack {
    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final int LOAD_DATA_SUCCESSED = 0x00;
    /**
     * Posted by the month-range loader's worker thread. The handler turns it into a month-view
     * refresh on the thread that owns the handler.
     */
    private static final int UPDATE_CALENDARMONTHVIEW = 0x02;
    /**
     * Values for currentModeIndex. Both loaders send "01" to the schedule API when the mode is
     * CURRENT_MODEL_圈子日程 and "02" for any other value.
     */
    private static final int CURRENT_MODEL_圈子日程 = 0x01;
    private static final int CURRENT_MODEL_我的日程 = 0x02;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tf_common_top_banner_tv1;
    private TextView tv_activity_common_data_nodata;
    private ImageView iv_activity_common_data_nodata;
    private LinearLayout ll_activity_common_data_nodata;
    TextView tv_common_top_banner_switch1;
    RelativeLayout rl_common_top_banner_switch1;
    TextView tv_common_top_banner_switch2;
    RelativeLayout rl_common_top_banner_switch2;
    private LinearLayout ll_common_top_banner_switch;
    View view_common_top_banner_under_line2;
    View view_common_top_banner_under_line1;
    private TextView tv_activity_calendarmode_date;
    private ListView lv_activity_calendarmode;
    private TextView tv_activity_calendarmode_current_date;
    /**
     * The selected day in FORMAT_DATE, starting as today. loadNetWorkData queries exactly this
     * day, and the new-schedule action builds its default time from it.
     */
    String dateStr = Util.format4String(new Date(), FORMAT_DATE);
    /**
     * The previously tapped date, seeded with today in onCreate. clickDate compares each new tap
     * against it and then replaces it.
     */
    private CustomDate tempDate;
    /**
     * Stays 0 until initCalendar picks one of the two mode constants from changeable. Afterwards
     * only the two tab clicks change it.
     */
    private int currentModeIndex = 0;
    /**
     * Read from the launching intent. True shows the two mode tabs and the popup add menu; false
     * shows a fixed title and an add button that goes straight to the conference flow.
     */
    private boolean changeable;
    private String circleId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView is called, so
        // these two lines cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_calendarmode);
        // Registers onMessage for MessageRefreshDateEvent. The matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        // getParam must run before initCalendar, because initCalendar reads changeable to choose
        // the mode and the header layout.
        getParam();
        initCalendar();
        Date date = new Date();
        // java.util.Date counts years from 1900 and months from 0. The offsets turn these into a
        // calendar year and a 1-based month for CustomDate.
        tempDate = new CustomDate(date.getYear() + 1900,
                date.getMonth() + 1, date.getDate());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both queries rerun every time the activity becomes visible, so a schedule created on
        // another screen shows up on return. The first refreshes the calendar day markers; the
        // second refreshes the day list.
        loadRecordCountAboutDate();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking, paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("MyCommonDateActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCommonDateActivity");
        closeSoftInput();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    //静态方法获取参数
    public static Bundle initParam(boolean changeable, String circleId) {
        // Builds the extras that getParam reads back. The keys here must match the ones getParam
        // uses.
        Bundle b = new Bundle();
        b.putBoolean("changeable", changeable);
        b.putString("circleId", circleId);
        return b;
    }

    //解析参数
    private void getParam() {
        // changeable falls back to false when the extra is absent. circleId is overwritten with
        // whatever the intent carries, replacing its "" default.
        changeable = getIntent().getBooleanExtra("changeable", false);
        circleId = getIntent().getStringExtra("circleId");
    }

    private void setupTopSwitch() {
        // Colors the active tab black with its underline shown, and greys the other tab with its
        // underline hidden. Any other currentModeIndex value leaves both tabs unchanged.
        switch (currentModeIndex) {
            case CURRENT_MODEL_圈子日程:
                tv_common_top_banner_switch1.setTextColor(getResources().getColor(R.color.black));
                view_common_top_banner_under_line1.setVisibility(View.VISIBLE);
                tv_common_top_banner_switch2.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
                view_common_top_banner_under_line2.setVisibility(View.INVISIBLE);
                break;
            case CURRENT_MODEL_我的日程:
                tv_common_top_banner_switch2.setTextColor(getResources().getColor(R.color.black));
                view_common_top_banner_under_line2.setVisibility(View.VISIBLE);
                tv_common_top_banner_switch1.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
                view_common_top_banner_under_line1.setVisibility(View.INVISIBLE);
                break;
        }
    }

    //加载数据
    private void loadData() {
        loadNetWorkData();
    }

    //加载网络数据
    private void loadNetWorkData() {
        try {
            // Requests schedules for circleId in the current mode code, with start and end both
            // set to dateStr, so the result covers one day.
            new Api_query_schedule_list(new NetworkTaskListner() {
                @Override
                public void onTokenTimeOut(boolean isTokenTimeOutratus) {

                }

                @Override
                public void onSuccess(Object pRetData) {
                    // The header date label is refreshed on both success and failure, so it always
                    // follows dateStr.
                    tv_activity_calendarmode_date.setText(Util.parseDatToDescription(dateStr));
                    try {
                        JSONObject json = new JSONObject(pRetData.toString());
                        JSONArray array = json.optJSONArray("infoLIst");
                        // currentScheduleList is the same list object ScheduleAdapter holds. It is
                        // therefore cleared and refilled in place, then the adapter is notified,
                        // rather than being replaced with a new list.
                        currentScheduleList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            currentScheduleList.add(JsonParse.parseJson(array.getJSONObject(i), ScheduleVOList.class));
                        }
                        scheduleAdapter.notifyDataSetChanged();
                        // When the result is empty the no-data panel is shown with whatever image
                        // and text clickDate or the range loader's failure path last set.
                        if (currentScheduleList.size() > 0) {
                            ll_activity_common_data_nodata.setVisibility(View.GONE);
                        } else {
                            ll_activity_common_data_nodata.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // A parse failure empties the list and hides the no-data panel.
                        e.printStackTrace();
                        currentScheduleList.clear();
                        scheduleAdapter.notifyDataSetChanged();
                        ll_activity_common_data_nodata.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(int pErrNum, String pResultTis) {
                    tv_activity_calendarmode_date.setText(Util.parseDatToDescription(dateStr));
                    // On failure the previous list stays as it was and only the server's message
                    // is shown.
                    ToastUtil.showToast(MyCommonDateActivity.this, pResultTis);
                }
            }, circleId,
                    currentModeIndex == CURRENT_MODEL_圈子日程 ? "01" : "02"
                    , dateStr,
                    dateStr).excute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载年月日程信息
    private void loadRecordCountAboutDate() {
        // Month style queries the whole month that contains dateOfCurrentMonthStr, from day 1 to
        // the month's last day; a 30-day month gives days 1 and 30. This needs
        // dateOfCurrentMonthStr to be set already by changeDate or clickDate.
        if (controller.getStyle() == CalendarView.MONTH_STYLE) {
            int numberOfDaysInMonth = DateUtil.getMonthDays(Util.parse4Date(dateOfCurrentMonthStr, FORMAT_DATE).getYear() + 1900, Util.parse4Date(dateOfCurrentMonthStr, FORMAT_DATE).getMonth() + 1);
            int month = Util.parse4Date(dateOfCurrentMonthStr, FORMAT_DATE).getMonth() + 1;
            int year = Util.parse4Date(dateOfCurrentMonthStr, FORMAT_DATE).getYear() + 1900;
            startDay = new CustomDate(year, month, 1).toString();
            endDay = new CustomDate(year, month, numberOfDaysInMonth).toString();
        } else if (controller.getStyle() == CalendarView.WEEK_STYLE && !TextUtils.isEmpty(callBackDay)) {
            // Week style queries the seven days that end the day before callBackDay. The day
            // number is parsed from the text after the last '-'. For example, day 10 gives
            // startDay day 3 and endDay day 9 of the same month.
            int day = Integer.parseInt(callBackDay.substring(callBackDay
                    .lastIndexOf("-") + 1, callBackDay.length()));
            int month = Util.parse4Date(callBackDay, FORMAT_DATE).getMonth() + 1;
            int year = Util.parse4Date(callBackDay, FORMAT_DATE).getYear() + 1900;
            // If callBackDay is within the first seven days, the range starts in the previous
            // month. Day 3 with a 30-day previous month gives endDay day 2 and startDay day 25 of
            // that month. Day 1 makes endDay the previous month's last day and startDay its day
            // 23.
            if (day <= 7) {
                int lastMonthEndDayNum = DateUtil.getMonthDays(year, month - 1);
                if (day - 1 == 0) {
                    endDay = new CustomDate(year, month - 1, lastMonthEndDayNum).toString();
                } else {
                    endDay = new CustomDate(year, month, day - 1).toString();
                }
                startDay = new CustomDate(year, month - 1, lastMonthEndDayNum - 7 + day - 1).toString();
            } else {
                endDay = new CustomDate(year, month, day - 1).toString();
                startDay = new CustomDate(year, month, day - 7).toString();
            }
        }
        // In any other style, or when callBackDay is empty, startDay and endDay keep the values
        // from the previous call. The progress dialog opened here is closed in both callbacks.
        ShowProgress();//显示加载gif框
        // Same API, circle and mode code as loadNetWorkData, but over the startDay to endDay
        // range.
        new Api_query_schedule_list(new NetworkTaskListner() {
            @Override
            public void onTokenTimeOut(boolean isTokenTimeOutratus) {

            }

            @Override
            public void onSuccess(Object pRetData) {
                HideProgress();
                try {
                    JSONObject json = new JSONObject(pRetData.toString());
                    // Parsed into a local list, so the shared mDataList is only touched after
                    // every item has parsed.
                    JSONArray array = json.optJSONArray("infoLIst");

                    /*
                     * 根据日期不同分不同情况显示
                     */
                    ArrayList<ScheduleVOList> currentScheduleVoList = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        currentScheduleVoList.add(JsonParse.parseJson(array.getJSONObject(i), ScheduleVOList.class));

                    }
                    // Rebuilds mDataList with one CustomDate per day of the month. A day gets
                    // bHasData when any schedule's getScheduleDateDesc equals that day's toString;
                    // the scan for that day stops at the first match.
                    if (controller.getStyle() == CalendarView.MONTH_STYLE) {
                        mDataList.clear();
                        int numberOfDaysInMonth = DateUtil.getMonthDays(Util.parse4Date(dateOfCurrentMonthStr, FORMAT_DATE).getYear() + 1900, Util.parse4Date(dateOfCurrentMonthStr, FORMAT_DATE).getMonth() + 1);
                        int month = Util.parse4Date(dateOfCurrentMonthStr, FORMAT_DATE).getMonth() + 1;
                        int year = Util.parse4Date(dateOfCurrentMonthStr, FORMAT_DATE).getYear() + 1900;
                        for (int i = 1; i <= numberOfDaysInMonth; i++) {
                            CustomDate cd = new CustomDate(year, month, i);
                            for (int j = 0; j < currentScheduleVoList.size(); j++) {
                                if (currentScheduleVoList.get(j).getScheduleDateDesc().equals(cd.toString())) {
                                    cd.setbHasData(true);
                                    break;
                                }
                            }
                            mDataList.add(cd);
                        }
                        // The worker thread loops until cvpl exists, then posts
                        // UPDATE_CALENDARMONTHVIEW once. The month view is redrawn by the handler
                        // rather than from this thread.
                        new Thread() {
                            boolean flag = true;

                            public void run() {
                                while (flag) {
                                    if (cvpl != null) {
                                        flag = false;
                                        handler.sendEmptyMessage(UPDATE_CALENDARMONTHVIEW);
                                    }
                                }
                            }
                        }.start();
                    } else if (controller.getStyle() == CalendarView.WEEK_STYLE && !TextUtils.isEmpty(callBackDay)) {
                        int day = Integer.parseInt(callBackDay.substring(callBackDay
                                .lastIndexOf("-") + 1, callBackDay.length()));
                        int month = Util.parse4Date(callBackDay, FORMAT_DATE).getMonth() + 1;
                        int year = Util.parse4Date(callBackDay, FORMAT_DATE).getYear() + 1900;
                        mDataList.clear();
                        // Fills mDataList with seven dates to match the week range. For day 3 it
                        // adds days 2 and 1 of this month, then the previous month's days
                        // lastMonthEndDayNum - 4 through lastMonthEndDayNum.
                        if (day <= 7) {
                            int lastMonthEndDayNum = DateUtil.getMonthDays(year, month - 1);
                            for (int i = day - 1; i > 0; i--) {
                                CustomDate cd = new CustomDate(year, month, i);
                                for (int j = 0; j < currentScheduleVoList.size(); j++) {
                                    if (currentScheduleVoList.get(j).getScheduleDateDesc().equals(cd.toString())) {
                                        cd.setbHasData(true);
                                        break;
                                    }
                                }
                                mDataList.add(cd);
                            }
                            for (int i = 7 - day; i >= 0; i--) {
                                CustomDate cd = new CustomDate(year, month - 1, lastMonthEndDayNum - i);
                                for (int j = 0; j < currentScheduleVoList.size(); j++) {
                                    if (currentScheduleVoList.get(j).getScheduleDateDesc().equals(cd.toString())) {
                                        cd.setbHasData(true);
                                        break;
                                    }
                                }
                                mDataList.add(cd);
                            }
                        } else {
                            // Otherwise the seven days run from day - 1 down to day - 7 in the
                            // same month; day 10 gives days 9 down to 3.
                            for (int i = day - 1; i >= day - 7; i--) {
                                CustomDate cd = new CustomDate(year, month, i);
                                for (int j = 0; j < currentScheduleVoList.size(); j++) {
                                    if (currentScheduleVoList.get(j).getScheduleDateDesc().equals(cd.toString())) {
                                        cd.setbHasData(true);
                                        break;
                                    }
                                }
                                mDataList.add(cd);
                            }
                        }
                        // The comparator subtracts lhs's time from rhs's, so later dates sort
                        // first before the week view is updated.
                        Collections.sort(mDataList, new Comparator<CustomDate>() {

                            @Override
                            public int compare(CustomDate lhs, CustomDate rhs) {
                                return (int) (Util.parse4Date(rhs.toString(), FORMAT_DATE).getTime() - Util.parse4Date(lhs.toString(), FORMAT_DATE).getTime());
                            }
                        });
                        // Unlike the month path, the week view is updated directly inside this
                        // callback.
                        cvpl.updateCalendarWeekViewWithData(mDataList);
                    }
                } catch (JSONException e) {
                    // A JSON error stops the method before mDataList is cleared, so the calendar
                    // keeps its previous markers.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int pErrNum, String pResultTis) {
                // On failure the progress dialog is closed and the no-data panel switches to the
                // network image and text. These stay until clickDate sets the panel again.
                HideProgress();
                ToastUtil.showToast(MyCommonDateActivity.this, pResultTis);
                //无数据显示
                ll_activity_common_data_nodata.setVisibility(View.VISIBLE);
                iv_activity_common_data_nodata.setImageResource(R.mipmap.public_network);
                tv_activity_common_data_nodata.setText("网络异常");
            }
        }, circleId,
                currentModeIndex == CURRENT_MODEL_圈子日程 ? "01" : "02"
                , startDay,
                endDay).excute();
    }

    //初始化日历
    public void initCalendar() {
        // Binds the header, tab, list and calendar views. It runs once from onCreate after
        // getParam, and the loaders read the controller and views assigned here.
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        rl_common_top_banner_switch1 = (RelativeLayout) findViewById(R.id.rl_common_top_banner_switch1);
        tv_common_top_banner_switch1 = (TextView) findViewById(R.id.tv_common_top_banner_switch1);
        view_common_top_banner_under_line1 = findViewById(R.id.view_common_top_banner_under_line1);
        rl_common_top_banner_switch2 = (RelativeLayout) findViewById(R.id.rl_common_top_banner_switch2);
        tv_common_top_banner_switch2 = (TextView) findViewById(R.id.tv_common_top_banner_switch2);
        view_common_top_banner_under_line2 = findViewById(R.id.view_common_top_banner_under_line2);
        View topBannerInfo = findViewById(R.id.top_banner_info);
        topBannerInfo.setBackgroundColor(getResources().getColor(R.color.white));
        tv_activity_calendarmode_date = (TextView) findViewById(R.id.tv_activity_calendarmode_date);
        ll_activity_common_data_nodata = (LinearLayout) findViewById(R.id.ll_activity_common_data_nodata);
        iv_activity_common_data_nodata = (ImageView) findViewById(R.id.iv_activity_common_data_nodata);
        tv_activity_common_data_nodata = (TextView) findViewById(R.id.tv_activity_common_data_nodata);
        lv_activity_calendarmode = (ListView) findViewById(R.id.lv_activity_calendarmode);
        // The clicked index i indexes currentScheduleList, the same list the adapter shows.
        lv_activity_calendarmode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //判断跳转类型，是普通日程与否
                if (currentScheduleList.get(i).getScheduleType().equals(ScheduleVOList.SCHEDULE_TYPE_普通日程)) {
                    Intent intent = new Intent(MyCommonDateActivity.this, CommunityTopicDateBrowseActivity.class);
                    intent.putExtras(CommunityTopicDateBrowseActivity.initParam(currentScheduleList.get(i).getScheduleId()));
                    MyCommonDateActivity.this.startActivity(intent);
                } else {
                    if (currentScheduleList.get(i).getEventId() == null || currentScheduleList.get(i).getEventId().equals("")) {
                        ToastUtil.showToast(MyCommonDateActivity.this, "查看会议详情异常！");
                    }
                    try {
                        // Long.parseLong throws on an empty or non-numeric id, and the catch below
                        // turns that into the error toast.
                        final Long eventId = Long.parseLong(currentScheduleList.get(i).getEventId());
                        // AccountInfo stores the login state as the string "true" or "false". With
                        // "true" the detail opens at once. With a stored token, the client logs in
                        // first, records the outcome, and opens the detail only on success. With
                        // no token, only a toast is shown.
                        if (AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_login_status", "").equals("true")) {
                            UCCalendarClient.showConfDetail(MyCommonDateActivity.this,eventId);
                        } else {
                            if (AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", "").equals("")) {
                                ToastUtil.showToast(MyCommonDateActivity.this, "全时登录失败");
                            } else {
                                ShowProgress();
                                UCCalendarClient.login(AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_user_id", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", ""), new UCCalendarLoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Log.i("ddcloud", "全时登录成功");
                                        HideProgress();
                                        AccountInfo.getInstance().setString("DangDai_CloudCol_cydelix_login_status", "true");
                                        UCCalendarClient.showConfDetail(MyCommonDateActivity.this,eventId);
                                    }

                                    @Override
                                    public void onError(UCCalendarError err) {
                                        Log.i("ddcloud", "全时登录失败");
                                        HideProgress();
                                        AccountInfo.getInstance().setString("DangDai_CloudCol_cydelix_login_status", "false");
                                    }
                                });
                            }

                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(MyCommonDateActivity.this, "查看会议详情异常！");
                    }
                }
            }
        });
        // The adapter is built over the currentScheduleList instance that loadNetWorkData and
        // clickDate refill.
        scheduleAdapter = new ScheduleAdapter(this, currentScheduleList);
        lv_activity_calendarmode.setAdapter(scheduleAdapter);
        ll_common_top_banner_switch = (LinearLayout) findViewById(R.id.ll_common_top_banner_switch);
        rl_common_top_banner_switch1.setOnClickListener(this);
        rl_common_top_banner_switch2.setOnClickListener(this);
        tv_activity_calendarmode_current_date = (TextView) findViewById(R.id.tv_activity_calendarmode_current_date);
        // changeable chooses the header. Either the tabs are visible and the mode starts at
        // CURRENT_MODEL_圈子日程, or a fixed title is shown and the mode is CURRENT_MODEL_我的日程.
        if (changeable) {
            currentModeIndex = CURRENT_MODEL_圈子日程;
            setupTopSwitch();
            ll_common_top_banner_switch.setVisibility(View.VISIBLE);
            tf_common_title.setVisibility(View.GONE);
        } else {
            currentModeIndex = CURRENT_MODEL_我的日程;
            ll_common_top_banner_switch.setVisibility(View.GONE);
            tf_common_title.setVisibility(View.VISIBLE);
            tf_common_title.setText("我的日程");
        }

        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("添加");
        // The add button is hidden only when there is no stored token and the screen is not
        // changeable. In that case its click path could only show the login-failed toast.
        if (AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", "").equals("") && !changeable) {
            tf_common_top_banner_tv1.setVisibility(View.GONE);
        }
        tf_common_back.setImageResource(R.mipmap.ic_home_close);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);
        View viewBarBottom = findViewById(R.id.view_common_top_banner_line);
        viewBarBottom.setVisibility(View.VISIBLE);
        // The controller must exist before the loaders run, because both loaders' range logic
        // reads controller.getStyle(). onStart only runs after onCreate has created it.
        controller = new CalendarViewController();
        ll_viewpager = (RelativeLayout) findViewById(R.id.ll_viewpager);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        views = controller.createMassCalendarViews(this, 5, this);
        findViewById(R.id.contentPager);
        setViewPager(views);
    }

    private void setViewPager(CalendarView[] views) {
        CustomViewPagerAdapter<CalendarView> viewPagerAdapter = new CustomViewPagerAdapter<CalendarView>(views);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(498);
        // The cvpl created here is what the month loader's worker thread waits for and what
        // receives every mDataList update.
        cvpl = new CalendarViewPagerLisenter(controller, viewPagerAdapter);
        viewPager.setOnPageChangeListener(cvpl);
        //加载当月的信息
        int numberOfDaysInMonth = DateUtil.getMonthDays(DateUtil.getYear(), DateUtil.getMonth());
        for (int i = 1; i <= numberOfDaysInMonth; i++) {
            CustomDate cd = new CustomDate(DateUtil.getYear(), DateUtil.getMonth(), i);
            mDataList.add(cd);
        }
    }

    /**
     * 计算cell的高度
     */
    @Override
    public void onMesureCellHeight(int totalHeight) {
        // Ignores totalHeight and sizes both the container and the pager from the measured width.
        // Integer division by 7 comes first, then the result is multiplied by 6: 1080 px gives 154
        // * 6 = 924 px high.
        int width = viewPager.getMeasuredWidth();
        int w = (width) / 7 * 6;
        ll_viewpager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w));
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w));
    }

    /*
    * 各种点击事件
    * */
    @Override
    public void onClick(View v) {
        // The back button, the two tabs, the add button, and the two popup entries registered in
        // showSettingPopupWindow all route here by view id.
        switch (v.getId()) {
            case R.id.tf_common_back:
                onBackPressed();
                break;
            case R.id.rl_common_top_banner_switch1:
                // A tab switch changes the mode code sent to the API, so both the calendar markers
                // and the day list are reloaded.
                currentModeIndex = CURRENT_MODEL_圈子日程;
                setupTopSwitch();
                loadRecordCountAboutDate();
                loadData();
                break;
            case R.id.rl_common_top_banner_switch2:
                currentModeIndex = CURRENT_MODEL_我的日程;
                setupTopSwitch();
                loadRecordCountAboutDate();
                loadData();
                break;
            case R.id.tf_common_top_banner_tv1:
                // A changeable screen opens the popup. Otherwise the same log-in-then-act sequence
                // used for list clicks runs, but it ends by creating a conference with an empty
                // participant list.
                if (changeable) {
                    showSettingPopupWindow();
                } else {
                    if (AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_login_status", "").equals("true")) {
                        UCCalendarClient.createConference(this,new ArrayList<String>());
                    } else {
                        if (AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", "").equals("")) {
                            ToastUtil.showToast(MyCommonDateActivity.this, "全时登录失败");
                        } else {
                            ToastUtil.showToast(MyCommonDateActivity.this, "登录全时...");
                            ShowProgress();
                            UCCalendarClient.login(AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_user_id", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", ""), new UCCalendarLoginCallback() {
                                @Override
                                public void onSuccess() {
                                    HideProgress();
                                    Log.i("ddcloud", "全时登录成功");
                                    AccountInfo.getInstance().setString("DangDai_CloudCol_cydelix_login_status", "true");
                                    UCCalendarClient.createConference(MyCommonDateActivity.this,new ArrayList<String>());
                                }

                                @Override
                                public void onError(UCCalendarError err) {
                                    HideProgress();
                                    Log.i("ddcloud", "全时登录失败");
                                    AccountInfo.getInstance().setString("DangDai_CloudCol_cydelix_login_status", "false");
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.pop_layout_main1_setting_new:
                // Each popup entry dismisses first; the dismiss listener restores the window
                // alpha.
                settingPop.dismiss();
                // A new schedule is only started when circleId is non-empty. It passes circleId
                // and 12 to initParam, plus a defaultDate made of dateStr followed by " 12:00".
                if (!circleId.equals("")) {
                    Intent i = new Intent(this, CommunityTopicCreateActivity.class);
                    i.putExtras(CommunityTopicCreateActivity.initParam(circleId, 12));//新建日程
                    i.putExtra("defaultDate", dateStr + " 12:00");
                    startActivity(i);
                }
                break;
            case R.id.pop_layout_main1_setting_manage:
                settingPop.dismiss();
                // A logged-in state creates the conference directly, and a missing token shows the
                // failure toast. Otherwise BaseApplication.loginCalander() is called, and the
                // create screen is not opened afterwards.
                if (AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_login_status", "").equals("true")) {
                    UCCalendarClient.createConference(this,new ArrayList<String>());
                } else {
                    if (AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", "").equals("")) {
                        ToastUtil.showToast(MyCommonDateActivity.this, "全时登录失败");
                    } else {
                        BaseApplication.loginCalander();
                    }
                }
                break;
            default:
                break;
        }
    }

    /*
     * 切换月周视图
     * */
    @Override
    public void changeMode(int mode) {
        // w is a seventh of the pager width: 1080 px gives 154. The month animation gets 154 and
        // 770, the week animation gets 924 and -770. The month switch changes the view style when
        // its animation starts; the week switch changes it when its animation ends.
        int width = viewPager.getMeasuredWidth();
        int w = width / 7;
        if (mode == CalendarView.MONTH_STYLE) {
            MyAnimation ma = new MyAnimation(ll_viewpager, w, w * 5);
            ma.setFillAfter(true);
            ll_viewpager.startAnimation(ma);
            ma.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    cvpl.swtichCalendarViewsStyle(mode);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
        } else if (mode == CalendarView.WEEK_STYLE) {
            MyAnimation ma = new MyAnimation(ll_viewpager, w * 6, -w * 5);
            ma.setFillAfter(true);
            ll_viewpager.startAnimation(ma);
            ma.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cvpl.swtichCalendarViewsStyle(mode);
                }
            });
        }
    }

    /*
    * 日历点击响应事件，更新该日数据的显示
    * */
    @Override
    public void clickDate(CustomDate date) {
        // Both date fields take the tapped day, so a later month-range load parses its month from
        // this day.
        dateOfCurrentMonthStr = date.toString();
        dateStr = date.toString();
        tv_activity_calendarmode_date.setText(Util.parseDatToDescription(dateStr));
        // A day with a bHasData marker triggers a query for its schedules. A day without one
        // clears the list and shows the no-schedule panel without any request. Markers come from
        // the range load, so an unmarked day always shows empty.
        if (tempDate == null) {
            //如果当前选中的日期有数据，就加载它的数据
            if (date.isbHasData()) {
                ll_activity_common_data_nodata.setVisibility(View.GONE);
                loadData();
            } else {
                //如果没有数据就清空并展示无数据页面
                currentScheduleList.clear();
                scheduleAdapter.notifyDataSetChanged();
                ll_activity_common_data_nodata.setVisibility(View.VISIBLE);
                iv_activity_common_data_nodata.setImageResource(R.mipmap.group_no_schedule);
                tv_activity_common_data_nodata.setText("暂无日程");
            }
        } else {
            //判断是否是同一天
            if (!tempDate.toString().equals(dateStr)) {
                if (date.isbHasData()) {
                    ll_activity_common_data_nodata.setVisibility(View.GONE);
                    loadData();
                } else {
                    currentScheduleList.clear();
                    scheduleAdapter.notifyDataSetChanged();
                    ll_activity_common_data_nodata.setVisibility(View.VISIBLE);
                    iv_activity_common_data_nodata.setImageResource(R.mipmap.group_no_schedule);
                    tv_activity_common_data_nodata.setText("暂无日程");
                }
            } else {
                currentScheduleList.clear();
                scheduleAdapter.notifyDataSetChanged();
                ll_activity_common_data_nodata.setVisibility(View.VISIBLE);
                iv_activity_common_data_nodata.setImageResource(R.mipmap.group_no_schedule);
                tv_activity_common_data_nodata.setText("暂无日程");
            }
        }
        // Remembers this tap for the next comparison.
        tempDate = date;
    }

    /*
    * 日历滑动事件监听控制
    * */
    private String dateOfCurrentMonthStr;
    /**
     * The last date reported by changeDate. The week range in loadRecordCountAboutDate is only
     * computed while this is non-empty.
     */
    private String callBackDay;
    /**
     * Together with currentStyle, currentDay and currentMonth, holds the values of the last
     * changeDate call that passed the change check. They start at 0, so the first callback always
     * passes.
     */
    private int currentYear;
    private int currentStyle;
    private int currentDay;
    private int currentMonth;
    private CalendarViewController controller;
    private CalendarView[] views;
    private RelativeLayout ll_viewpager;
    CalendarViewPagerLisenter cvpl;
    /**
     * Shared day list. setViewPager seeds it, the range loader rebuilds it, and cvpl renders it.
     */
    ArrayList<CustomDate> mDataList = new ArrayList<>();
    ScheduleAdapter scheduleAdapter;
    /**
     * Backing list for ScheduleAdapter, refilled in place by loadNetWorkData and cleared by
     * clickDate.
     */
    private ArrayList<ScheduleVOList> currentScheduleList = new ArrayList<>();
    private ViewPager viewPager;
    private PopupWindow settingPop;
    private int year, day, month;
    /**
     * Together with endDay, the range of the last range query; both keep their values between
     * calls.
     */
    private String startDay;
    private String endDay;

    @Override
    public void changeDate(CustomDate date, int style) {
        callBackDay = date.toString();
        year = date.year;
        month = date.month;
        day = date.day;
        // In week style, day 1 makes the header show the previous month.
        if (date.day == 1 && style == CalendarView.WEEK_STYLE) {
            //周模式下选中1号时，显示上个月
            month = date.month - 1;
        }
        // Month numbers below 10 are zero-padded after the year and a dash, so month 3 gives "-03"
        // and month 11 gives "-11".
        tv_activity_calendarmode_current_date.setText(year + "-" + (month < 10 ? ("0" + month) : month));
        // Points dateOfCurrentMonthStr at day 1 of the displayed month, which the month-range
        // query reads.
        dateOfCurrentMonthStr = new CustomDate(year, month, 1).toString();
        // Reloads only when the year, month or style differs from the last accepted call, or, in
        // week style, when the day changed.
        if (year != currentYear || month != currentMonth || style != currentStyle || (currentDay != day && style == CalendarView.WEEK_STYLE)) {
            currentYear = year;
            currentMonth = month;
            currentDay = day;
            currentStyle = style;
            //早于当前年份
            if (Calendar.getInstance().get(Calendar.YEAR) > (Util.parse4Date(date.toString(), FORMAT_DATE).getYear() + 1900)) {
                if (Util.isNetworkConnected(MyCommonDateActivity.this)) {
                    loadRecordCountAboutDate();
                }
            } else if (Calendar.getInstance().get(Calendar.YEAR) == (Util.parse4Date(date.toString(), FORMAT_DATE).getYear() + 1900)) {
                //=当前年份，就判断月
                if (Calendar.getInstance().get(Calendar.MONTH) >= Util.parse4Date(date.toString(), FORMAT_DATE).getMonth()) {
                    //=或小于当前月份
                    if (Util.isNetworkConnected(MyCommonDateActivity.this)) {
                        loadRecordCountAboutDate();
                    }
                } else if (style == 1 && (Calendar.getInstance().get(Calendar.MONTH) + 1) == Util.parse4Date(date.toString(), FORMAT_DATE).getMonth() && (Util.parse4Date(date.toString(), FORMAT_DATE).getDate() - 7) < 0) {
                    //只有跨月的时候再去获取数据
                    if (Util.isNetworkConnected(MyCommonDateActivity.this)) {
                        loadRecordCountAboutDate();
                    }
                }
            }
        }
    }

    //用戶异步更新UI
    //该处理过程在主线程中进行操作
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CALENDARMONTHVIEW:
                    cvpl.updateCalendarMonthViewWithData(mDataList);
                    break;
            }
            return false;
        }
    });

    /**
     * 获取顶部日程模式选择
     */
    private void showSettingPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        int popWindowWidth = 24 * Util.getScreenInfo(true, context) / 70;
        // popWindowWidth above is 24/70 of what Util.getScreenInfo(true, context) returns, in
        // integer math: 1080 gives 370.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_layout_main1_setting, null);
        settingPop = new PopupWindow(contentView, popWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        settingPop.setContentView(contentView);
        // Focusable and outside-touchable with a transparent background, so a tap outside closes
        // the window and fires the dismiss listener.
        settingPop.setFocusable(true);
        settingPop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        settingPop.setBackgroundDrawable(dw);
        TextView pop_layout_main1_setting_new = (TextView) contentView.findViewById(R.id.pop_layout_main1_setting_new);
        TextView pop_layout_main1_setting_new_find = (TextView) contentView.findViewById(R.id.pop_layout_main1_setting_new_find);
        TextView pop_layout_main1_setting_manage = (TextView) contentView.findViewById(R.id.pop_layout_main1_setting_manage);
        TextView pop_layout_main1_setting_scan = (TextView) contentView.findViewById(R.id.pop_layout_main1_setting_scan);
        // Two of the layout's four entries are hidden. The other two become new-schedule and
        // conference, and the conference entry is hidden when no token is stored.
        pop_layout_main1_setting_new_find.setVisibility(View.GONE);
        pop_layout_main1_setting_scan.setVisibility(View.GONE);
        pop_layout_main1_setting_new.setOnClickListener(this);
        pop_layout_main1_setting_new.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.community_date_ic, 0, 0, 0);
        pop_layout_main1_setting_new.setText("新建日程");
        pop_layout_main1_setting_manage.setOnClickListener(this);
        pop_layout_main1_setting_manage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.community_meeting_ic, 0, 0, 0);
        pop_layout_main1_setting_manage.setText("发起会议");
        if (AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", "").equals("")) {
            pop_layout_main1_setting_manage.setVisibility(View.GONE);
        }
        ImageView iv_pop_layout_main1_setting_narrow = (ImageView) contentView.findViewById(R.id.iv_pop_layout_main1_setting_narrow);
        // The arrow's left padding is 7 dp plus popWindowWidth minus half the add button's width.
        iv_pop_layout_main1_setting_narrow.setPadding((int) Util.dip2px(context, 7.0F) + popWindowWidth - tf_common_top_banner_tv1.getWidth() / 2, 0, 0, 0);
        //设置背景颜色变暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the window to alpha 0.94 while the popup is shown; the dismiss listener resets it
        // to 1.0.
        params.alpha = 0.94F;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        // 按系统版本选择弹窗的显示方式
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            settingPop.showAsDropDown(tf_common_top_banner_tv1, (int) -Util.dip2px(context, 14.0F) + tf_common_top_banner_tv1.getWidth() - popWindowWidth, 0);
        } else {
            int[] location = new int[2];
            tf_common_top_banner_tv1.getLocationOnScreen(location);
            settingPop.showAtLocation(tf_common_top_banner_tv1, Gravity.NO_GRAVITY, (int) (Util.getScreenInfo(true, context) - popWindowWidth - Util.dip2px(context, 10.0F)), location[1] + tf_common_top_banner_tv1.getHeight());
        }
        settingPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0F;
                getWindow().setAttributes(params);
            }
        });
    }

    //日程列表适配器
    private class ScheduleAdapter extends BaseAdapter {
        /**
         * Holds the list passed in, which is currentScheduleList itself, so changes made by the
         * activity show up after notifyDataSetChanged.
         */
        private Context context;
        private ArrayList<ScheduleVOList> scheduleList;

        public ScheduleAdapter(Context context, ArrayList<ScheduleVOList> scheduleVoLists) {
            this.context = context;
            this.scheduleList = scheduleVoLists;
        }

        @Override
        public int getCount() {
            return scheduleList.size();
        }

        @Override
        public Object getItem(int i) {
            return scheduleList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the row id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows inflate the layout and store a ViewHolder in the tag; recycled rows reuse
            // it.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_common_date_list, null);
                holder = new ViewHolder();
                holder.tv_item_common_date_list_time = (TextView) convertView.findViewById(R.id.tv_item_common_date_list_time);
                holder.tv_item_common_date_list_title = (TextView) convertView.findViewById(R.id.tv_item_common_date_list_title);
                holder.tv_item_common_date_list_type = (TextView) convertView.findViewById(R.id.tv_item_common_date_list_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Drops the last three characters of the time text, so a string of length 8 keeps its
            // first 5.
            holder.tv_item_common_date_list_time.setText(scheduleList.get(position).getScheduleTimeDesc().substring(0, scheduleList.get(position).getScheduleTimeDesc().length() - 3));
            holder.tv_item_common_date_list_title.setText(scheduleList.get(position).getScheduleTitle());
            // The third column shows the circle name for SCHEDULE_TYPE_普通日程 items and a fixed
            // label for any other type.
            if (scheduleList.get(position).getScheduleType().equals(ScheduleVOList.SCHEDULE_TYPE_普通日程)) {
                holder.tv_item_common_date_list_type.setText(scheduleList.get(position).getCircleName());
            } else {
                holder.tv_item_common_date_list_type.setText("会议");
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_item_common_date_list_time;
            TextView tv_item_common_date_list_title;
            TextView tv_item_common_date_list_type;
        }
    }

    /**
     * 事件订阅：刷新当前日历
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageRefreshDateEvent event) {
        //刷新当前的日历
        loadRecordCountAboutDate();
        // With ThreadMode.POSTING this runs on the thread that posts the event, then reloads both
        // the calendar markers and the day list.
        loadData();
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first; a changeable screen then uses the top-to-bottom
        // transition.
        super.onBackPressed();
        if (changeable) {
            overridePendingTransition(R.anim.in_top_bottom, R.anim.out_top_bottom);
        }
    }
}
