/*
 * Lets the user fill in a schedule entry (title, content, optional place, start time and reminder)
 * and hands it back to the calling screen as intent extras. A caller builds the extras with
 * initParam, which also stores the value object in a static field that getParam prefers over the
 * intent copy. onCreate then finds the views, reads the parameters and fills the form, with the
 * request code choosing between an empty create form and one prefilled from the value object. Taps
 * in onClick open a location picker activity, a date dialog chained to a time dialog, or a
 * single-choice reminder dialog, and each writes back into location, time or selectStr and the
 * matching label. The done button validates the form, maps the reminder label back to an alert
 * type and minute count, and echoes the incoming code through setResult before finishing.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.UploadLocationSubmitVO;
import com.teldanix.ddcloud.business.data.model.UploadScheduleSubmitVO;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 社区-主题 创建/编辑 日程的Activity
 */
public class CommunityTopicCreateDateActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_activity_community_topic_create_date_title;
    private EditText et_activity_community_topic_create_date_content;
    private TextView tv_activity_community_topic_create_date_location;

    private TextView tf_common_title;
    private TextView tf_common_top_banner_tv1;

    private ImageView tf_common_back;

    /**
     * Set only by initParam(); the activity reads the same object reference the caller handed in,
     * or the Serializable copy in the intent when this field is empty, as in a new process.
     */
    private static UploadScheduleSubmitVO tempDateVo;
    /**
     * Value object of the entry being edited; only the edit branch of initView reads it.
     */
    private UploadScheduleSubmitVO dateVo;

    /*
     * 地址位置结构：
     * latitude：纬度
     * longitude：经度
     * locationName：主题地点
     */
    private UploadLocationSubmitVO location = null;
    private TextView tv_community_topic_create_date_time;
    private RelativeLayout rl_community_topic_create_date_time;
    private RelativeLayout rl_community_topic_create_date_remind;
    private TextView tv_community_topic_create_date_remind;
    /**
     * Request code from the caller; initView uses it to choose create or edit, and the done button
     * returns it unchanged as the result code, so the caller can tell which form produced the
     * reply.
     */
    private int resultCode;
    /**
     * The index is the contract: 0 means no reminder (alert type "01"), and 1 to 4 mean 30, 60,
     * 360 and 1440 minutes ahead (alert type "02"). initView and the done button both depend on
     * this order, and the remind label is matched back to it by string equality, so text or order
     * changes must be made in every place.
     */
    private String[] alertStr = {
            "无提醒",
            "提前30分钟",
            "提前1小时",
            "提前6小时",
            "提前24小时",
    };
    /**
     * Choice made in the reminder dialog, copied to the label only when confirm is pressed; ""
     * means nothing chosen, which confirm treats as index 0.
     */
    private String selectStr = "";
    /**
     * Start time sent back with the result; it is the caller's defaultDate in create mode, the
     * entry's start in edit mode, and "yyyy-MM-dd HH:mm" once picked through the dialogs.
     */
    String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_community_topic_create_date);

        // findView must run first and getParam before initView, which reads the views together
        // with resultCode, dateVo and time.
        findView();
        getParam();
        initView();
    }

    /**
     * 初始化参数并传递
     */
    public static Bundle initParam(UploadScheduleSubmitVO dateVO, int resultCode, String date) {
        Bundle b = new Bundle();
        // The value object goes through this static field, shared by every instance and holding
        // only the last value passed here, so initParam must be called right before the activity
        // is started; the Bundle carries a copy for a screen restored after its process was killed.
        tempDateVo = dateVO;

        b.putSerializable("dateVo", dateVO);
        b.putInt("resultCode", resultCode);
        b.putString("defaultDate", date);
        return b;
    }

    /**
     * 获取参数
     */
    private void getParam() {
        // The intent copy is used only when the static reference from initParam is null.
        dateVo = tempDateVo != null ? tempDateVo : (UploadScheduleSubmitVO) getIntent().getSerializableExtra("dateVo");
        resultCode = getIntent().getIntExtra("resultCode", 0);
        time = getIntent().getStringExtra("defaultDate");
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        et_activity_community_topic_create_date_title = (EditText) findViewById(R.id.et_activity_community_topic_create_date_title);
        et_activity_community_topic_create_date_content = (EditText) findViewById(R.id.et_activity_community_topic_create_date_content);
        tv_activity_community_topic_create_date_location = (TextView) findViewById(R.id.tv_activity_community_topic_create_date_location);
        rl_community_topic_create_date_time = (RelativeLayout) findViewById(R.id.rl_community_topic_create_date_time);
        tv_community_topic_create_date_time = (TextView) findViewById(R.id.tv_community_topic_create_date_time);
        rl_community_topic_create_date_remind = (RelativeLayout) findViewById(R.id.rl_community_topic_create_date_remind);
        tv_community_topic_create_date_remind = (TextView) findViewById(R.id.tv_community_topic_create_date_remind);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);

        // This banner text is the done button; its click submits the form in onClick.
        tf_common_top_banner_tv1.setText("完成");

        // The back icon becomes a close icon; tapping it finishes without setting a result.
        tf_common_back.setImageResource(R.mipmap.ic_home_close);

        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);
        tv_activity_community_topic_create_date_location.setOnClickListener(this);
        rl_community_topic_create_date_time.setOnClickListener(this);
        rl_community_topic_create_date_remind.setOnClickListener(this);

        // Request code 12 means create; every other code is treated as edit and requires
        // dateVo to be non-null with non-null location name, alert type and start time, or
        // this branch throws.
        if (resultCode == CommunityTopicCreateActivity.CODE_DATE_NEW) {// 创建日程
            tf_common_title.setText("新建日程");

            location = null;
            // Create mode shows 30 minutes ahead as the default but leaves selectStr empty; the
            // value is recorded only when the reminder dialog opens on this label.
            tv_community_topic_create_date_remind.setText("提前30分钟");
            tv_community_topic_create_date_time.setText(Util.parseDateToDescription(time));

        } else {// 编辑日程
            tf_common_title.setText("编辑日程");

            // An empty location name means the entry had no place; the label keeps its layout
            // text, and a tap opens the picker in new mode.
            if (dateVo.getLocationName().equals("")) {
                location = null;
            } else {
                location = new UploadLocationSubmitVO();
                location.setLatitude(dateVo.getLatitude());
                location.setLongitude(dateVo.getLongitude());
                location.setLocationName(dateVo.getLocationName());
            }
            // Copying the start time means an edit saved without picking a new time returns the
            // original value.
            time = dateVo.getStartDt();

            et_activity_community_topic_create_date_title.setText(dateVo.getName());
            et_activity_community_topic_create_date_content.setText(dateVo.getContent());
            tv_community_topic_create_date_time.setText(Util.parseDateToDescription(dateVo.getStartDt()));

            // Alert type "02" with minutes 30, 60, 360 or 1440 maps to indices 1 to 4; for example
            // "360" selects 提前6小时. Any other minute count matches no case, which leaves selectStr
            // empty and the label as laid out, and alertMinutes must parse as an int or parseInt
            // throws.
            if (dateVo.getAlertType().equals("02")) {
                switch (Integer.parseInt(dateVo.getAlertMinutes())) {
                    case 30:
                        selectStr = alertStr[1];
                        tv_community_topic_create_date_remind.setText(alertStr[1]);
                        break;
                    case 60:
                        selectStr = alertStr[2];
                        tv_community_topic_create_date_remind.setText(alertStr[2]);
                        break;
                    case 360:
                        selectStr = alertStr[3];
                        tv_community_topic_create_date_remind.setText(alertStr[3]);
                        break;
                    case 1440:
                        selectStr = alertStr[4];
                        tv_community_topic_create_date_remind.setText(alertStr[4]);
                        break;
                }
            } else {
                // Every alert type other than "02" is shown as no reminder.
                selectStr = "无提醒";
                tv_community_topic_create_date_remind.setText("无提醒");
            }

            if (location != null) {
                tv_activity_community_topic_create_date_location.setText(location.getLocationName());
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_community_topic_create_date_location:
                closeSoftInput();
                // With no place yet the picker opens in new mode; otherwise the current place is
                // passed in for editing. The request code decides which onActivityResult case
                // handles the reply.
                if(location ==null){
                    Intent locationI = new Intent(this, CommunityTopicCreateLocationActivity.class);
                    locationI.putExtras(CommunityTopicCreateLocationActivity.initParam(null, CommunityTopicCreateActivity.CODE_LOCATION_NEW));
                    startActivityForResult(locationI, CommunityTopicCreateActivity.CODE_LOCATION_NEW);
                }else{
                    Intent locationI = new Intent(this, CommunityTopicCreateLocationActivity.class);
                    locationI.putExtras(CommunityTopicCreateLocationActivity.initParam(location, CommunityTopicCreateActivity.CODE_LOCATION_EDIT));
                    startActivityForResult(locationI, CommunityTopicCreateActivity.CODE_LOCATION_EDIT);
                }
                break;
            case R.id.rl_community_topic_create_date_time:
                closeSoftInput();
                // The date dialog always opens on today, not on the time already chosen.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String date;
                        // DatePicker months are zero based, so 1 is added and single digits are
                        // zero padded: monthOfYear 2 and dayOfMonth 5 give "-03-05" after the
                        // year.
                        if (monthOfYear + 1 < 10) {
                            date = year + "-0" + (monthOfYear + 1) + "-";
                        } else {
                            date = year + "-" + (monthOfYear + 1) + "-";
                        }
                        if (dayOfMonth < 10) {
                            date = date + "0" + dayOfMonth;
                        } else {
                            date = date + dayOfMonth;
                        }
                        // Only the date part is passed on; time and the label change only when the
                        // chained time dialog is confirmed, so dismissing it keeps the old time.
                        selectTime(date);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();

                break;
            case R.id.rl_community_topic_create_date_remind:
                // An empty label opens the dialog with index -1, which shows item 0 checked;
                // otherwise the loop finds the label's index. A label that matches no alertStr
                // entry, as left by an unknown minute count in edit mode, opens no dialog.
                if (tv_community_topic_create_date_remind.getText().toString().equals("")) {
                    showAlert(-1);
                } else {
                    for (int i = 0; i < alertStr.length; i++) {
                        if (tv_community_topic_create_date_remind.getText().toString().equals(alertStr[i])) {
                            showAlert(i);
                        }
                    }
                }
                break;
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                // Spaces are removed before the empty check, so a title made only of spaces is
                // rejected; tabs and newlines are not removed.
                if (et_activity_community_topic_create_date_title.getText().toString().replace(" ", "").equals("")) {
                    ToastUtil.showToast(this, "请输入主题");
                    return;
                }

                if (et_activity_community_topic_create_date_content.getText().toString().replace(" ", "").equals("")) {
                    ToastUtil.showToast(this, "请输入内容");
                    return;
                }
                // This check reads the time label, not the time field.
                if (tv_community_topic_create_date_time.getText().toString().replace(" ", "").equals("")) {
                    ToastUtil.showToast(this, "请选择时间");
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("dateTitle", et_activity_community_topic_create_date_title.getText().toString());
                intent.putExtra("dateContent", et_activity_community_topic_create_date_content.getText().toString());
                // Without a place all three location extras are empty strings; with one they carry
                // the location object's values.
                if (location != null) {
                    intent.putExtra("dateLocationName", location.getLocationName());
                    intent.putExtra("dateLocationLatitude", location.getLatitude());
                    intent.putExtra("dateLocationlongitude", location.getLongitude());
                } else {
                    intent.putExtra("dateLocationName", "");
                    intent.putExtra("dateLocationLatitude", "");
                    intent.putExtra("dateLocationlongitude", "");
                }
                intent.putExtra("dateTime", time);
                // The label is mapped back through its alertStr index: 提前1小时 is index 2, giving
                // dateRemind "60" and alertType "02", while no reminder or an empty label gives ""
                // and "01". If the label matches no entry, neither extra is set.
                if (!tv_community_topic_create_date_remind.getText().toString().replace(" ", "").equals("")) {
                    for (int i = 0; i < alertStr.length; i++) {
                        if (tv_community_topic_create_date_remind.getText().toString().equals(alertStr[i])) {
                            switch (i) {
                                case 0:
                                    intent.putExtra("dateRemind", "");
                                    intent.putExtra("alertType", "01");
                                    break;
                                case 1:
                                    intent.putExtra("dateRemind", "30");
                                    intent.putExtra("alertType", "02");
                                    break;
                                case 2:
                                    intent.putExtra("dateRemind", "60");
                                    intent.putExtra("alertType", "02");
                                    break;
                                case 3:
                                    intent.putExtra("dateRemind", "360");
                                    intent.putExtra("alertType", "02");
                                    break;
                                case 4:
                                    intent.putExtra("dateRemind", "1440");
                                    intent.putExtra("alertType", "02");
                                    break;
                            }
                        }

                    }

                } else {
                    intent.putExtra("dateRemind", "");
                    intent.putExtra("alertType", "01");
                }

                // The incoming request code is sent back as the result code rather than a standard
                // result constant.
                setResult(resultCode, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end use the same page name so the recorded page view spans from resume to
        // pause.
        MobclickAgent.onPageStart("CommunityTopicCreateDateActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityTopicCreateDateActivity");
    }

    private void selectTime(final String date) {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Hours and minutes are zero padded, so 9 and 5 become "09:05" and time takes the
                // form "yyyy-MM-dd HH:mm" before the label is refreshed from it.
                time = date + " " + (hourOfDay < 10 ? ("0" + hourOfDay) : hourOfDay) + ":" + (minute < 10 ? ("0" + minute) : minute);
                tv_community_topic_create_date_time.setText(Util.parseDateToDescription(time));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancel from either picker only shows a toast and keeps the current location.
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
        } else {
            switch (requestCode) {
                case CommunityTopicCreateActivity.CODE_LOCATION_NEW:
                    // The reply replaces the location object instead of updating it; coordinates
                    // come back as doubles and are stored as strings, so 31.5 becomes "31.5" and a
                    // missing extra becomes "0.0".
                    location = new UploadLocationSubmitVO();

                    location.setLocationName(intent.getStringExtra("locationTitle"));
                    location.setLatitude("" + intent.getDoubleExtra("locationLatitude", 0.00));
                    location.setLongitude("" + intent.getDoubleExtra("locationLongitude", 0.00));

                    setupLocation();
                    break;
                case CommunityTopicCreateActivity.CODE_LOCATION_EDIT:
                    location = new UploadLocationSubmitVO();

                    location.setLocationName(intent.getStringExtra("locationTitle"));
                    location.setLatitude("" + intent.getDoubleExtra("locationLatitude", 0.00));
                    location.setLongitude("" + intent.getDoubleExtra("locationLongitude", 0.00));

                    setupLocation();
                    break;
            }
        }
    }

    private void setupLocation() {
        // Reads location, so it must only be called after location has been set.
        tv_activity_community_topic_create_date_location.setText(location.getLocationName());
    }

    private void showAlert(final int defaultIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (defaultIndex == -1) {
            builder.setTitle("请选择提醒方式");
            // Item 0 is shown checked but selectStr is not reset here; if no item is tapped,
            // confirm uses whatever selectStr already holds, and "" falls back to no reminder.
            builder.setSingleChoiceItems(alertStr, 0,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            selectStr = alertStr[which];
                        }
                    });
        } else {
            // 预选项即当前显示的提醒方式，未改选时确定应保持不变
            selectStr = alertStr[defaultIndex];
            builder.setSingleChoiceItems(alertStr, defaultIndex,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            selectStr = alertStr[which];
                        }
                    });
        }

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectStr.equals("")) {
                            tv_community_topic_create_date_remind.setText(alertStr[0]);
                        } else {

                            tv_community_topic_create_date_remind.setText(selectStr);
                        }
                    }
                });
        // Cancel leaves the label as it was, but selectStr keeps any choice tapped before it until
        // a later dialog resets it.
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }
}
