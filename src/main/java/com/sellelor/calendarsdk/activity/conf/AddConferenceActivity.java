/*
 * Drives a conference create or edit form that also serves reopening or copying an existing
 * conference. processExtraData reads Intent extras to choose the mode and fills both the views and
 * mEditConference. The location, resource, recurrence, end-date and participant screens report
 * back through onActivityResult. LaunchConferenceTask runs the contact lookups and the final
 * create or update call on ThreadPool.COMMON_THREAD_POOL. Participants are kept in two shared
 * collections, mChoosedMap for internal contacts and discussions and mEmailPhoneParts for external
 * entries, and updateAttenders renders both. Times are held in seconds, and fillConferenceObject
 * has to run before a create or edit task because the task reads mEditConference directly.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.activity.conf.task.ReadHistoryInputTask;
import com.sellelor.calendarsdk.activity.select.SelectContacterActivity;
import com.sellelor.calendarsdk.activity.select.SelectFromAddConfPart;
import com.sellelor.calendarsdk.activity.select.SelectedDataStore;
import com.sellelor.calendarsdk.activity.select.SelectedListActivity;
import com.sellelor.calendarsdk.adapter.HistoryInputAdapter;
import com.sellelor.calendarsdk.base.ConferenceConstants;
import com.sellelor.calendarsdk.base.ErrorCodeConstants;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentHelper;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.ConferenceDAO;
import com.sellelor.calendarsdk.entity.ConfAddress;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferenceDeviceInfo;
import com.sellelor.calendarsdk.entity.ConferenceMgrImpl;
import com.sellelor.calendarsdk.entity.ConferencePart;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.MemberInfo;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.SaveHistoryInputTask;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.http.UCClient;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.AnimationUtil;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.calendarsdk.view.DeviceImageSpan;
import com.sellelor.calendarsdk.view.DurationPicker;
import com.sellelor.calendarsdk.view.DurationPickerDialog;
import com.sellelor.calendarsdk.view.InputMethodRelativeLayout;
import com.sellelor.calendarsdk.view.IntervalTimePickDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The activity is its own listener for the pickers, clicks, touches, switches and editor actions,
 * so onClick and onTouch each dispatch on the id of the view that fired. Any new view wired with
 * "this" needs a matching branch there, or its events are silently ignored.
 */
public class AddConferenceActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,
    DurationPickerDialog.OnDurationSetListener,
    TextView.OnEditorActionListener, InputMethodRelativeLayout.OnSizeChangedListenner,
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener,
    View.OnTouchListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener {

  private static final String TAG = AddConferenceActivity.class.getSimpleName();

  /**
   * Used both to cut a formatted date string at its first space and to join the date part to the
   * time text before parsing, in buildStartTime and getStartTime.
   */
  private static final String COMMON_SPACE_SPLIT = " ";

  /**
   * The EVENT_* codes choose the branch in LaunchConferenceTask's onPreExecute, doInBackground and
   * onPostExecute. They are matched only against mEvent, so they do not clash with the request
   * codes below that share the same numbers.
   */
  public final static int EVENT_CREATE_CONF = 2;

  /**
   * Appended after every attendee name in updateAttenders. It is a single character, so dropping
   * the last character of the built string removes the trailing separator.
   */
  private static final String COMMON_SLIGHT_PAUSE = "、";

  //default is one hour
  public final static int DEFAULT_CONF_DURATION_HOUR = 1;
  /**
   * Matches the one-hour default written into durationEdt by initView, and seeds the duration
   * picker when the field's text cannot be split into an hour and a minute.
   */
  public final static int DEFAULT_CONF_DURATION_MINUTE = 0;

  public final static int EVENT_EDIT_CONF = 1;

  public final static int EVENT_QUERY_DISCUSSION_AND_CONTACTER = 4;

  public final static int EVENT_QUERY_CONTACTER_BY_IDS = 5;

  /**
   * Keys under which typed subject, address, custom participant and remark values are stored as
   * input history and read back for the autocomplete adapters.
   */
  public static final String CONFSUBJECT = "confsubject";
  public static final String CONFADRESS = "confadress";
  public static final String CONFCUNTOMPART = "confcuntompart";
  public static final String CONFREMARK = "confremark";
  public static final String OLD_USERIDS = "OLD_USERIDS";

  /**
   * Request codes for the location and resource screens. onActivityResult tests them alongside the
   * ConferenceConstants codes used for contact selection, recurrence and repeat end date.
   */
  public final static int REQUEST_INPUT_LOCATION_CODE = 2;
  public final static int REQUEST_INPUT_DEVICE_CODE = 4;

  public static final String[] keyArray = { CONFSUBJECT, CONFADRESS, CONFCUNTOMPART, CONFREMARK };

  private Context context;

  private AutoCompleteTextView confSubjectTextView;

  private AutoCompleteTextView remarkEditText;
  /**
   * Selected internal participants. Contacter values are keyed by userID and Discussion values by
   * discussion ID, so picking the same person again replaces the entry instead of adding a second
   * one. It is set to null in onDestroy, which is why late async results check it before use.
   */
  private Map<Integer, Object> mChoosedMap;
  /**
   * Raw user id strings from the OLD_USERIDS extra. They are parsed to ints in processExtraData
   * and resolved to contacts in the background.
   */
  private ArrayList<String> userId;
  private LinearLayout addConfLinerlayout;
  private LinearLayout participantsLinearlayout;
  private ImageView tipsArrow;

  private View rootView;
  private ScrollView mScrollView;

  private Switch isGnetConfCheckBox;

  private Switch isWholeDayConfBox;

  private Switch importanceSwitch;

  private ProgressDialog createConfDialog;

  private EditText startDateTv;

  private EditText durationEdt;
  /**
   * The conference being built or edited. Views write into it through fillConferenceObject and the
   * result handlers, and LaunchConferenceTask sends it as is. initData creates an empty instance,
   * and edit mode replaces it with the one passed in the Intent.
   */
  private Conference mEditConference;
  /**
   * The source conference in reopen and copy modes. Its values are copied into the views and into
   * mEditConference, but it is never sent itself.
   */
  private Conference mDetailConference;
  private EditText startTimeEdt;

  /**
   * Chooses update instead of create in sendConference. It also makes refreshDeviceTextView fetch
   * resources from the server instead of using the cached list.
   */
  private boolean mIsEditMode;

  private RelativeLayout remarksRelative;

  private RelativeLayout subjectRelative;

  private ImageButton remarkClearBtn;

  private ImageButton subjectClearBtn;

  private Button sendTextView;

  private ImageButton resShowImg;

  private TextView resCountTv;

  private boolean mIsReopenMsg;

  private boolean mIsFromChatRoom;

  private TextView ownerText;

  private TextView personCountText;

  private TextView personListText;

  private int currentYear;

  private RelativeLayout addrRelative;

  private TextView confAddressEditText;

  private TextView addAttenderText;

  private ImageView addAttenderImg;

  private RelativeLayout advancedSettingTipsLy;

  private LinearLayout advancedSettingLy;
  private LinearLayout advancedSettingDetailLy;

  private RelativeLayout timeZoneLy;

  private TextView timeZoneTV;

  private RelativeLayout cyclePropertyLy;

  private TextView cyclePropertyTV;

  private RelativeLayout cyclePropertyEndDateLy;

  private TextView repeatEndTimeTv;

  private View titleView;

  private TextView tipsTextView;

  private ImageView backTextView;

  /**
   * Set while a date, time or duration picker is open and cleared by each picker's dismiss
   * listener, so repeated touch events cannot stack several pickers on top of one another.
   */
  private boolean mTimeDateDurationShowing;

  /**
   * Formatted start date whose first space-separated token buildStartTime parses. onDateSet keeps
   * it in step with startDateTv.
   */
  private String completeDataTv = "";

  // 会议设备相关业务
  private RelativeLayout editDeviceLy;

  private TextView editDeviceTv;
  private Discussion mDiscussion;
  /**
   * Host on whose behalf the conference is created. Zero means the logged-in user. It decides the
   * default subject, hosterID and which user is kept out of the participant list.
   */
  private int mShareUserId;

  private boolean mIsCopyMsg;

  /**
   * Snapshot of a recurrent conference taken when editing the whole series. sendConference
   * compares it with the edited copy to detect a changed recurrence rule.
   */
  private Conference mSrcConference;

  private int mEditType = 0;// 0: edit the whole recurrent conference, 1: edit a single occurrence

  /**
   * External participants, such as mail or phone entries, kept apart from mChoosedMap. Edit,
   * reopen and copy modes replace the list with the conference's own, and duplicates are rejected
   * with contains, so the element type's equals decides what counts as the same entry.
   */
  private List<ExternalContact> mEmailPhoneParts = new ArrayList<>(0);

  /**
   * Resource catalogue used to resolve room and equipment ids into names, statuses and busy flags.
   * It is filled from the cache or a server fetch in refreshDeviceTextView.
   */
  private List<ConferenceDeviceInfo> deviceInfos = new ArrayList<>();

  private BroadcastReceiver receiver;

  /**
   * Keeps the subject clear button visible only while the subject has text. It fires after every
   * edit, including programmatic setText calls made after initListener has run.
   */
  private TextWatcher subjectWatcher = new TextWatcher() {
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
      updateSubjectClearState();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    setContentView(R.layout.add_conference_activity);
    // initData must come first because processExtraData writes into mChoosedMap and
    // mEditConference. initView must precede processExtraData, which fills those views. Listeners
    // are attached only afterwards, so the setText and setChecked calls made during setup do not
    // trigger busy-state queries or onCheckedChanged.
    initData();
    initView();
    processExtraData();
    registerReceiver();
    initListener();
    readHistoryInput();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Contacts delivered by a relaunch of this activity arrive under the same extra that the
    // selection screen uses in onActivityResult, and go through the same merge.
    List<Contacter> partyList = intent.getParcelableArrayListExtra("extra_contacter_list");
    handleContacterList(partyList);
  }

  private void initView() {
    // Looks up every view once and stores it in a field. It then writes the create-mode defaults:
    // cloud conference on, start at the next whole hour, today's date, and a one-hour duration.
    // processExtraData may overwrite all of these.
    addConfLinerlayout = (LinearLayout) findViewById(R.id.add_conf_linerlayout);
    importanceSwitch = (Switch) findViewById(R.id.importance_switch);
    rootView = findViewById(R.id.add_conf_relativelayout);
    mScrollView = (ScrollView) findViewById(R.id.add_conf_scrollview);

    titleView = findViewById(R.id.addor_edit_conf_title);
    backTextView = (ImageView)titleView.findViewById(R.id.common_back_btn);
    backTextView.setVisibility(View.VISIBLE);
    backTextView.setImageResource(R.drawable.head_cancel_black_btn);
    tipsTextView = (TextView)titleView.findViewById(R.id.common_title_tv);
    sendTextView = ((Button) findViewById(R.id.common_complete_btn));
    sendTextView.setVisibility(View.VISIBLE);
    sendTextView.setText(R.string.common_send_btn_title);
    subjectRelative = (RelativeLayout) findViewById(R.id.conf_subject_relative);

    subjectClearBtn = (ImageButton) findViewById(R.id.subject_clear_btn);
    confSubjectTextView = (AutoCompleteTextView) findViewById(R.id.add_conf_subject_et);
    confSubjectTextView.setDropDownBackgroundResource(R.mipmap.menu_dropdown_panel_holo_light);
    isGnetConfCheckBox = (Switch) findViewById(R.id.add_conf_gnet_cb);
    isWholeDayConfBox = (Switch) findViewById(R.id.add_conf_whole_day_cb);
    confAddressEditText = (TextView) findViewById(R.id.add_conf_address_et);
    addrRelative = (RelativeLayout) findViewById(R.id.address_relative);

    startDateTv = (EditText) findViewById(R.id.conference_start_date);
    startTimeEdt = (EditText) findViewById(R.id.conference_start_time);
    durationEdt = (EditText) findViewById(R.id.add_conf_duration_et);
    participantsLinearlayout = (LinearLayout) findViewById(R.id.addenders_linearlayout);
    addAttenderImg = (ImageView) findViewById(R.id.add_conf_operation_img);
    ownerText = (TextView) findViewById(R.id.person_title_text);
    personCountText = (TextView) findViewById(R.id.conf_detail_member_count);
    personListText = (TextView) findViewById(R.id.person_list_text);
    addAttenderText = (TextView) findViewById(R.id.add_conference_person_title);
    remarkEditText = (AutoCompleteTextView) findViewById(R.id.add_conf_remark);
    remarkClearBtn = (ImageButton) findViewById(R.id.remarks_clear_btn);
    remarksRelative = (RelativeLayout) findViewById(R.id.remarks_relative);

    // The dialog cannot be cancelled by the user, so it stays up until code dismisses it.
    createConfDialog = new ProgressDialog(context);
    createConfDialog.setMessage(getString(R.string.common_waiting_msg));
    createConfDialog.setCancelable(false);
    currentYear = Calendar.getInstance().get(Calendar.YEAR);
    advancedSettingLy = (LinearLayout) findViewById(R.id.advanced_setting_ly);
    advancedSettingDetailLy = (LinearLayout) findViewById(R.id.advanced_setting_detail_ly);
    timeZoneLy = (RelativeLayout) findViewById(R.id.time_zone_ly);
    timeZoneTV = (TextView) findViewById(R.id.time_zone_tv);
    cyclePropertyLy = (RelativeLayout) findViewById(R.id.cycle_property_ly);
    cyclePropertyTV = (TextView) findViewById(R.id.cycle_property_tv);
    cyclePropertyEndDateLy = (RelativeLayout) findViewById(R.id.cycle_property_end_date_ly);
    repeatEndTimeTv = (TextView) findViewById(R.id.repeat_end_time_tv);
    advancedSettingTipsLy = (RelativeLayout) findViewById(R.id.advanced_setting_tips);
    tipsTextView.setText(R.string.add_conference_title);
    // This runs before initListener registers onCheckedChanged, so this default does not reach
    // mEditConference.isGnetConf through the listener.
    isGnetConfCheckBox.setChecked(true);
    startTimeEdt.setText(DateUtil.getNextWholePointTimeString(context));
    startDateTv.setText(DateUtil.getYearMonthDayWeekString(context, 0L, '/'));
    durationEdt.setText(DateUtil.getDurationString(context, 1L, 0L));
    tipsArrow = (ImageView) findViewById(R.id.tips_arrow);
    editDeviceLy = (RelativeLayout) findViewById(R.id.conf_device_ly);
    editDeviceTv = (TextView) findViewById(R.id.conf_device_tv);
    resCountTv = (TextView) findViewById(R.id.conf_resource_count);
    resShowImg  = (ImageButton) findViewById(R.id.resource_show_img);
  }

  private void registerReceiver() {
    // Receives deletions made on the selected-participants screen opened from onClick, and removes
    // the same entry here so both screens show the same selection.
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context1, Intent intent) {
        LogUtil.i(TAG, "onReceive->receive broadcast, action = %s", intent.getAction());
        // A null context is treated as a sign that the activity is gone, and nothing is touched.
        if (context1 == null) {
          LogUtil.w(TAG, "onReceive->this activity has been destroyed");
          return;
        }
        if ("com.sellelor.uc.action.selectedItemDelete".equals(intent.getAction())) {
          Serializable object = intent.getSerializableExtra("extra_deleted_item");
          if (object instanceof Contacter) {
            Contacter contacter = (Contacter)object;
            // mChoosedMap is keyed by id, but it is scanned by value here because discussions
            // share the key space. The first Contacter whose userID matches is removed through the
            // iterator, which is the only way to remove during the loop without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<Integer, Object>> it = mChoosedMap.entrySet().iterator();
            while (it.hasNext()) {
              Map.Entry<Integer, Object> entry = it.next();
              if (entry.getValue() instanceof Contacter
                  && contacter.userID == ((Contacter)entry.getValue()).userID) {
                Log.i(TAG, "delete item id: " + contacter.userID);
                it.remove();
                break;
              }
            }
          } else if (object instanceof ExternalContact) {
            ExternalContact externalContact = (ExternalContact)object;
            // List.remove relies on ExternalContact equality, so the deleted copy that came
            // through the Intent must compare equal to the stored entry for anything to be
            // removed.
            mEmailPhoneParts.remove(externalContact);
          }
          // Redraws the attendee summary after either kind of removal, and also when nothing
          // matched.
          updateAttenders();
        }
      }
    };
    BroadcastUtil.registerReceiver(this, receiver, "com.sellelor.uc.action.selectedItemDelete");
  }

  private void initData() {
    mChoosedMap = new HashMap<>();
    mEditConference = new Conference();
  }

  private void setTextFocusChanged() {
    // While the subject has focus, its row is highlighted, the importance switch is hidden and the
    // clear button follows the text length. Losing focus restores the normal colours and shows the
    // switch again.
    confSubjectTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          subjectRelative.setBackgroundColor(getResources().getColor(R.color.common_text_color ));
          confSubjectTextView.setTextColor(getResources().getColor(R.color.common_textcolor_normal ));
          updateSubjectClearState();
          importanceSwitch.setVisibility(View.GONE);
        } else {
          subjectRelative.setBackgroundColor(getResources().getColor(R.color.base_bg_white));
          confSubjectTextView.setTextColor(getResources().getColor(R.color.common_text_color ));
          subjectClearBtn.setVisibility(View.GONE);
          importanceSwitch.setVisibility(View.VISIBLE);
        }
      }
    });

    // Same focus styling for the remark field, which also recolours the hint. The clear button is
    // hidden whenever the field is not focused.
    remarkEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          remarksRelative.setBackgroundColor(getResources().getColor(R.color.common_text_color));
          remarkEditText.setTextColor(getResources().getColor(R.color.common_textcolor_normal ));
          remarkEditText.setHintTextColor(getResources().getColor(R.color.base_divider_bg_grey_2 ));
          updateRemarkClearState();
        } else {
          remarksRelative.setBackgroundColor(getResources().getColor(R.color.base_bg_white));
          remarkEditText.setTextColor(getResources().getColor(R.color.common_text_color ));
          remarkEditText.setHintTextColor(getResources().getColor(R.color.base_text_hint_grey_color ));
          remarkClearBtn.setVisibility(View.GONE);
        }
      }
    });
  }

  private void updateSubjectClearState() {
    int i = confSubjectTextView.length() > 0 ? View.VISIBLE : View.GONE;
    subjectClearBtn.setVisibility(i);
  }

  private void updateRemarkClearState() {
    int i = remarkEditText.length() > 0 ?  View.VISIBLE : View.GONE ;
    remarkClearBtn.setVisibility(i);
  }

  @Override
  public void onBackPressed() {
    // Reports a cancel to the caller explicitly, so only a successful edit in LaunchConferenceTask
    // returns RESULT_OK.
    setResult(RESULT_CANCELED);
    super.onBackPressed();
  }

  /**
   * 共享用户id为0表示登录用户自身; 会议主持人(共享用户或登录用户)不能被添加为参与人
   */
  private boolean allowsAdd(int id) {
    // Rejects only the host. With mShareUserId 0 and logged-in user 100, id 100 gives false and id
    // 200 gives true. With mShareUserId 300, id 300 gives false and the logged-in user 100 gives
    // true.
    if (mShareUserId != 0 ? mShareUserId != id : id != MyApplication.getInstance().getLoginUserId()) {
      return true;
    }
    return false;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A child screen that returns no Intent, for example on cancel, leaves the form unchanged.
    // resultCode itself is never checked.
    if (data == null) {
      LogUtil.w(TAG, "no data from activity result");
      return;
    }
    if (requestCode == REQUEST_INPUT_LOCATION_CODE ) {
      // The chosen address fills the text field and is kept as an object so it can be re-sent to
      // the location screen and saved to address history.
      ConfAddress confAddress = (ConfAddress)data.getSerializableExtra("extra_conf_address");
      confAddressEditText.setText(confAddress.name);
      mEditConference.addressInfoEntity = confAddress;
      // extrasInfo carries the address as URL-encoded JSON built from mEditConference, so it has
      // to be rebuilt after addressInfoEntity changes.
      mEditConference.extrasInfo = StringUtil.urlEncode(mEditConference.getExtrasInfoJson().toString());
    } else if (requestCode == REQUEST_INPUT_DEVICE_CODE) {
      // Rooms and equipment come back as id strings that ConferenceDeviceInfo.getDeviceIdList
      // later splits into id lists.
      mEditConference.devices = (String)data.getSerializableExtra("extra_conf_device");
      mEditConference.equips = (String)data.getSerializableExtra("extra_conf_equip");
      // The count badge is refreshed before the name chips so the count shows even while the
      // resource list is being fetched again.
      showResCount();
      refreshDeviceTextView();
    } else if (requestCode == ConferenceConstants.REQUEST_CODE_GET_CONTECT) {
      List<Contacter> partyList = data.getParcelableArrayListExtra("extra_contacter_list");
      handleContacterList(partyList);
    } else if (requestCode == ConferenceConstants.REQUEST_CYCLE_ROLE_CODE) {
      // 获取周期性会议设置
      mEditConference.recurrentprop = (RecurrentConfProperty) data.getSerializableExtra("extra_recurrent_conf_property");
      if (mEditConference.recurrentprop != null) {
        mEditConference.isRecurrent = true;
      } else {
        mEditConference.isRecurrent = false;
      }
      // The end-date row is refreshed too, because a new or cleared recurrence changes what it
      // shows.
      updateCycleRoleSettingView();
      updateRepeatEndDateSettingView();
    } else if (requestCode == ConferenceConstants.REQUEST_REPEAT_END_DATE_CODE) {
      // An end date can only be stored on an existing recurrence. Without one the result is
      // dropped, and a missing extra becomes 0, which the view shows as no end date.
      if (mEditConference.recurrentprop != null) {
        // 获取周期性会议结束时间
        mEditConference.recurrentprop.repeatEndTime = data.getLongExtra("extra_repeat_end_time", 0L);
        updateRepeatEndDateSettingView();
      }
    }
  }

  private void showResCount() {
    // Counts the selected rooms plus equipment from the id strings. For example, 2 rooms and 1
    // device show 3 and reveal the badge and button, while 0 hides both.
    List<Long> roomIds = ConferenceDeviceInfo.getDeviceIdList(mEditConference.devices);
    List<Long> equipIds = ConferenceDeviceInfo.getDeviceIdList(mEditConference.equips);
    int resNum = roomIds.size() + equipIds.size();
    if (resNum > 0) {
      resCountTv.setVisibility(View.VISIBLE);
      resShowImg.setVisibility(View.VISIBLE);
      resCountTv.setText(String.format(getString(R.string.uc_meeting_resource_count), resNum));
    } else {
      resCountTv.setVisibility(View.GONE);
      resShowImg.setVisibility(View.GONE);
    }
  }

  private void handleContacterList(List<Contacter> partyList) {
    // Null or empty input leaves the selection unchanged and skips the redraw.
    if (partyList == null || partyList.size() == 0) {
      LogUtil.w(TAG, "contacters is null");
      return;
    }
    for (int i = 0; i < partyList.size(); i++) {
      // Items are read as Object because the list can also hold Discussion and ExternalContact
      // entries despite its declared element type.
      Object obj = partyList.get(i);
      if (obj instanceof Contacter) {
        Contacter contacter = (Contacter) obj;
        // Contacts pass through allowsAdd so the host is never listed. put under userID replaces
        // an earlier copy of the same person instead of duplicating it.
        if (contacter != null && allowsAdd(contacter.userID)) {
          mChoosedMap.put(contacter.userID, contacter);
        } else {
          LogUtil.w(TAG, String.format("Exist contacter : %s", contacter.realName));
        }
      } else if (obj instanceof Discussion) {
        Discussion discussion = (Discussion) obj;
        mChoosedMap.put(discussion.ID, discussion);
      } else if (obj instanceof ExternalContact) {
        ExternalContact e = (ExternalContact) obj;
        // External entries are appended only when not already present, so selecting one twice
        // keeps a single copy.
        if (e != null && !mEmailPhoneParts.contains(e)) {
          mEmailPhoneParts.add(e);
        }
      }
    }
    updateAttenders();
  }

  /***
   * 刷新参与人显示
   */
  private void updateAttenders() {
    // Shows the populated layout when either collection has entries and the empty layout only when
    // both are empty.
    if (!(VerifyUtil.isNullOrEmpty(mChoosedMap) && VerifyUtil.isNullOrEmpty(mEmailPhoneParts))) {
      StringBuilder listPerson = new StringBuilder();
      if (!VerifyUtil.isNullOrEmpty(mChoosedMap)) {
        for (Map.Entry<Integer, Object> entry : mChoosedMap.entrySet()) {
          if (entry.getValue() instanceof Contacter) {
            // Only Contacter names are listed. Discussion entries in mChoosedMap add to the count
            // below but contribute no name.
            listPerson.append(((Contacter) entry.getValue()).realName + COMMON_SLIGHT_PAUSE);
          }
        }
      }
      if (!VerifyUtil.isNullOrEmpty(mEmailPhoneParts)) {
        int length = mEmailPhoneParts.size();
        for (int i = 0; i < length; i++) {
          ExternalContact eContact = mEmailPhoneParts.get(i);
          if (eContact != null) {
            listPerson.append(eContact.getContent() + COMMON_SLIGHT_PAUSE);
          }
        }
      }
      // Removes the trailing separator. "A、B、" becomes "A、B". A string of length 1 or 0 is left as
      // it is.
      if (listPerson.length() > 1) {
        listPerson.setLength(listPerson.length() - 1);
      }

      LogUtil.i(TAG, "listPerson: " + listPerson);

      ownerText.setText(getString(R.string.ower_and));
      addAttenderText.setVisibility(View.GONE);
      personListText.setVisibility(View.VISIBLE);
      personListText.setText(listPerson);
      personCountText.setVisibility(View.VISIBLE);

      // The total is both collections plus one for the host, who is kept out of them. Two contacts
      // and one external entry show 4.
      personCountText.setText(String.format(
          getString(R.string.chatoption_group_member_count), mChoosedMap.size() + mEmailPhoneParts.size() + 1));

    } else {
      addAttenderText.setVisibility(View.VISIBLE);
      ownerText.setText(getString(R.string.ower));
      personListText.setVisibility(View.GONE);
      personCountText.setVisibility(View.GONE);
      LogUtil.i(TAG, "mapSize less than 1");
    }
  }

  private void initListener() {
    // Both switches report to the same onCheckedChanged, which does not check which switch fired.
    isGnetConfCheckBox.setOnCheckedChangeListener(this);
    isWholeDayConfBox.setOnCheckedChangeListener(this);

    // Date, time and duration fields open pickers from onTouch instead of taking typed text.
    startTimeEdt.setOnTouchListener(this);
    startDateTv.setOnTouchListener(this);
    durationEdt.setOnTouchListener(this);
    addAttenderImg.setOnClickListener(this);
    participantsLinearlayout.setOnClickListener(this);
    confSubjectTextView.setOnEditorActionListener(this);
    addrRelative.setOnClickListener(this);
    editDeviceLy.setOnClickListener(this);
    remarkEditText.setOnEditorActionListener(this);
    backTextView.setOnClickListener(this);
    sendTextView.setOnClickListener(this);
    subjectClearBtn.setOnClickListener(this);
    remarkClearBtn.setOnClickListener(this);
    mScrollView.setOnTouchListener(this);
    confSubjectTextView.addTextChangedListener(subjectWatcher);

    advancedSettingLy.setOnClickListener(this);
    timeZoneLy.setOnClickListener(this);
    cyclePropertyLy.setOnClickListener(this);
    cyclePropertyEndDateLy.setOnClickListener(this);

    addConfLinerlayout.setOnTouchListener(this);

    // Any change to the start date, start time or duration moves the conference window, so the
    // busy state of the selected resources is queried again for the new window.
    startDateTv.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        updateFreeBusyState(ConferenceDeviceInfo.getDeviceIdList(mEditConference.devices),
            ConferenceDeviceInfo.getDeviceIdList(mEditConference.equips));
      }
    });

    startTimeEdt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        updateFreeBusyState(ConferenceDeviceInfo.getDeviceIdList(mEditConference.devices),
            ConferenceDeviceInfo.getDeviceIdList(mEditConference.equips));
      }
    });

    durationEdt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        updateFreeBusyState(ConferenceDeviceInfo.getDeviceIdList(mEditConference.devices),
            ConferenceDeviceInfo.getDeviceIdList(mEditConference.equips));
      }
    });
  }

  private void processExtraData() {
    Intent intent = getIntent();
    // Read first because getDefaultConfName and allowsAdd both depend on it.
    mShareUserId = intent.getIntExtra("extra_share_id", 0);

    userId = intent.getStringArrayListExtra(OLD_USERIDS);
    // The old participant ids are resolved in the background. One non-numeric id throws inside the
    // loop, and the catch then skips the whole lookup.
    if (userId != null && !userId.isEmpty()) {
      int[] ids = new int[userId.size()];
      int count = 0;
      try {
        for (String id : userId) {
          ids[count++] = Integer.valueOf(id);
        }
        new LaunchConferenceTask(EVENT_QUERY_CONTACTER_BY_IDS).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, (Object) ids);
      } catch (Exception e) {
        LogUtil.w(TAG, "processExtraData-> " + e.getMessage());
      }
    }

    // Starts with the host-based default subject. The prefill, edit and reopen branches below may
    // replace it.
    confSubjectTextView.setText(getDefaultConfName());
    int confAddFromType = getIntent().getIntExtra("extra_conf_add_from_type", 0);
    // Launch type 3 carries a subject, a remark and participant ids. They prefill the form and
    // mEditConference, and the ids are resolved to contacts in the background.
    if (confAddFromType == 3) {
      String confName = getIntent().getStringExtra("extra_conf_add_conf_name");
      String confDesc = getIntent().getStringExtra("extra_conf_add_remark");
      int[] partyIds = getIntent().getIntArrayExtra("extra_conf_add_party_ids");
      mEditConference.confName = confName;
      mEditConference.confDesc = confDesc;
      confSubjectTextView.setText(confName);
      remarkEditText.setText(confDesc);
      if (partyIds != null && partyIds.length > 0) {
        new LaunchConferenceTask(EVENT_QUERY_CONTACTER_BY_IDS).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, (Object) partyIds);
      }
    }

    mIsEditMode = intent.getBooleanExtra("is_edit_mode", false);
    if (mIsEditMode) {
      mEditType = intent.getIntExtra("edit_type", 0);
      // Replaces the empty instance made by initData. If the extra is missing, the method returns
      // here and the rest of setup, including focus listeners and the cycle and device views, is
      // skipped.
      mEditConference = (Conference) intent.getSerializableExtra("extra_conference");
      if (mEditConference == null) {
        return;
      }
      // Editing the whole series moves the form to the series start while keeping the occurrence
      // length. An occurrence running 3600 seconds with repeatStartTime R becomes R to R + 3600.
      if (mEditConference.isRecurrent && mEditType == 0) {
        long during = mEditConference.endTime - mEditConference.startTime;
        mEditConference.startTime = mEditConference.recurrentprop.repeatStartTime;
        mEditConference.endTime = mEditConference.startTime + during;
        mSrcConference = (Conference) mEditConference.clone();
        // The snapshot receives a new RecurrentConfProperty with fresh day lists. Later changes to
        // mEditConference.recurrentprop are therefore compared against the values loaded here in
        // sendConference.
        if (mEditConference.recurrentprop != null) {
          RecurrentConfProperty prop = new RecurrentConfProperty();
          prop.eventID = mEditConference.recurrentprop.eventID;
          prop.recurrentType = mEditConference.recurrentprop.recurrentType;
          prop.frequency = mEditConference.recurrentprop.frequency;
          prop.interval = mEditConference.recurrentprop.interval;
          if (mEditConference.recurrentprop.monthDayList != null) {
            prop.monthDayList = new ArrayList<>();
            for (int i = 0; i < mEditConference.recurrentprop.monthDayList.size(); i++) {
              prop.monthDayList.add(mEditConference.recurrentprop.monthDayList.get(i));
            }
          }
          if (mEditConference.recurrentprop.weekDayList != null) {
            prop.weekDayList = new ArrayList<>();
            for (int i = 0; i < mEditConference.recurrentprop.weekDayList.size(); i++) {
              prop.weekDayList.add(mEditConference.recurrentprop.weekDayList.get(i));
            }
          }
          prop.setPos = mEditConference.recurrentprop.setPos;
          prop.month = mEditConference.recurrentprop.month;
          prop.repeatEndTime = mEditConference.recurrentprop.repeatEndTime;
          prop.repeatStartTime = mEditConference.recurrentprop.repeatStartTime;
          prop.repeatCount = mEditConference.recurrentprop.repeatCount;
          mSrcConference.recurrentprop = prop;
        }
      } else if (mEditType == 1) {
        // Editing one occurrence records the series event as parent. updateCycleRoleSettingView
        // then hides the recurrence settings and clears recurrentprop because parentEventId is
        // set.
        mEditConference.parentEventId = mEditConference.eventID;
      }

      mEmailPhoneParts = mEditConference.getCustomConventionerList();
      // 已有的内部参会人按ID查出后放入已选列表, 保存时与新加的一起发送
      if (mEditConference.partList != null) {
        // The array is sized for every part, but only internal parts (partType 1) are written.
        // copyOf trims it to the written count, so 5 parts with 3 internal send 3 ids.
        int[] partIds = new int[mEditConference.partList.size()];
        int count = 0;
        for (ConferencePart part : mEditConference.partList) {
          if (part.partType == 1) {
            partIds[count++] = part.userID;
          }
        }
        new LaunchConferenceTask(EVENT_QUERY_CONTACTER_BY_IDS)
            .executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, (Object) Arrays.copyOf(partIds, count));
      }

      // Keeps the start time as loaded before the user changes it.
      mEditConference.oriStartTime = mEditConference.startTime;
      tipsTextView.setText(R.string.edit_confrence_title);

      if (!TextUtils.isEmpty(mEditConference.confName)) {
        confSubjectTextView.setText(mEditConference.confName);
      } else {
        confSubjectTextView.setText(getDefaultConfName());
      }

      isGnetConfCheckBox.setChecked(mEditConference.isGnetConf);
      isWholeDayConfBox.setChecked(mEditConference.isWholeDayConf);
      updateWholeTypeView();
      importanceSwitch.setChecked(mEditConference.importance);
      confAddressEditText.setText(mEditConference.confAddress);
      startDateTv.setText(DateUtil.getYearMonthDayWeekString(context, mEditConference.startTime, '/'));
      // The date tag holds seconds. The date picker in onTouch multiplies it by 1000 to open on
      // this day.
      startDateTv.setTag(Long.valueOf(mEditConference.startTime));
      String timeString = DateUtil.getTimeString(mEditConference.startTime, false, context);
      startTimeEdt.setText(timeString);// 开始时间
      // The time tag holds the text the time picker parses back into hour and minute.
      startTimeEdt.setTag(timeString);
      durationEdt.setText(DateUtil.getDurationString(context, mEditConference.endTime - mEditConference.startTime));
      remarkEditText.setText(mEditConference.confDesc);
      // Only a non-null zone id stored on the conference is displayed here.
      // updateCycleRoleSettingView fills a default zone when it is missing.
      if (!VerifyUtil.isNull(mEditConference.timezone) && (TimeZone.getTimeZone(mEditConference.timezone) != null)) {
        timeZoneTV.setText(TimeZone.getTimeZone(mEditConference.timezone).getDisplayName());
      }

      // 如果是从讨论组发起会议, 获取讨论组成员通讯录信息
      if (mEditConference.relateDiscussionID != 0) {
        new LaunchConferenceTask(EVENT_QUERY_DISCUSSION_AND_CONTACTER)
            .executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, mEditConference.relateDiscussionID);
      }
    }
    // Reopening copies subject, flags, address, recurrence, resources, times and remark from the
    // source conference into a fresh mEditConference, so a new conference is created instead of
    // the old one being updated.
    mIsReopenMsg = intent.getBooleanExtra("extra_restart_conf", false);// 重新开启会议
    if (mIsReopenMsg) {
      mDetailConference = (Conference) intent.getSerializableExtra("extra_conference");
      if (mDetailConference == null) {
        return;
      }
      mEmailPhoneParts = mDetailConference.getCustomConventionerList();
      confSubjectTextView.setText(mDetailConference.confName);
      tipsTextView.setText(R.string.add_conference_title);
      isGnetConfCheckBox.setChecked(mDetailConference.isGnetConf);
      importanceSwitch.setChecked(mDetailConference.importance);
      confAddressEditText.setText(mDetailConference.confAddress);
      // The address object is carried over so the location screen and address history still have
      // it after reopening.
      mEditConference.addressInfoEntity = mDetailConference.addressInfoEntity;

      if (mDetailConference.isRecurrent) {
        mEditConference.recurrentprop = mDetailConference.recurrentprop;
        mEditConference.isRecurrent = mDetailConference.isRecurrent;
      }
      //会议设备信息填充
      mEditConference.devices = mDetailConference.devices;
      mEditConference.equips = mDetailConference.equips;
      startDateTv.setText(DateUtil.getYearMonthDayWeekString(context, mDetailConference.startTime, '/'));
      startDateTv.setTag(Long.valueOf(mDetailConference.startTime));

      String timeString = DateUtil.getTimeString(mDetailConference.startTime, false, context);
      startTimeEdt.setText(timeString);// 开始时间
      startTimeEdt.setTag(timeString);
      durationEdt.setText(DateUtil.getDurationString(context, mDetailConference.endTime - mDetailConference.startTime));
      remarkEditText.setText(mDetailConference.confDesc);

      // 如果是从讨论组发起会议, 获取讨论组成员通讯录信息
      if (mDetailConference != null && mChoosedMap != null) {
        new LaunchConferenceTask(EVENT_QUERY_DISCUSSION_AND_CONTACTER)
            .executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, mDetailConference.relateDiscussionID);
      }
    }

    // Copy mode takes over the external participants, discussion members, recurrence and times
    // from the source conference. The subject keeps the host-based default.
    mIsCopyMsg = intent.getBooleanExtra("extra_copy_conf", false);
    if (mIsCopyMsg) {
      mDetailConference = (Conference) intent.getSerializableExtra("extra_conference");
      if (!VerifyUtil.isNullOrEmpty(mDetailConference.getCustomConventionerList())) {
        mEmailPhoneParts = mDetailConference.getCustomConventionerList();
      }

      // 如果是从讨论组发起会议, 获取讨论组成员通讯录信息
      if (mDetailConference != null && mChoosedMap != null) {
        new LaunchConferenceTask(EVENT_QUERY_DISCUSSION_AND_CONTACTER)
            .executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, mDetailConference.relateDiscussionID);
      }
      if (mDetailConference.isRecurrent) {
        mEditConference.recurrentprop = mDetailConference.recurrentprop;
        mEditConference.isRecurrent = mDetailConference.isRecurrent;
      }
      // The start is written to mEditConference as well, so completeDataTv, which is derived from
      // it below, matches the copied date.
      mEditConference.startTime = mDetailConference.startTime;
      startDateTv.setText(DateUtil.getYearMonthDayWeekString(context, mDetailConference.startTime, '/'));
      startDateTv.setTag(Long.valueOf(mDetailConference.startTime));
      String timeString = DateUtil.getTimeString(mDetailConference.startTime, false, context);
      startTimeEdt.setText(timeString);// 开始时间
      startTimeEdt.setTag(timeString);
      durationEdt.setText(DateUtil.getDurationString(context, mDetailConference.endTime - mDetailConference.startTime));
    }


    mIsFromChatRoom = intent.getBooleanExtra("extra_from_chat_room", false);
    // Contacts passed directly by the launcher are filtered by refreshContacterListData. Its
    // filter depends on the mode flags set above, so this has to come after them.
    Serializable extraContacterObject = intent.getSerializableExtra("extra_contacter_list");
    List<Contacter> contacterList = (ArrayList<Contacter>) extraContacterObject;
    if (!VerifyUtil.isNullOrEmpty(contacterList)) {
      refreshContacterListData(contacterList);
    }

    // Gives buildStartTime the date to parse. onDateSet later keeps it in step with the picked
    // date.
    completeDataTv = DateUtil.getYearMonthDayWeekString(context, mEditConference.startTime, false, false);
    setTextFocusChanged();
    updateRemarkClearState();
    // The recurrence and end-date rows and the whole-day colouring are refreshed once
    // mEditConference holds its final values for this mode.
    updateCycleRoleSettingView();
    updateRepeatEndDateSettingView();
    updateWholeTypeView();

    UserInfo info = MyApplication.getInstance().getUser();
    // 帐号不允许使用云会议时隐藏云会议选项
    if (info != null && info.config != null && !info.config.canUseCloudMeeting()) {
      findViewById(R.id.cloud_conference_layout).setVisibility(View.GONE);
      findViewById(R.id.line_5).setVisibility(View.GONE);
      isGnetConfCheckBox.setChecked(false);
    }
    refreshDeviceTextView();
    showResCount();
  }

  private void refreshDeviceTextView() {
    // The resource row stays hidden until updateDeviceTextUI finds a non-empty catalogue.
    editDeviceLy.setVisibility(View.GONE);
    List<ConferenceDeviceInfo> dvs = ConferenceDeviceInfo.getAllDevice();
    // A new conference reuses the cached catalogue when there is one. Edit and reopen modes always
    // fetch, because their stored resources may no longer be in the cache.
    if (dvs != null && !mIsEditMode && !mIsReopenMsg) {
      deviceInfos = dvs;
      updateDeviceTextUI();
    } else {
      final List<Long> roomIds = ConferenceDeviceInfo.getDeviceIdList(mEditConference.devices);
      final List<Long> equipIds = ConferenceDeviceInfo.getDeviceIdList(mEditConference.equips);
      new AsyncTask<Void, Void, ReturnMessage>() {

        @Override
        protected ReturnMessage doInBackground(Void... params) {
          // With selected resources, only those are fetched by id. Otherwise the full catalogue
          // for this event id is requested.
          if (roomIds.size() + equipIds.size() > 0) {
            return UCConfClient.getInstance().listDevicesById(roomIds, equipIds);
          } else {
            return UCConfClient.getInstance().getAllDevice(0L, 0L, mEditConference.eventID);
          }
        }

        @Override
        protected void onPostExecute(ReturnMessage rm) {
          super.onPostExecute(rm);
          // A failed or empty response leaves the row hidden and the old catalogue in place.
          if (rm != null && rm.isSuccessFul() && rm.body != null) {
            deviceInfos = (List<ConferenceDeviceInfo>) rm.body;
            // The result becomes the shared cache that later create-mode screens read.
            ConferenceDeviceInfo.setAllDevice(deviceInfos);
            if (roomIds.size() + equipIds.size() > 0) {
              // With selections, the chips are drawn by updateFreeBusyState after the busy query,
              // so they appear already marked busy or free.
              updateFreeBusyState(roomIds, equipIds);
            } else {
              updateDeviceTextUI();
            }
          }
        }
      }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }
  }

  private void updateFreeBusyState(final List<Long> roomIds, final List<Long> equipIds) {
    // Nothing is selected, so there is nothing to query and the chips stay as they are.
    if (roomIds.size() + equipIds.size() <= 0) {
      LogUtil.i(TAG, "no meeting resource to update busy state");
      return;
    }
    // The window is worked out the same way as in fillConferenceObject. A whole-day conference
    // runs from the day's 0:00 to one second before the next day starts, and otherwise runs start
    // plus the duration.
    long tmpStart = getStartTime();
    if (isWholeDayConfBox.isChecked() ) {// 全天会议
      tmpStart = DateUtil.getSomeDay00Time(tmpStart);// 全天会议启示时间从0点开始
    }
    long tmpEnd;
    if (isWholeDayConfBox.isChecked()) {
      tmpEnd = DateUtil.addDays(tmpStart, 1) - 1;
    } else {
      int[] durations = DateUtil.getDuration(durationEdt.getText().toString().trim());
      // Hours and minutes become seconds. For example, durations {1, 30} give 3600 + 1800 = 5400.
      long duration = durations[0] * 3600 + durations[1] * 60;
      tmpEnd = tmpStart + duration;
    }
    final long finalStart = tmpStart;
    final long finalEnd = tmpEnd;
    new AsyncTask<Object, Void, ReturnMessage>() {

      @Override
      protected ReturnMessage doInBackground(Object... params) {
        // The window arrives as boxed Long values through the varargs and is unboxed by the casts.
        long startTime = (long)params[0];
        long endTime = (long)params[1];
        return UCConfClient.getInstance().getConfBusyFree(mEditConference.eventID, startTime, endTime, null,
            roomIds, equipIds);
      }

      @Override
      protected void onPostExecute(ReturnMessage rm) {
        super.onPostExecute(rm);
        if (rm != null && rm.isSuccessFul() && rm.body != null) {
          HashMap<String, Object> occupyMap = (HashMap<String, Object>) rm.body;
          // The keys of the "room" and "equip" maps are the ids of busy resources, and the
          // occupied intervals in the values are not read. Any id absent from these maps counts as
          // free.
          HashMap<Long, List<Map<String, Long>>> roomMap = (HashMap<Long, List<Map<String, Long>>>)occupyMap.get("room");
          List<Long> busyRooms = new ArrayList<Long>();
          Iterator<Long> it = roomMap.keySet().iterator();
          while (it.hasNext()) {
            long id = it.next();
            busyRooms.add(id);
          }

          HashMap<Long, List<Map<String, Long>>> equipMap = (HashMap<Long, List<Map<String, Long>>>)occupyMap.get("equip");
          List<Long> busyEquips = new ArrayList<Long>();
          it = equipMap.keySet().iterator();
          while (it.hasNext()) {
            long id = it.next();
            busyEquips.add(id);
          }

          // Every busy flag is cleared first, so a resource that is free in the new window loses
          // an earlier busy mark. Matches are then set to 1, which updateDeviceTextUI draws with
          // the busy background.
          ConferenceDeviceInfo.resetBFStatus(deviceInfos);
          for (ConferenceDeviceInfo resInfo : deviceInfos) {
            if (resInfo.bEquipment) {
              if (busyEquips.contains(resInfo.equipId)) {
                resInfo.equipBFStatus = 1;
              }
            } else {
              if (busyRooms.contains(resInfo.deviceID)) {
                resInfo.deviceBFStatus = 1;
              }
            }
          }
          updateDeviceTextUI();
        }
      }
    }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, finalStart, finalEnd);
  }

  private void updateDeviceTextUI() {
    if (deviceInfos != null) {
      if (!deviceInfos.isEmpty()) {
        editDeviceLy.setVisibility(View.VISIBLE);
      }
      // The text is rebuilt from scratch on every call, so earlier chips are dropped before the
      // current selection is appended.
      editDeviceTv.setText("");
      if (mEditConference != null && (!StringUtil.isEmpty(mEditConference.devices) || !StringUtil.isEmpty(mEditConference.equips))) {
        List<Long>roomIds = ConferenceDeviceInfo.getDeviceIdList(mEditConference.devices);
        // Chips follow the order of ids in mEditConference.devices. An id with no named room in
        // the catalogue is skipped without a chip.
        for (int i = 0; i < roomIds.size(); i++) {
          final long id = roomIds.get(i);
          for (ConferenceDeviceInfo info : deviceInfos) {
            if (info == null || StringUtil.isEmpty(info.deviceName) || info.bEquipment) {
              continue;
            }
            if (info.deviceID != id) {
              continue;
            }

            DeviceImageSpan span;
            // Status 2 is drawn with the disabled label and status 0 with the deleted label, both
            // on the invalid background. Any other status uses the busy or normal background
            // depending on deviceBFStatus.
            if (info.deviceStatus == 2) {
              span = DeviceImageSpan.getDeviceImageSpan(this, editDeviceTv, info.deviceName, getString(R.string.uc_meeting_device_disabled),
                  R.drawable.device_textview_invalid_item_bg);
            } else if (info.deviceStatus == 0) {
              span = DeviceImageSpan.getDeviceImageSpan(this, editDeviceTv, info.deviceName, getString(R.string.uc_meeting_device_deleted),
                  R.drawable.device_textview_invalid_item_bg);
            } else {
              if (info.deviceBFStatus == 1) {
                span = DeviceImageSpan.getDeviceImageSpan(this, editDeviceTv, info.deviceName, null,
                    R.drawable.device_edittext_item_busy_bg);
              } else {
                span = DeviceImageSpan.getDeviceImageSpan(this, editDeviceTv, info.deviceName, null, R.drawable.device_edittext_item_bg);
              }
            }
            // Each chip is the two-character placeholder "[]" covered by an image span, so the
            // TextView shows the drawn chip instead of the characters.
            String spanId = "[]";
            SpannableString spannableString = new SpannableString(spanId);
            spannableString.setSpan(span, 0, spanId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editDeviceTv.append(spannableString);
            editDeviceTv.setVisibility(View.VISIBLE);
            // Stops at the first catalogue match, so an id listed twice in the catalogue yields
            // one chip per selected id.
            break;
          }
        }

        List<Long>equipIds = ConferenceDeviceInfo.getDeviceIdList(mEditConference.equips);
        for (int i = 0; i < equipIds.size(); i++) {
          final long id = equipIds.get(i);
          for (ConferenceDeviceInfo info : deviceInfos) {
            // Equipment is resolved the same way, from the equips string against catalogue entries
            // flagged bEquipment.
            if (info == null || StringUtil.isEmpty(info.equipName) || !info.bEquipment) {
              continue;
            }

            if (info.equipId != id) {
              continue;
            }

            DeviceImageSpan span;
            if (info.equipStatus == 2) {
              span = DeviceImageSpan.getDeviceImageSpan(this, editDeviceTv, info.equipName, getString(R.string.uc_meeting_device_disabled),
                  R.drawable.device_textview_invalid_item_bg);
            } else if (info.equipStatus == 0) {
              span = DeviceImageSpan.getDeviceImageSpan(this, editDeviceTv, info.equipName, getString(R.string.uc_meeting_device_deleted),
                  R.drawable.device_textview_invalid_item_bg);
            } else {
              if (info.equipBFStatus == 1) {
                span = DeviceImageSpan.getDeviceImageSpan(this, editDeviceTv, info.equipName, null,
                    R.drawable.device_edittext_item_busy_bg);
              } else {
                span = DeviceImageSpan.getDeviceImageSpan(this, editDeviceTv, info.equipName, null, R.drawable.device_edittext_item_bg);
              }
            }

            String spanId = "[]";
            SpannableString spannableString = new SpannableString(spanId);
            spannableString.setSpan(span, 0, spanId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editDeviceTv.append(spannableString);
            editDeviceTv.setVisibility(View.VISIBLE);
            break;
          }
        }
      }
    }
  }

  private void updateWholeTypeView() {
    // Whole-day mode greys out start time and duration, and onTouch refuses to open their pickers
    // while this flag is set.
    if (mEditConference.isWholeDayConf) {
      startTimeEdt.setTextColor(context.getResources().getColor(R.color.add_conf_tip_color));
      durationEdt.setTextColor(context.getResources().getColor(R.color.add_conf_tip_color));
    } else {
      startTimeEdt.setTextColor(context.getResources().getColor(R.color.add_conf_context_color));
      durationEdt.setTextColor(context.getResources().getColor(R.color.add_conf_context_color));
    }
  }

  private void updateCycleRoleSettingView() {
    if (mEditConference != null) {
      if (VerifyUtil.isNull(mEditConference.timezone)) {
        // A conference without a zone gets the device's default zone id. buildStartTimeCalendar
        // relies on that id.
        mEditConference.timezone = TimeZone.getDefault().getID();
      }
      timeZoneTV.setText(TimeZone.getTimeZone(mEditConference.timezone).getDisplayName());

      // A single occurrence cannot change its recurrence, so the settings are hidden and
      // recurrentprop is cleared, and the conference is then sent as non-recurrent.
      if ((mIsEditMode && mEditType == 1) || mEditConference.parentEventId > 0) {
        advancedSettingTipsLy.setVisibility(View.GONE);
        advancedSettingDetailLy.setVisibility(View.GONE);
        mEditConference.recurrentprop = null;
      } else {
        advancedSettingTipsLy.setVisibility(View.VISIBLE);
      }

      // The label describes the rule relative to the current form start in the conference zone.
      // With no rule, it is drawn in the hint colour.
      cyclePropertyTV.setText(RecurrentHelper.getCycleRoleLabelDesc(context, mEditConference.recurrentprop, buildStartTimeCalendar(), DeviceUtil.isEn(this)));
      if (mEditConference.recurrentprop == null) {
        cyclePropertyTV.setTextColor(context.getResources().getColor(R.color.base_text_hint_grey_color));
      } else {
        cyclePropertyTV.setTextColor(context.getResources().getColor(R.color.base_bg_dark_blue));
      }
    }
  }

  private void updateRepeatEndDateSettingView() {
    // repeatEndTime is in seconds and is multiplied by 1000 for formatting. Zero or a missing rule
    // shows the no-end-date text.
    if (mEditConference.recurrentprop != null && mEditConference.recurrentprop.repeatEndTime > 0) {
      repeatEndTimeTv.setTextColor(context.getResources().getColor(R.color.base_bg_dark_blue));
      repeatEndTimeTv.setText(DateUtil.formatDate(mEditConference.recurrentprop.repeatEndTime * 1000l, 2));
    } else {
      repeatEndTimeTv.setText(context.getString(R.string.add_conference_not_repeat_end_date));
      repeatEndTimeTv.setTextColor(context.getResources().getColor(R.color.base_text_hint_grey_color));
    }
  }

  private void refreshContacterListData(List<Contacter> contacters) {
    // Edit and copy modes drop the acting host: the shared user when mShareUserId is positive,
    // otherwise the logged-in user. Null entries are skipped.
    if (mIsEditMode) {// 编辑模式下
      for (Contacter contacter : contacters) {
        if (contacter != null) {
          if (mShareUserId > 0 ? contacter.userID != mShareUserId : contacter.userID != MyApplication.getInstance().getLoginUserId()) {
            mChoosedMap.put(contacter.userID, contacter);
          }
        }
      }
    } else if (mIsCopyMsg) {
      for (Contacter contacter : contacters) {
        if (contacter != null) {
          if (mShareUserId > 0 ? contacter.userID != mShareUserId : contacter.userID != MyApplication.getInstance().getLoginUserId()) {
            mChoosedMap.put(contacter.userID, contacter);
          }
        }
      }
    } else if (mIsReopenMsg) {
      // Reopen mode drops whoever the source conference reports as its owner.
      for (Contacter contacter : contacters) {
        if (!mDetailConference.isOwenConf(contacter.userID) && contacter != null) {
          mChoosedMap.put(contacter.userID, contacter);
        }
      }
    } else if(mIsFromChatRoom) {
      // Chat-room and default launches drop only the logged-in user.
      for (Contacter contacter : contacters) {
        if(contacter.userID != MyApplication.getInstance().getLoginUserId()) {
          mChoosedMap.put(contacter.userID, contacter);
        }
      }
    } else {
      for (Contacter contacter : contacters) {
        if(contacter.userID != MyApplication.getInstance().getLoginUserId()) {
          mChoosedMap.put(contacter.userID, contacter);
        }
      }
    }
    // Merging goes through put, so contacts returned by several lookups collapse into one entry
    // per userID.
    refreshContacterList();
  }

  /***
   * 刷新参与者列表
   */
  private void refreshContacterList() {
    // Lookups can finish after the activity has begun closing or after onDestroy cleared the map,
    // and neither case may touch the views.
    if (isFinishing()) {
      Log.i(TAG, "current activity isFinishing ..");
      return;
    } else if (mChoosedMap == null) {
      Log.e(TAG, "refreshContacterList -> choosedContacters is empty");
      return;
    }
    updateAttenders();
  }

  private boolean checkUi() {
    // Only an empty subject, after trimming, fails the check.
    if (TextUtils.isEmpty(confSubjectTextView.getText().toString().trim())) {
      return false;
    }
    return true;
  }

  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    // Minutes are zero-padded for display but left unpadded in the tag. 9:05 shows "9:05" and tags
    // "9:5", which showStartTimePickerDialog still parses as hour 9, minute 5.
    String minuteString = String.format("%02d", minute);
    String updatedDateString = String.format("%s:%s", hourOfDay, minuteString);
    startTimeEdt.setText(updatedDateString.toString());
    startTimeEdt.setTag(String.format("%s:%s", hourOfDay, minute));
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    // Only year, month and day are replaced, so the calendar keeps the current time of day and
    // seconds.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month);
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    LogUtil.i(TAG, "currentYear: " + currentYear + ", arg1: " + year);

    //以秒为单位
    long pickerTime = calendar.getTimeInMillis() / 1000;

    // Zero or negative seconds are rejected, and so is anything above 2145887999 seconds, each
    // with its own toast. In both cases the date stays unchanged.
    if (pickerTime <= 0) {
      PromptUtil.showToastMessage(this, getString(R.string.common_starttime_too_small_msg), false);
    } else if (pickerTime > 2145887999L) {
      PromptUtil.showToastMessage(this, getString(R.string.common_starttime_too_large_msg), false);
    } else {
      // Display text, the parse source for buildStartTime and the seconds tag used by the picker
      // are all updated together, so they cannot disagree.
      startDateTv.setText(DateUtil.getYearMonthDayWeekString(context, pickerTime, '/'));
      completeDataTv = DateUtil.getYearMonthDayWeekString(context, pickerTime, false, false);
      startDateTv.setTag(pickerTime);
    }
  }

  @Override
  public void onDurationSet(DurationPicker view, int hour, int minute) {
    // A zero duration is raised to 0:15 and 23:59 is lowered to 23:45, each with a toast. Other
    // values are shown as chosen.
    if (hour == 0 && minute == 0) {
      Toast.makeText(context, context.getString(R.string.conf_time_no_zero), Toast.LENGTH_SHORT).show();
      minute = 15;
    } else if (hour == 23 && minute == 59) {
      Toast.makeText(context, context.getString(R.string.conf__max_time), Toast.LENGTH_SHORT).show();
      minute = 45;
    }
    durationEdt.setText(DateUtil.getDurationString(this, hour, minute));
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    int id = v.getId();
    LogUtil.d(TAG, "onEditorAction -> view.id = %d, actionId = %d", id, actionId);
    // Returning false lets the framework apply its default handling for the editor action.
    if (actionId == R.id.add_conf_subject_et) {
      return true;
    } else if (actionId == R.id.add_conf_remark) {
      return true;
    }
    return false;
  }

  /**
   * 以会议时区构建开始时间的日历
   */
  private Calendar buildStartTimeCalendar() {
    // Wraps the form start, in seconds, as a calendar in the conference zone. The recurrence label
    // and CycleRoleActivity read it. timezone must already be set, which
    // updateCycleRoleSettingView makes sure of.
    long repeatStartTimeStamp = buildStartTime();
    Calendar repeatStartCalendar = Calendar.getInstance(TimeZone.getTimeZone(mEditConference.timezone));
    repeatStartCalendar.setTimeInMillis(repeatStartTimeStamp * 1000);
    return repeatStartCalendar;
  }

  /**
   * 拼接日期与时间，转成时间戳
   * @return 单位s
   */
  private long buildStartTime() {

    StringBuilder startTimeBuilder = new StringBuilder();
    // Takes the first token of completeDataTv, joins it to the start time text with a space and
    // parses the result with DateUtil.string2LongDate. The millisecond value is divided down to
    // seconds.
    String realDateString = completeDataTv.trim().split(COMMON_SPACE_SPLIT)[0];
    startTimeBuilder.append(realDateString).append(COMMON_SPACE_SPLIT).append(
        startTimeEdt.getText().toString().trim());
    long startTime = DateUtil.string2LongDate(startTimeBuilder.toString()).getTime() / 1000;
    return startTime;
  }

  private long getStartTime() {

    StringBuilder startTimeBuilder = new StringBuilder();
    // Unlike buildStartTime, this reads the displayed date text and parses with
    // DateUtil.date2Long. It is only used for the busy-state window.
    String realDateString = startDateTv.getText().toString().split(COMMON_SPACE_SPLIT)[0];
    startTimeBuilder.append(realDateString).append(COMMON_SPACE_SPLIT).append(
        startTimeEdt.getText().toString().trim());
    long startTime = DateUtil.date2Long(startTimeBuilder.toString()).getTime() / 1000;

    return startTime;
  }

  private void fillConferenceObject() {

    String tempConfTitle = confSubjectTextView.getText().toString().trim();
    // Subjects longer than 100 characters are cut to their first 100, so a 120-character title is
    // sent as its first 100.
    if (tempConfTitle.length() > 100) {
      tempConfTitle = tempConfTitle.substring(0, 100);
    }
    mEditConference.confName = tempConfTitle;// 会议名称
    mEditConference.confAddress = confAddressEditText.getText().toString().trim();// 会议地址

    mEditConference.isGnetConf = isGnetConfCheckBox.isChecked();// 是否为云会议
    mEditConference.isWholeDayConf = isWholeDayConfBox.isChecked();// 是否是全天会议
    // The start is rebuilt from the current fields at send time, so any picker change made before
    // sending is included.
    mEditConference.startTime = buildStartTime();// 开始时间
    if (mEditConference.isWholeDayConf ) {// 全天会议
      mEditConference.startTime = DateUtil.getSomeDay00Time(mEditConference.startTime);// 全天会议启示时间从0点开始
    }
    if (mEditConference.isWholeDayConf) {
      // Ends at one second before DateUtil.addDays(start, 1), matching the window used for the
      // busy query and the resource screen.
      mEditConference.endTime = DateUtil.addDays(mEditConference.startTime, 1) - 1;// 全天会议终止时间到0点前1秒
    } else {
      int[] durations = DateUtil.getDuration(durationEdt.getText().toString().trim());
      long duration = durations[0] * 3600 + durations[1] * 60;
      mEditConference.endTime = mEditConference.startTime + duration;// 将时长转换成会议结束时间
    }
    mEditConference.importance = importanceSwitch.isChecked();// 是否标记为重要
    String rawDateString = completeDataTv.trim();
    Log.i(TAG, "startDateTv: " + startDateTv.getText().toString()
        + ", length: " + rawDateString.length() + ",rawDateString: " + rawDateString);

    mEditConference.confDesc = remarkEditText.getText().toString().trim();// 备注信息
    // The host is the shared user when one is set, and the logged-in user otherwise.
    mEditConference.hosterID = (mShareUserId == 0) ? MyApplication.getInstance().getLoginUserId() : mShareUserId;

    Contacter contacter = ContacterMgr.getInstance().getContacter(mEditConference.hosterID);
    // When the host is not in the contact cache, the logged-in user's name is used.
    if (contacter == null) {
      mEditConference.hosterName = MyApplication.getInstance().getUser().realName;
    } else {
      mEditConference.hosterName = contacter.realName;
    }
  }

  private String getDefaultConfName() {
    String hostName;
    // A shared host missing from the contact cache yields the subject with an empty name.
    if (mShareUserId > 0) {
      Contacter contacter = ContacterMgr.getInstance().getContacter(mShareUserId);
      hostName = contacter != null ? contacter.realName : "";
    } else {
      hostName = MyApplication.getInstance().getUser().realName;
    }
    return getString(R.string.whos_conferences_subject, hostName);
  }

  private void sendConference() {
    // 1.fill conference object from UI
    fillConferenceObject();

    // 2.send conference by net
    if (!mIsEditMode) {
      // Create mode sends at once and skips the recurrence-change check below.
      new LaunchConferenceTask(EVENT_CREATE_CONF).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
      return;
    }

    // 编辑模式下, 有排除项的重复性会议更改了重复性设置, 给予提示
    if (mSrcConference != null && mEditConference != null
        && mSrcConference.isRecurrent && !VerifyUtil.isNullOrEmpty(mSrcConference.reConfExcludeList)) {
      if (!mSrcConference.isSameCycleRole(mEditConference)) {
        PromptUtil.showCustomAlertMessage(context.getString(R.string.common_prompt_dialog_title),
            context.getString(R.string.conf_cycle_role_update_msg),
            context.getString(R.string.common_confirm_btn_title),
            context.getString(R.string.common_cancel_btn_title),
            context, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                new LaunchConferenceTask(EVENT_EDIT_CONF).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
              }
            }, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {

              }
            }, false);
        return;
      }
    }
    // Reached when there is no snapshot, no exclusions or an unchanged rule, and the update is
    // sent without asking.
    new LaunchConferenceTask(EVENT_EDIT_CONF).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
  }

  /**
   * 保存用户输入内容，作为历史
   */
  public void saveHistoryInput() {
    // Collects the trimmed subject, address and remark under their keys. The custom participant
    // key never receives a value here, so it is always skipped.
    Map<String, List<String>> keyMap = new HashMap<>();
    for (int i = 0; i < keyArray.length; i++) {
      String key = keyArray[i];
      String inputValue = null;
      List<String> inputValueList = new ArrayList<>();
      if (key.equals(CONFSUBJECT)) {
        inputValue = String.valueOf(confSubjectTextView.getText()).trim();
      } else if (key.equals(CONFADRESS)) {
        inputValue = String.valueOf(confAddressEditText.getText()).trim();
      } else if (key.equals(CONFCUNTOMPART)) {
        // 自定义参会人不从界面读取
      } else if (key.equals(CONFREMARK)) {
        inputValue = String.valueOf(remarkEditText.getText()).trim();
      }

      // Empty fields are not stored, and nothing is saved when every field is empty.
      if (VerifyUtil.isNull(inputValue)) {
        continue;
      }
      
      if (key.equals(CONFCUNTOMPART)) {
        inputValueList = Arrays.asList(inputValue.split(";"));
      } else {
        inputValueList.add(inputValue);
      }

      keyMap.put(key, inputValueList);
    }

    if (!VerifyUtil.isNullOrEmpty(keyMap)) {
      //保存历史输入，添加词典
      new SaveHistoryInputTask(keyMap).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
      // Address history is written only when the address text is non-empty and a structured
      // address exists, meaning it was chosen on the location screen.
      if (!TextUtils.isEmpty(confAddressEditText.getText().toString().trim())) {
        if (mEditConference.addressInfoEntity != null) {
          new SaveHistoryAddressTask(mEditConference.addressInfoEntity).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
        }
      }
    }
  }

  private void readHistoryInput() {
    // Loads history for all four keys in the background and attaches autocomplete suggestions when
    // the read succeeds.
    new ReadHistoryInputTask(this, keyArray, new OnTaskFinishListener<ReturnMessage>() {
      @Override
      public void onFinish(ReturnMessage result) {
        if (result.isSuccessFul() && result.body != null) {
          addAdapter(result);
        }
      }
    }).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
  }

  private void addAdapter(ReturnMessage result) {
    // Only the subject and remark fields get adapters. Entries for other keys, or with empty value
    // lists, are ignored.
    HashMap<String, List<String>> historyInputMap = (HashMap<String, List<String>>)result.body;
    if (VerifyUtil.isNullOrEmpty(historyInputMap)) {
      return;
    }

    String key;
    List<String> valueList;
    for (Map.Entry<String, List<String>> entry : historyInputMap.entrySet()) {
      key = entry.getKey();
      valueList = entry.getValue();
      if (VerifyUtil.isNullOrEmpty(valueList)) {
        continue;
      }

      HistoryInputAdapter adapter = new HistoryInputAdapter(this, R.layout.common_autocomplete_item, valueList);
      if (key.equals(CONFSUBJECT)) {
        confSubjectTextView.setAdapter(adapter);
      } else if (key.equals(CONFREMARK)) {
        remarkEditText.setAdapter(adapter);
      }
    }
  }

  @Override
  public void onSizeChange(boolean sizeChange, int w, int h) {
  }

  private void sendConfViewClick() {
    // An empty subject asks for confirmation first, and confirming still sends with the empty
    // subject. A valid subject sends straight away.
    if (!checkUi()) {
      PromptUtil.showAlertMessage(null,
          getString(R.string.add_conference_ui_check), context,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              sendConference();
            }
          }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
          }, false);
    } else {
      sendConference();
    }
    // History is saved right after the click, without waiting for the confirmation dialog or the
    // server result.
    saveHistoryInput();
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.common_complete_btn) {// 完成
      sendConfViewClick();

    } else if (viewId == R.id.addenders_linearlayout) {
      // 清空已选数据并重新填充后显示已选参与人列表
      List<Object> newList = new ArrayList<>();
      Collection<Object> choosed = mChoosedMap.values();
      newList.addAll(choosed);
      newList.addAll(mEmailPhoneParts);

      if (!VerifyUtil.isNullOrEmpty(newList)) {
        Intent intent = new Intent(context, SelectedListActivity.class);
        SelectedDataStore.getIntance().clear();
        for (Object object : newList) {
          SelectedDataStore.getIntance().addCheckedUIData(object);
          SelectedDataStore.getIntance().addCheckedRealData(object);
        }
        intent.putExtra("extra_is_start_from_select", false);
        intent.putExtra("extra_actionbar_title", R.string.contact_added_parts);
        startActivity(intent);
      }
    } else if (viewId == R.id.common_back_btn) {
      this.onBackPressed();
    } else if (viewId == R.id.add_conf_operation_img) {
      startSelectContacter();
    } else if (viewId == R.id.subject_clear_btn) {
      subjectClearBtn.setVisibility(View.GONE);
      confSubjectTextView.setText("");
    } else if (viewId == R.id.remarks_clear_btn) {
      remarkClearBtn.setVisibility(View.GONE);
      remarkEditText.setText("");
    } else if (viewId == R.id.address_relative) {
      // Passes the current address, when there is one, so the location screen opens on it.
      Intent addressInt = new Intent(this, ConferenceLocationActivity.class);
      if (mEditConference.addressInfoEntity != null) {
        addressInt.putExtra("extra_conf_address", mEditConference.addressInfoEntity);
      }
      startActivityForResult(addressInt, REQUEST_INPUT_LOCATION_CODE);
    } else if (viewId == R.id.conf_device_ly) {
      Intent deviceInt = new Intent(this, ConferenceRoomDeviceActivity.class);
      if (mEditConference.devices != null) {
        deviceInt.putExtra("extra_conf_device", mEditConference.devices);
      }
      if (mEditConference.equips != null) {
        deviceInt.putExtra("extra_conf_equip", mEditConference.equips);
      }
      // The resource screen gets the current selection and the same time window as
      // fillConferenceObject, so it can show what is free for these times.
      long startTime = buildStartTime();
      long endTime;
      if (isWholeDayConfBox.isChecked()) {//全天会议
        startTime = DateUtil.getSomeDay00Time(startTime);//全天会议启示时间从0点开始
        endTime = DateUtil.addDays(startTime, 1) - 1;//全天会议终止时间到0点前1秒
      } else {
        int[] durations = DateUtil.getDuration(durationEdt.getText().toString().trim());
        long duration = durations[0] * 3600 + durations[1] * 60;
        endTime = startTime + duration;//将时长转换成会议结束时间
      }
      deviceInt.putExtra("extra_conf_startTime", startTime);
      deviceInt.putExtra("extra_conf_endTime", endTime);
      deviceInt.putExtra("extra_event_id", mEditConference.eventID);
      startActivityForResult(deviceInt, REQUEST_INPUT_DEVICE_CODE);
    } else if (viewId == R.id.advanced_setting_ly) {
      // Toggles the advanced settings and turns the arrow with the matching animation.
      if (advancedSettingDetailLy.getVisibility() == View.VISIBLE) {
        AnimationUtil.startCommonSettingAnimation(context, tipsArrow, R.anim.share_iv_down);
        advancedSettingDetailLy.setVisibility(View.GONE);
      } else {
        AnimationUtil.startCommonSettingAnimation(context, tipsArrow, R.anim.share_iv_up);
        advancedSettingDetailLy.setVisibility(View.VISIBLE);
      }
    } else if (viewId == R.id.time_zone_ly) {
      // 时区暂不支持修改
    } else if (viewId == R.id.cycle_property_ly) {
      // The recurrence screen gets the current rule, when there is one, and the start calendar
      // used to describe it. Its result arrives under REQUEST_CYCLE_ROLE_CODE.
      Intent intent = new Intent();
      if (mEditConference != null && mEditConference.recurrentprop != null) {
        intent.putExtra("extra_recurrent_conf_property", mEditConference.recurrentprop);
      }
      intent.putExtra("extra_repeat_start_time", buildStartTimeCalendar());
      intent.setClass(context, CycleRoleActivity.class);
      startActivityForResult(intent, ConferenceConstants.REQUEST_CYCLE_ROLE_CODE);
    } else if (viewId == R.id.cycle_property_end_date_ly) {
      // The end-date screen opens only when a recurrence exists, since its result is dropped
      // otherwise.
      if (mEditConference.recurrentprop != null) {
        Intent intent = new Intent();
        if (mEditConference != null && mEditConference.recurrentprop != null) {
          intent.putExtra("extra_repeat_end_time", mEditConference.recurrentprop.repeatEndTime);
        }
        intent.setClass(context, RepeatEndDateActivity.class);
        startActivityForResult(intent, ConferenceConstants.REQUEST_REPEAT_END_DATE_CODE);
      }
    }
  }

  public void startSelectContacter() {
    Intent intent = new Intent();
    intent.setClass(this, SelectContacterActivity.class);

    // 获取是否允许邀请邮箱发起的参会人员 (创建会议时使用会议参数中的配置, 编辑会议使用已存在会议的配置)
    boolean allowExtAttend = true;
    // Editing uses the stored conference's permission to invite external participants. Creating
    // uses the account configuration, and stays true when the user or config is missing.
    if (mIsEditMode && mEditConference != null) {
      allowExtAttend = mEditConference.allow_ext_attend;
    } else {
      UserInfo user = MyApplication.getInstance().getUser();
      if (user != null && user.config != null) {
        allowExtAttend = user.config.canInivitEmailParticipant();
      }
    }
    intent.putExtra("extra_select_from", new SelectFromAddConfPart(getClass(), allowExtAttend));
    intent.putExtra("extra_judge_change_title", true);
    List<Integer> userIdArrayList = new ArrayList<Integer>();
    List<Integer> discussIdArrayList = new ArrayList<Integer>();

    // Contacts and discussions already chosen are passed as id arrays and external entries as a
    // list, so the selection screen can open preselected.
    Iterator<Object> iterator = mChoosedMap.values().iterator();
    Object obj;
    while (iterator.hasNext()) {
      obj = iterator.next();
      if (obj instanceof Contacter) {
        Contacter contacter = (Contacter) obj;
        userIdArrayList.add(contacter.userID);
      } else if (obj instanceof Discussion) {
        Discussion discussion = (Discussion) obj;
        discussIdArrayList.add(discussion.ID);
      }
    }

    if (!VerifyUtil.isNullOrEmpty(userIdArrayList)) {
      intent.putExtra("extra_userid_list", listToArray(userIdArrayList));
    }

    if (!VerifyUtil.isNullOrEmpty(discussIdArrayList)) {
      intent.putExtra("extra_groupid_list", listToArray(discussIdArrayList));
    }

    if (!mEmailPhoneParts.isEmpty()) {
      intent.putExtra("extra_email_phone_list", (Serializable)mEmailPhoneParts);
    }
    startActivityForResult(intent, ConferenceConstants.REQUEST_CODE_GET_CONTECT);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    mEditConference.isGnetConf = isChecked;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int viewId = v.getId();
    if (viewId == R.id.add_conf_scrollview) {
      // Touching the scroll area hides the soft keyboard.
      hideSoftInputPanel(rootView);
    } else if (viewId == R.id.conference_start_time) {
      // Pickers open only on ACTION_UP, so one tap opens one dialog. They stay closed in whole-day
      // mode or while another picker is showing.
      if (!mEditConference.isWholeDayConf && !mTimeDateDurationShowing) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          showStartTimePickerDialog();
        }
      }

    } else if (viewId == R.id.conference_start_date) {
      if (!mTimeDateDurationShowing) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          mTimeDateDurationShowing = true;
          Long startTime = (Long) startDateTv.getTag();
          Calendar calendar = Calendar.getInstance();
          // A missing or zero tag opens the picker on today. Otherwise the tag's seconds are
          // turned into milliseconds.
          if (startTime != null && startTime.longValue() != 0L) {
            calendar.setTimeInMillis(startTime * 1000);
          }
          int year = calendar.get(Calendar.YEAR);
          int month = calendar.get(Calendar.MONTH);
          int day = calendar.get(Calendar.DAY_OF_MONTH);
          DatePickerDialog datePickerDialog = new DatePickerDialog(context,
              DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day);

          if (datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
          }

          datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              mTimeDateDurationShowing = false;
            }
          });

          datePickerDialog.show();
          hackDialogTitle(datePickerDialog);
        }
      }
    } else if (viewId == R.id.add_conf_duration_et) {
      if (!mEditConference.isWholeDayConf && !mTimeDateDurationShowing) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          showDurationTimePickerDialog();
        }
      }
    } else if (viewId == R.id.add_conf_linerlayout) {
      // Making the container focusable and requesting focus takes focus away from the subject and
      // remark fields, which runs their unfocused styling.
      addConfLinerlayout.setFocusable(true);
      addConfLinerlayout.setFocusableInTouchMode(true);
      addConfLinerlayout.requestFocus();
    }
    return false;
  }

  private void hackDialogTitle(Dialog dialog) {
    if (null == dialog) {
      return;
    }
    // Looks up the platform's alert title id by name at runtime. When no such view exists, the
    // title keeps its colour.
    int titleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
    TextView alertTitle = (TextView) dialog.findViewById(titleId);
    if (null != alertTitle) {
      alertTitle.setTextColor(dialog.getContext().getResources().getColor(R.color.holo_blue_light));
    }
  }

  public void showDurationTimePickerDialog() {
    mTimeDateDurationShowing = true;
    int initHour = DEFAULT_CONF_DURATION_HOUR;
    int initMinute = DEFAULT_CONF_DURATION_MINUTE;
    int[] duration = DateUtil.getDuration(durationEdt.getText().toString().trim());
    // Falls back to 1:00 unless the duration text yields exactly two numbers.
    if (duration.length == 2) {
      initHour = duration[0];
      initMinute = duration[1];
    }


    TimePickerDialog dialog;
    dialog = new IntervalTimePickDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker view, int hour, int minute) {
        // The chosen hour and minute go through onDurationSet, which applies the 0:00 and 23:59
        // limits.
        onDurationSet(null, hour, minute);
      }
    }, initHour, initMinute, true, 5);

    dialog.setTitle(getString(R.string.add_confrence_duration_dialog_title));
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        mTimeDateDurationShowing = false;
      }
    });
    dialog.show();
    hackDialogTitle(dialog);
  }

  public void showStartTimePickerDialog() {
    mTimeDateDurationShowing = true;

    String startTime = (String) startTimeEdt.getTag();

    int mHourOfDay;
    int mMinute;
    // An empty tag opens the picker at the next whole hour. Otherwise the "H:m" tag is split at
    // the colon into hour and minute.
    if (TextUtils.isEmpty(startTime)) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(DateUtil.getNextWholePointTime());
      mHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
      mMinute = calendar.get(Calendar.MINUTE);
    } else {
      String[] times = startTime.split(":");
      mHourOfDay = Integer.parseInt(times[0]);
      mMinute = Integer.parseInt(String.format("%d", Integer.parseInt(times[1])));
    }

    TimePickerDialog dialog = null;
    dialog = new IntervalTimePickDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePicker view, int hour, int minute) {
        String minuteString = String.format("%02d", minute);
        String updatedDateString = String.format("%s:%s", hour, minuteString);
        startTimeEdt.setText(updatedDateString.toString());
        startTimeEdt.setTag(String.format("%s:%s", hour, minute));
      }
    }, mHourOfDay, mMinute, true, 5);

    // Unlike the duration picker, this one closes when touched outside. Its dismiss listener still
    // clears the guard flag.
    dialog.setCanceledOnTouchOutside(true);
    dialog.setTitle(getString(R.string.add_conference_start_time_dialog_title));
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        mTimeDateDurationShowing = false;
      }
    });
    dialog.show();
    hackDialogTitle(dialog);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only the first row of the list starts participant selection.
    if (position == 0) {
      startSelectContacter();
    }
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
  }

  private int[] listToArray(List<Integer> intList) {
    // Unboxes the list into an int array of the same length for the Intent extras.
    int[] ids = new int[intList.size()];
    for (int i = 0; i < intList.size(); i ++) {
      ids[i] = intList.get(i);
    }
    return ids;
  }


  /**
   * 创建、编辑会议以及查询参与人信息的任务
   */
  class LaunchConferenceTask extends AsyncTask<Object, Void, ReturnMessage> {

    /**
     * Progress dialog for create and edit only. It is shown in onPreExecute and dismissed in
     * onPostExecute.
     */
    Dialog pDialog;
    int mEvent;

    public LaunchConferenceTask(int event) {
      mEvent = event;
    }

    /**
     * Builds the contact map sent to the server. Only Contacter entries are returned, and
     * Discussion entries are left out of it.
     */
    private Map<Integer, Contacter> formatContactor(Map<Integer, Object> choosedMap) {
      Map<Integer, Contacter> mChoosedContacters = new HashMap<Integer, Contacter>();
      List<Integer> groupIdList = new ArrayList<Integer>();
      for (Map.Entry<Integer, Object> entry : choosedMap.entrySet()) {
        Object obj = entry.getValue();
        Integer key = entry.getKey();
        if (obj instanceof Contacter) {
          if (!mChoosedContacters.containsKey(key)) {
            mChoosedContacters.put(key, (Contacter) obj);
          }
        } else if (obj instanceof Discussion) {
          Discussion discussion = (Discussion) obj;
          groupIdList.add(discussion.ID);
        }
      }
      return mChoosedContacters;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ReturnMessage doInBackground(Object... params) {
      // Unknown event codes return this empty message unchanged.
      ReturnMessage rm = new ReturnMessage();
      int userId = MyApplication.getInstance().getLoginUserId();
      switch (mEvent) {
        case EVENT_EDIT_CONF:// 编辑会议
          // Sends the edited conference with the internal contacts, external entries and edit
          // type, whole series or single occurrence.
          rm = ConferenceMgrImpl.getInstance().updateConf(
              userId, mShareUserId, mEditConference, formatContactor(mChoosedMap), mEmailPhoneParts, mEditType);

          break;
        case EVENT_CREATE_CONF:// 创建会议
          // Creation sends null where the update call takes the edit type, so no edit type is
          // sent.
          rm = ConferenceMgrImpl.getInstance().createConf(
              userId, mShareUserId, mEditConference, formatContactor(mChoosedMap), null, mEmailPhoneParts);

          break;
        // 根据讨论组ID请求成员信息
        case EVENT_QUERY_DISCUSSION_AND_CONTACTER:
          // The discussion id arrives as a boxed Integer and is unboxed by the cast.
          int relateDiscussionID = (int) params[0];
          rm = UCClient.getInstance().requestDiscussionInfo(relateDiscussionID, 0);
          if (rm != null && rm.isSuccessFul()) {
            mDiscussion = (Discussion) rm.body;
            if (mDiscussion.memberList != null && !mDiscussion.memberList.isEmpty()) {
              int[] ids = new int[mDiscussion.memberList.size()];
              int count = 0;
              for (MemberInfo m : mDiscussion.memberList) {
                // Only members whose joinState is 0 are looked up. The id array is trimmed to that
                // count before the query.
                if (m.joinState == 0) {
                  ids[count++] = m.userID;
                }
              }

              // The discussion result is replaced by the contact lookup result, so onPostExecute
              // receives a list of contacters. With no joined member there is nothing to look up.
              if (count > 0) {
                rm = ContacterMgr.getInstance().getContacterList(AddConferenceActivity.this, Arrays.copyOf(ids, count));
              }
            }
          }
          break;
        // 根据ID列表请求通讯录信息
        case EVENT_QUERY_CONTACTER_BY_IDS:
          // The contact lookup takes the int array passed to executeOnExecutor.
          int[] contacterIds = (int[])params[0];
          rm = ContacterMgr.getInstance().getContacterByIds(context, contacterIds);
          break;
        default:
          break;
      }
      return rm;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(ReturnMessage result) {
      super.onPostExecute(result);
      Conference tempConference;
      switch (mEvent) {
        case EVENT_CREATE_CONF:
          // The progress dialog is closed before the outcome is handled, whether it succeeded or
          // failed.
          if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
          }

          if (result.isSuccessFul()) {
            Toast.makeText(context, R.string.add_confrence_success, Toast.LENGTH_SHORT).show();
            // Creation success closes the screen without setting a result, so the caller sees
            // whatever result was set earlier.
            finish();
          } else {
            showErrorMsg(result.errorCode, result.body);
          }
          break;

        case EVENT_EDIT_CONF:
          if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
          }
          if (result.isSuccessFul() && result.body != null) {
            tempConference = (Conference) result.body;
            Toast.makeText(context, R.string.edit_confrence_success, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("extra_event_id", tempConference.eventID);
            // For a whole-series edit of a recurrent conference, the caller gets start time -1, or
            // 0 when updFlag has bit value 4 set. Any other edit returns the saved conference's
            // start time.
            if (tempConference.isRecurrent && mEditType == 0) {
              long st = -1;
              if ((tempConference.updFlag & 4) > 0) {
                st = 0L;
              }
              intent.putExtra("extra_conference_start_time", st);
            } else {
              intent.putExtra("extra_conference_start_time", tempConference.startTime);
            }

            // Only a successful edit returns RESULT_OK, with the event id and start time extras.
            setResult(RESULT_OK, intent);
            finish();
          } else {
            showErrorMsg(result.errorCode, result.body);
          }
          break;
          // 请求讨论组和通讯录成员信息后, 刷新页面
        case EVENT_QUERY_DISCUSSION_AND_CONTACTER:
          if (result.isSuccessFul()) {
            // When no member had joined, the body is still the Discussion, not a List, so the
            // check yields null and the selection is left alone.
            List<Contacter> contacters = result.body instanceof List ? (List<Contacter>) result.body : null;
            if (mChoosedMap != null && contacters != null) {
              refreshContacterListData(contacters);
            }
          } else {
            LogUtil.w(TAG, "query discussion member failure, errorCode: %d", result.errorCode);
          }
          break;
        case EVENT_QUERY_CONTACTER_BY_IDS:
          if (result.isSuccessFul()) {
            // The merge is skipped when the map was cleared in onDestroy or the body is null.
            List<Contacter> contacters = (List<Contacter>) result.body;
            if (mChoosedMap != null && contacters != null) {
              refreshContacterListData(contacters);
            }
          } else {
            LogUtil.w(TAG, "query discussion member failure, errorCode: %d", result.errorCode);
          }
          break;
        default:
          break;
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Only create and edit show progress. Contact lookups run without a dialog.
      switch (mEvent) {
        case EVENT_CREATE_CONF:
          pDialog = PromptUtil.showProgressMessage(
              context.getString(R.string.conf_creating_msg), context, null);
          break;

        case EVENT_EDIT_CONF:
          pDialog = PromptUtil.showProgressMessage(
              context.getString(R.string.conf_updating_msg), context, null);
          break;
        default:
          break;
      }
    }

    /**
     * Maps the server error code to a prompt. A missing grant relationship closes the screen, a
     * failed resource check lists the rejected resources, and any unlisted code shows the network
     * timeout message.
     */
    private void showErrorMsg(int errorCode, Object body) {
      LogUtil.i(TAG, "errCode : " + errorCode);
      switch (errorCode) {
        case ErrorCodeConstants.CONFERENCE_GRANT_RELATIONSHIP_NOTEXIST:
          AddConferenceActivity.this.finish();
          break;
        case ErrorCodeConstants.DATABASE_CONNECTION_ERRORCODE:
        case ErrorCodeConstants.DATABASE_LOCKED_ERRORCODE:
        case ErrorCodeConstants.DATABASE_SQLEXCEPTION_ERRORCODE:
        case ErrorCodeConstants.DATABASE_CURSOR_ERRORCODE:
          PromptUtil.showProgressResult(context, context.getString(R.string.common_query_db_fail), 157, null);
          break;
        case ErrorCodeConstants.ERROR_CREATE_CONF_ERROR:
          PromptUtil.showProgressResult(context, context.getString(R.string.add_confrence_failed), 50505, null);
          break;
        case ErrorCodeConstants.ERROR_START_TIME_ERROR:
        case ErrorCodeConstants.ERROR_EDIT_START_TIME_ERROR:
          PromptUtil.showProgressResult(context, context.getString(R.string.common_startime_msg), 50502, null);
          break;
        case 10443:
          PromptUtil.showProgressResult(context, context.getString(R.string.common_conf_name_too_large), 10443, null);
          break;
        case ErrorCodeConstants.RESULT_SMALL_GROUP_MEMBERCOUNT_REACH_LIMIT:
          PromptUtil.showProgressResult(context, context.getString(R.string.conf_part_reach_limit), 50505, null);
          break;
        case ErrorCodeConstants.ERROR_END_DATE_ERROR:
          PromptUtil.showProgressResult(context, context.getString(R.string.error_end_date_error), 50505, null);
          break;
        case ErrorCodeConstants.UCC_NONETWORK_ERRORCODE:
          PromptUtil.showProgressResult(context, context.getString(R.string.common_network_error_msg), 170, null);
          break;
        case ErrorCodeConstants.CONFERENCE_NO_PERSSION:
          PromptUtil.showProgressResult(context, context.getString(R.string.conference_no_perssion), 50505, null);
          break;
        case ErrorCodeConstants.ERROR_EDIT_FAILED:
          PromptUtil.showProgressResult(context, context.getString(R.string.conf_detail_edit_fail), 50505, null);
          break;
        case 50802:
          PromptUtil.showProgressResult(context, context.getString(R.string.conf_out_of_date), 50505, null);
          break;
        case ErrorCodeConstants.ERROR_EDIT_CONF_STARTED:
          PromptUtil.showProgressResult(context, context.getString(R.string.conf_is_started), 50505, null);
          break;
        case ErrorCodeConstants.ERROR_EDIT_CONF_NOT_EXIST:
          PromptUtil.showProgressResult(context, context.getString(R.string.edit_conf_is_not_exist), 50505, null);
          break;
        case ErrorCodeConstants.ERROR_EDIT_CONF_IS_OVER:
          PromptUtil.showProgressResult(context, context.getString(R.string.edit_conf_is_over), 50505, null);
          break;
        case ErrorCodeConstants.ERROR_CYCLE_HAS_NO_EVENT_ERROR:
          PromptUtil.showProgressResult(context, context.getString(R.string.conf_cycle_has_no_event), -1, null);
          break;
        case ErrorCodeConstants.CONFERENCE_IN_MEETING:
          PromptUtil.showProgressResult(context, context.getString(R.string.conf_cancel_meeting_join_msg),
                  1055, null);
          break;
        case ErrorCodeConstants.CONFERENCE_CHECK_UMS_FAILED:
          PromptUtil.showProgressResult(context, context.getString(R.string.uc_meeting_check_ums_failed),
              -1, null);
          break;
        case ErrorCodeConstants.CONFERENCE_CHECK_RES_FAILED: {
          Map<String, List<ConferenceDeviceInfo>> resMap = (Map<String, List<ConferenceDeviceInfo>>)body;
          List<Long> roomIds = new ArrayList<Long>();
          List<Long> equipIds = new ArrayList<Long>();
          StringBuilder invalidResStr = new StringBuilder();
          String showStr;
          String promptInfo;
          // A failed resource check with no detail map is only logged, and no prompt is shown.
          if (resMap == null) {
            LogUtil.i(TAG, "check res failed");
            return;
          }
          // Rejected room and equipment ids are turned into names by matching them against the
          // local catalogue. Ids missing from the catalogue add no name.
          List<ConferenceDeviceInfo> rooms = resMap.get("room");
          List<ConferenceDeviceInfo> equips = resMap.get("equip");
          if (!VerifyUtil.isNullOrEmpty(rooms)) {
            for(int i = 0; i < rooms.size(); i ++) {
              ConferenceDeviceInfo resBean = rooms.get(i);
              for (ConferenceDeviceInfo info : deviceInfos) {
                if (!info.bEquipment &&
                        info.deviceID == resBean.deviceID) {
                  invalidResStr.append(info.deviceName).append("、");
                }
              }
            }
          }

          if (!VerifyUtil.isNullOrEmpty(equips)) {
            for (int i = 0; i < equips.size(); i ++) {
              ConferenceDeviceInfo resBean = equips.get(i);
              for (ConferenceDeviceInfo info : deviceInfos) {
                if (info.bEquipment &&
                        info.equipId == resBean.equipId) {
                  invalidResStr.append(info.equipName).append("、");
                }
              }
            }
          }
          showStr = invalidResStr.toString();
          // Drops the trailing separator left by the last appended name.
          if (!StringUtil.isEmpty(showStr) && showStr.endsWith("、")) {
            showStr = showStr.substring(0, showStr.length() - 1);
          }
          promptInfo = String.format(context.getString(R.string.uc_meeting_res_check_invalid), showStr);
          // The prompt only informs. Its button does nothing, so the user can change the resources
          // or send again.
          PromptUtil.showAlertMessage(null, promptInfo, context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // 不作任何操作，用户可继续举办会议
            }
          }, null, false);
        }
          break;
        case ErrorCodeConstants.ERROR_CANNOT_ADD_OUTCONTACTER:
          PromptUtil.showProgressResult(context, context.getString(R.string.conf_add_outcontacter_limit), -1, null);
          break;
        case ErrorCodeConstants.ERROR_CONF_NOT_HAS_EXT_ATTEND_RIGHT:
          PromptUtil.showProgressResult(context, context.getString(R.string.conf_cannot_invint_ext_attend), -1, null);
          break;
        default:
          PromptUtil.showProgressResult(context, context.getString(R.string.login_network_timeout_msg), -1, null);
          break;
      }
    }
  }

  /**
   * Saves a chosen address to the local history table. A new address is inserted, and a repeated
   * one has its usage count raised.
   */
  class SaveHistoryAddressTask extends AsyncTask<Void, Void, ReturnMessage> {

    private ConfAddress confAddr;

    public SaveHistoryAddressTask(ConfAddress ca) {
      confAddr = ca;
    }

    @Override
    protected ReturnMessage doInBackground(Void... params) {
      ConferenceDAO conferenceDAO = new ConferenceDAO(AddConferenceActivity.this);
      // An existing address is found by its name and street address together.
      ReturnMessage rm = conferenceDAO.queryUsedLocationByUnionKey(confAddr.name, confAddr.address);
      if (rm.isSuccessFul() && rm.body != null) {//历史地址已存在，更新使用次数
        ConfAddress confAddress = (ConfAddress) rm.body;
        // The usage count is incremented before it is passed, so an address used 3 times is stored
        // as 4.
        rm = conferenceDAO.updateHistoryAddressById(confAddress.id, ++confAddress.usedCount);
      } else {//历史地址不存在，插入新的历史数据.
        // A first use is stored with count 1 and the current timestamp.
        confAddr.usedCount = 1;
        confAddr.updTime = DateUtil.getNowTimestamp();
        rm = conferenceDAO.saveHistoryAddress(confAddr);
      }
      return rm;
    }

    @Override
    protected void onPostExecute(ReturnMessage result) {
      super.onPostExecute(result);
      if (result.isSuccessFul()) {
        LogUtil.i(TAG, "SaveHistoryAddressTask->save address success:" + confAddr.toString());
      }
    }
  }

  @Override
  protected void onDestroy() {
    LogUtil.i(TAG, "onDestroy");
    super.onDestroy();
    // The receiver registered in onCreate is removed here so no deletion broadcast reaches a
    // destroyed activity.
    BroadcastUtil.unregisterReceiver(this, receiver);
    if (mChoosedMap != null) {
      // Clearing and nulling the map makes pending lookups that finish later skip their merge,
      // because they check for null first.
      mChoosedMap.clear();
      mChoosedMap = null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
