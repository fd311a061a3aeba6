/*
 * Shows the detail screen of one conference and lets the user answer, forward, edit, copy, cancel
 * or join it. The conference comes either from the launching intent or, by event id, from the
 * local DAO with a server fallback, and every visible area is then rebuilt from the single
 * mConference field by configureOptionButton. Each reload goes through updateUi, which hides the
 * content and runs an EventTask on the common thread pool; its onPostExecute calls
 * configureOptionButton after a successful query. Accept, reject and cancel run as EventTask
 * events too and end in another reload. A broadcast receiver scoped to this event id reloads when
 * the conference changes elsewhere, and taps on the address lead to trip remind creation, removal
 * or a map route that may first wait for a location fix.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.activity.select.SelectContacterActivity;
import com.sellelor.calendarsdk.activity.select.SelectFromConfForward;
import com.sellelor.calendarsdk.base.ConferenceConstants;
import com.sellelor.calendarsdk.base.ErrorCodeConstants;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentHelper;
import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.db.ConferenceDAO;
import com.sellelor.calendarsdk.entity.ConfAddress;
import com.sellelor.calendarsdk.entity.ConfCalendarMgr;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferenceDeviceInfo;
import com.sellelor.calendarsdk.entity.ConferenceMgrImpl;
import com.sellelor.calendarsdk.entity.ConferenceMgrInterface;
import com.sellelor.calendarsdk.entity.ConferencePart;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.TripRemindInfo;
import com.sellelor.calendarsdk.entity.TripRemindMgr;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.listener.OnMenuClickListener;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.thrift.ConfMessageType;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.DimenUtil;
import com.sellelor.calendarsdk.util.GisUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.view.CloudConfPopupWindow;
import com.sellelor.calendarsdk.view.DeviceImageSpan;
import com.sellelor.calendarsdk.view.MarqueeText;
import com.cydelix.sdk.TangInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * 该类为会议消息主界面Activity.
 */
public class ConferenceMsgActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, GisUtil.OnLocateActionListener {

    public static final String TAG = ConferenceMsgActivity.class.getSimpleName();

    public static final int EVENT_CANCEL_CONF = 18;
    public static final int EVENT_JOIN_CONF = 19;
    public static final int EVENT_REJECT_CONF = 20;
    public static final int EVENT_ACCEPT_CONF = 21;
    public static final int EVENT_QUERY_CONF_REFRESH_UI = 24;
    public static final int EVENT_QUERY_DB_RECEIVE_REJECT_COUNT = 33;
    public static final int EVENT_UPDATE_DB_RECEIVE_REJECT_COUNT = 34;
    public static final int EVENT_UPDATE_DB_CONF_SUMMARY = 35;
    public static final int EVENT_UPDATE_DB_CONF_MSG = 36;
    /**
     * Event codes that pick the branch EventTask runs in doInBackground and onPostExecute. The
     * server-refresh code first fetches from the server and, on success, falls through into the
     * same local query as EVENT_QUERY_CONF_REFRESH_UI.
     */
    public static final int EVENT_QUERY_CONF_FROM_SERVER_REFRESH_UI = 37;

    // 上下文
    private Context mInstance;

    /**
     * Title area that processExtras hides while the first query runs; EventTask shows it again
     * when any event completes or is cancelled.
     */
    private ViewGroup normalLayout;

    /**
     * Loading area in the title bar; hidden at once when the intent already carried the
     * conference, otherwise hidden by EventTask on completion or cancel.
     */
    private RelativeLayout loadingLayout;

    // 标题栏（包含返回、更多、分享按钮, 拒接和接受按钮）
    private RelativeLayout mTitleLayout;

    // 返回按钮
    private ImageView mBackButton;

    /**
     * Progress text in the title bar, set to the loading message only when the conference has to
     * be queried by id.
     */
    private TextView titleTileload;

    // 标题栏更多按钮
    private ImageView moreIV;

    // 标题栏分享按钮
    private ImageView shareIV;

    /**
     * Opens the copy-password menu. updateButtonDetails shows it only when isGnetConf is set,
     * confState is not 5 and allow_ext_attend is true.
     */
    private ImageView confPassBtn;

    /**
     * Shown only when canGotoBaiDuMap returns true for the conference, the same test that decides
     * whether an address tap can reach the map.
     */
    private ImageView isMapLocationFlagIV;

    /**
     * Passed with mainLayout to CloudConfPopupWindow when the join button is tapped.
     */
    private View bgTransluteView;

    // 为接受和拒绝提供选择的界面
    private RelativeLayout confStateLayout;

    /**
     * Banner for a settled state: canceled, or the participant's accepted or rejected answer;
     * refreshConfMsg picks the text and visibility.
     */
    private LinearLayout alreadyStateLayout;

    private TextView alreayStateTextView;

    // 主界面
    private RelativeLayout mainLayout;

    // 主界面主体内容
    private ScrollView mContentView;

    // 会议控制按钮区域
    private ViewGroup mButtonPanel;

    // 主题
    private MarqueeText mSubjectTextView;

    // 开始日期
    private TextView mStartDateTextView;

    // 开始星期
    private TextView mStartWeekTextView;

    // 循环规则
    private TextView mCycleRuleTextView;

    // 开始时间
    private TextView mStartTimeTextView;

    // 结束时间
    private TextView mEndTimeTextView;

    // 原始地址
    private TextView mOriAdressTv ;
    
    /**
     * Looked up in initViews; no code in this class writes to it.
     */
    private TextView mPeriodTextView;

    // 位置
    private TextView mAddressTextView;

    // 主持人
    private TextView mHostTextView;

    // 备注
    private TextView mRemarkTextView;

    /**
     * Remark row, hidden when confDesc is empty and shown with the half-width text otherwise.
     */
    private LinearLayout remarkLy;
    /**
     * Address row; a tap leads to the map or trip remind menu, a long press offers to copy the
     * address.
     */
    private LinearLayout addressLy;

    // 会议时间冲突提示
    private LinearLayout confConflictMsgLy;

    // 左侧按钮
    private Button mLeftButton;

    // 右侧按钮
    private Button mRightButton;

    // 长按钮
    private Button mLongButton;

    // 会议详情集
    private Conference mConference;

    // 选中的联系人用户
    private Map<Integer, Contacter> mChoosedList;

    /**
     * Shared manager that performs the accept, reject and cancel calls on EventTask's background
     * thread.
     */
    private ConferenceMgrInterface mConferenceMgrInterface;

    /**
     * Join button; a tap opens CloudConfPopupWindow, and initListener taps it by itself 200 ms
     * after start when extra_show_join_dialog is true.
     */
    private Button mStartConfButton;

    /**
     * Participant row; a tap opens PartStatusActivity with the conference and whether the real
     * user is its host.
     */
    private LinearLayout mPartWidget;

    /**
     * Separator-joined names of all participants except the host, built in configureTipsView.
     */
    private TextView listPersonTv;

    /**
     * Hidden whenever the conference is canceled for the real user.
     */
    private Button reStartConfBtn;

    /**
     * Tip area that holds the settled-state banner, the accept and reject choices and the latest
     * message text; refreshConfMsg and configLastMsgTip(Message) toggle it.
     */
    private RelativeLayout confMsgTipsLy;
    private RelativeLayout confMsgChatLy;
    private RelativeLayout confSummaryMsgLy;

    private TextView newMsgNumTv;
    private TextView newSummaryNumTv;

    /**
     * Counters raised by the broadcast receiver for chat and summary messages that did not come
     * from this user.
     */
    private int confChatNewMsgs;
    private int confSumryNewMsgs;

    private LinearLayout rejectLayout;
    private LinearLayout acceptLayout;

    /**
     * Set by the query task when the DAO reports another conference of the real user overlapping
     * this one's time span; refreshConfMsg shows the conflict row from it.
     */
    private boolean exsistConflictDate = false;

    private View confChatFrameView;
    private View confSummaryFrameView;

    /**
     * Host and participant password texts; a long press on either offers a copy dialog.
     */
    private TextView confHostPwdTV;
    private TextView confPartPwdTV;
    /**
     * Join section. It becomes visible only for isGnetConf conferences, and is hidden again when
     * canceled for the real user, virtual, or viewed through a shared account.
     */
    private RelativeLayout confStartMeetingLy;
    private LinearLayout confPwdLy;
    private LinearLayout hostConfPwdLy;

    /**
     * Total, accepted and rejected participant counts; the accepted and rejected labels are filled
     * only when the real user is the host.
     */
    private TextView mMemberCountTextView;
    private TextView mPartAcceptTextView;

    private TextView mPartRejectTextView;
    /**
     * Set to 1 when the user forwards only this occurrence or chooses either edit option of a
     * recurring conference. While it is 1, change broadcasts and plain onNewIntent calls do not
     * reload; onResume, every edit result and a forwardType 1 intent set it back to -1.
     */
    private int editConfType = -1;

    /**
     * Latest reply or cancel message text, shown only to the host by configLastMsgTip(Message) and
     * hidden when the conference is canceled.
     */
    private TextView mConfNewMsgTipTv;

    /**
     * Unread badge on the participant row; tapping the row hides it when it holds a positive
     * number.
     */
    private TextView mPartCountUnread;

    /**
     * Inflated anew on every tap of the more button; updatePopMenuContext reads it, so
     * showMorePopupWindow must assign it before calling that method.
     */
    private LinearLayout mPopview;
    private PopupWindow morePopWindow;
    private TextView editConfText;
    private TextView restartConfTv;

    private TextView acceptText;
    private TextView rejectText;
    private TextView deleteConfText;
    private TextView copyConfText;

    private ProgressDialog mProgressDialog;

    /**
     * Room and equipment details from the server. refreshConfDevice fetches only while this list
     * is empty, and a confUpdate broadcast clears it so the next rebuild fetches again.
     */
    private List<ConferenceDeviceInfo> deviceInfos = new ArrayList<ConferenceDeviceInfo>();

    private LinearLayout mConfDeviceLy;
    private TextView mConfDeviceTv;
    /**
     * Time icon: whole-day, recurring (also used for occurrences that have a parent event) or
     * normal, chosen in configureTipsView.
     */
    private ImageView mDateIv;
    private TextView mConfDuringTextView;

    /**
     * Travel-time line and the address icon, switched by updateAddressLv between trip remind and
     * plain address layouts.
     */
    private TextView mTripRemindTv ;
    private ImageView mTripRemindIv ;
    
    /**
     * Shown only when the conference's importance flag is true.
     */
    private ImageView importanceIV;

    /**
     * Last EventTask to reach onPreExecute; the back button cancels it before leaving the screen.
     */
    private EventTask curLoadTask;
    /**
     * True while a trip remind fetch is running, so updateAddressLv starts at most one at a time;
     * it is cleared only on the success path of that fetch.
     */
    private boolean mGettingTripRemind = false ;
    /**
     * Set in onAttachedToWindow; the trip remind fetch, which shows a progress popup, starts only
     * once this is true.
     */
    private boolean mActivityAttached = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conf_msg);

        // Order matters: initData creates the empty state, initViews binds the views that
        // processExtras writes to, and processExtras sets eventId, which registerConfMsgReceiver
        // uses to scope its broadcast filters.
        initData();
        initViews();
        processExtras();

        // 注册接受数据更新的广播
        registerConfMsgReceiver();
        initListener();
    }

    private void initListener() {
        mPartWidget.setOnClickListener(this);
        mStartConfButton.setOnClickListener(this);
        confMsgChatLy.setOnClickListener(this);
        confSummaryMsgLy.setOnClickListener(this);
        mRemarkTextView.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        acceptLayout.setOnClickListener(this);
        rejectLayout.setOnClickListener(this);
        confHostPwdTV.setOnLongClickListener(this);
        confPartPwdTV.setOnLongClickListener(this);
        addressLy.setOnLongClickListener(this);

        shareIV.setOnClickListener(this);
        moreIV.setOnClickListener(this);
        confPassBtn.setOnClickListener(this);
        mStartConfButton.setOnClickListener(this);
        reStartConfBtn.setOnClickListener(this);
        addressLy.setOnClickListener(this);
        
        // A launch extra can ask for the join dialog; the tap is posted 200 ms later rather than
        // run inside onCreate, and any exception while reading the extra is ignored.
        try {
        	if (getIntent().getBooleanExtra("extra_show_join_dialog", false)) {
				mStartConfButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						mStartConfButton.performClick();
					}
				}, 200);
			}
		} catch (Exception e) {
		}
    }

    /**
     * mConference starts as an empty Conference; processExtras then replaces it with the intent
     * extra, which may be null.
     */
    private void initData() {
        mInstance = this;
        mChoosedList = new HashMap<Integer, Contacter>();
        mConference = new Conference();
        mConferenceMgrInterface = ConferenceMgrImpl.getInstance();
    }

    /**
     * Looks up every view once; the rest of the class uses these fields without null checks.
     */
    private void initViews() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.common_action_bar);
        mBackButton = (ImageView) mTitleLayout.findViewById(R.id.common_back_btn);
        mBackButton.setVisibility(View.VISIBLE);
        titleTileload = (TextView) mTitleLayout.findViewById(R.id.common_progress_msg);

        loadingLayout = (RelativeLayout) findViewById(R.id.common_loading_area);
        normalLayout = (ViewGroup) findViewById(R.id.common_title_area);

        ImageView loadingIV = (ImageView) mTitleLayout.findViewById(R.id.common_progress_bar);

        // The title progress animation is the background drawable of the progress image; EventTask
        // starts it in onPreExecute and stops it on completion or cancel.
        mTitleLoadAnim = (AnimationDrawable) loadingIV.getBackground();
        moreIV = (ImageView) findViewById(R.id.common_more_btn);
        shareIV = (ImageView) findViewById(R.id.common_share_btn);
        confPassBtn = (ImageView) findViewById(R.id.conf_password_btn);
        bgTransluteView = findViewById(R.id.translucent_bg_view);
        isMapLocationFlagIV = (ImageView) findViewById(R.id.is_map_location_flag);
        confStateLayout = (RelativeLayout) findViewById(R.id.conf_state_ly);
        alreadyStateLayout = (LinearLayout) findViewById(R.id.conf_msg_already_state_ly);
        alreayStateTextView = (TextView) findViewById(R.id.conf_msg_already_state_tv);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mContentView = (ScrollView) findViewById(R.id.conf_detail_content);
        mSubjectTextView = (MarqueeText) findViewById(R.id.conf_detail_subject);
        listPersonTv = (TextView) findViewById(R.id.conf_person_list);
        mStartDateTextView = (TextView) findViewById(R.id.conf_detail_start_date);
        mStartWeekTextView = (TextView) findViewById(R.id.conf_detail_start_week);
        mCycleRuleTextView = (TextView) findViewById(R.id.conf_detail_cycle_rue);
        mStartTimeTextView = (TextView) findViewById(R.id.conf_detail_start_time);
        mEndTimeTextView = (TextView) findViewById(R.id.conf_detail_end_time);
        mConfDuringTextView = (TextView) findViewById(R.id.conf_during);
        mPeriodTextView = (TextView) findViewById(R.id.conf_detail_period);
        mAddressTextView = (TextView) findViewById(R.id.conf_detail_address);
        mHostTextView = (TextView) findViewById(R.id.conf_detail_host);
        mRemarkTextView = (TextView) findViewById(R.id.conf_detail_remark);
        mButtonPanel = (FrameLayout) findViewById(R.id.conf_detail_conf_control_button);
        mLeftButton = (Button) findViewById(R.id.conf_detail_short_button01);
        mRightButton = (Button) findViewById(R.id.conf_detail_short_button02);
        mLongButton = (Button) findViewById(R.id.conf_detail_long_button);
        mProgressDialog = PromptUtil.createProgressDialog(mInstance);
        mStartConfButton = (Button) findViewById(R.id.conf_msg_start_conf_button);
        mPartWidget = (LinearLayout) findViewById(R.id.conf_member_ly);
        mMemberCountTextView = (TextView) findViewById(R.id.conf_detail_member_count);
        mPartAcceptTextView = (TextView) findViewById(R.id.conf_detail_member_accepted_count);
        mPartRejectTextView = (TextView) findViewById(R.id.conf_detail_member_rejected_count);
        mConfNewMsgTipTv = (TextView) findViewById(R.id.conf_msg_new_msg_tip);
        mPartCountUnread = (TextView) findViewById(R.id.conf_detail_part_count_unread);
        reStartConfBtn = (Button) findViewById(R.id.conf_detail_restart_conf_btn);
        confMsgTipsLy = (RelativeLayout) findViewById(R.id.conf_msg_tips_ly);
        newMsgNumTv = (TextView) findViewById(R.id.conf_msg_chat_num_tv);
        newSummaryNumTv = (TextView) findViewById(R.id.conf_summary_num_tv);
        rejectLayout = (LinearLayout) findViewById(R.id.conf_msg_reject_ly);
        acceptLayout = (LinearLayout) findViewById(R.id.conf_msg_accept_ly);
        confChatFrameView = findViewById(R.id.conf_msg_chat);
        confSummaryFrameView = findViewById(R.id.conf_summary_msg);
        confHostPwdTV = (TextView) findViewById(R.id.conf_msg_host_pwd);
        confPartPwdTV = (TextView) findViewById(R.id.conf_msg_part_pwd);
        confStartMeetingLy = (RelativeLayout) findViewById(R.id.conf_msg_start_conf_button_ly);
        confPwdLy = (LinearLayout) findViewById(R.id.conf_pwd_ly);
        hostConfPwdLy = (LinearLayout) findViewById(R.id.conf_host_pwd_ly);
        addressLy = (LinearLayout) findViewById(R.id.conf_address_ly);
        remarkLy = (LinearLayout) findViewById(R.id.conf_remark_ly);
        confMsgChatLy = (RelativeLayout) findViewById(R.id.conf_msg_chat_ly);
        confSummaryMsgLy = (RelativeLayout) findViewById(R.id.conf_summary_msg_ly);
        confConflictMsgLy = (LinearLayout) findViewById(R.id.conf_conflict_msg_ly);
        importanceIV = (ImageView) findViewById(R.id.importance_iv);
        mConfDeviceLy = (LinearLayout) findViewById(R.id.conf_device_ly);
        mConfDeviceTv = (TextView) findViewById(R.id.conf_device_tv);
        mDateIv = (ImageView) findViewById(R.id.time_label);
        
        mOriAdressTv = (TextView) findViewById(R.id.conf_detail_ori_address);
        mTripRemindTv = (TextView) findViewById(R.id.conf_detail_duration_address);
        mTripRemindIv = (ImageView) findViewById(R.id.address_label);
    }

    /**
     * Uses extra_conference when present and configures at once. Otherwise it shows the loading
     * text, hides the title area and reads the event id, the occurrence start time and the
     * extra_conference_icanlender string; an event id of 0 closes the screen, any other id starts
     * a query.
     */
    private void processExtras() {
        LogUtil.i(TAG, "processExtras->action = %s, data = %s", getIntent().getAction(), getIntent().getData());
        // A positive mShareId makes the screen act for that shared account (see getRealUserId); 0
        // means the logged-in user.
        mShareId = getIntent().getIntExtra("extra_share_id", 0);
        mConference = (Conference) getIntent().getSerializableExtra("extra_conference");
        if (mConference == null) {
            titleTileload.setText(mInstance.getString(R.string.contact_org_loading));
        	normalLayout.setVisibility(View.GONE);
            eventId = getIntent().getLongExtra("extra_event_id", 0);
            startTime = getIntent().getLongExtra("extra_conference_start_time", 0);
            mIcanlender = getIntent().getStringExtra("extra_conference_icanlender");
            // Without an event id nothing can be queried, so the activity is finished.
            if (eventId == 0) {
                finish();
            } else {
                LogUtil.i(TAG, "processExtras: start query...");
                updateUi(EVENT_QUERY_CONF_REFRESH_UI);
            }

        } else {
            eventId = mConference.eventID;
            loadingLayout.setVisibility(View.GONE);
            configureOptionButton();
        }
    }

    /**
     * Identity for host, invite-state and cancel checks: the shared account id when positive,
     * otherwise the logged-in user. The accept, reject and cancel calls get the login id and
     * mShareId as separate arguments instead.
     */
    private int getRealUserId() {
        if (mShareId > 0) {
            return mShareId;
        } else {
            return MyApplication.getInstance().getLoginUserId();
        }
    }

    /**
     * Chat session id of this conference; eventId is cast to int, so only its low 32 bits take
     * part.
     */
    private long getChatSessionID(long eventId) {
        return Message.getChatSessionID(Constants.SESSION_TYPE_CONFERENCE, (int) eventId);
    }

    // 开始取消
    private void startCancel(int cancelType) {
        // cancelType travels as the only task parameter and is read back in doInBackground; the
        // menus pass 0 for the whole conference or series and 1 for this occurrence alone.
        new EventTask(EVENT_CANCEL_CONF).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, cancelType);
    }

    // 开始拒绝
    private void startReject() {
        new EventTask(EVENT_REJECT_CONF).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    // 开始接受
    private void startAccept() {
        new EventTask(EVENT_ACCEPT_CONF).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    // 配置底部操作按钮2
    private void configureOptionButton() {
        // Single point where the whole screen is rebuilt from mConference; it runs when the intent
        // supplied a conference and after every successful query, and finishes the activity when
        // mConference is null.
        LogUtil.i(TAG, " configureOptionButton->");
        if (mConference == null) {
            finish();
        } else {
            configLastMsgTip();
            refreshConfMsg();
            // configureConfPwd runs before configureBottomButton, so a shared account's hiding of
            // the join section overrides the password logic that may have shown it.
            configureConfPwd(mConference);
            configureBottomButton();
            configureTipsView();
            updateButtonDetails();
            refreshConfDevice();
            updateAddressLv();
        }
    }
    
    /**
     * Fetches details for the room and equipment ids stored in devices and equips, but only while
     * deviceInfos is empty, so repeated rebuilds reuse the list. With neither string set the
     * device row is cleared and hidden; a failed fetch leaves both the list and the row unchanged.
     */
    private void refreshConfDevice() {
        if (mConference != null && (!StringUtil.isEmpty(mConference.devices) || !StringUtil.isEmpty(mConference.equips))) {
            if (deviceInfos == null || deviceInfos.size() <= 0) {
                new AsyncTask<Void, Void, ReturnMessage>() {
                    @Override
                    protected ReturnMessage doInBackground(Void... params) {
                    	// getDeviceIdList turns each stored id string into a list of ids; rooms
                    	// and equipment are requested together in one call.
                    	List<Long> roomIds = ConferenceDeviceInfo.getDeviceIdList(mConference.devices);
                    	List<Long> equipIds = ConferenceDeviceInfo.getDeviceIdList(mConference.equips);
                        return UCConfClient.getInstance().listDevicesById(roomIds, equipIds);
                    }

                    @Override
                    protected void onPostExecute(ReturnMessage rm) {
                        if (rm != null && rm.isSuccessFul() && rm.body != null) {
                            deviceInfos = (List<ConferenceDeviceInfo>) rm.body;
                            // The list is handed to ConferenceDeviceInfo.setAllDevice before the
                            // device row is drawn from deviceInfos.
                            ConferenceDeviceInfo.setAllDevice(deviceInfos);
                            updateConfDeviceUI();
                        }
                    }
                }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
            }
        } else {
            mConfDeviceTv.setText("");
            mConfDeviceLy.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the device text as one chip per id, rooms first and then equipment, in stored id
     * order. For each id only the first matching entry is drawn because of the break, so duplicate
     * server entries appear once and ids without an entry draw nothing. Status 2 uses the disabled
     * label and status 0 the deleted label, both on the invalid background.
     */
    private void updateConfDeviceUI() {
        if (mConference != null) {
            if (deviceInfos.isEmpty()) {
                mConfDeviceLy.setVisibility(View.GONE);
            } else {
                mConfDeviceTv.setText("");
                List<Long> roomIds = ConferenceDeviceInfo.getDeviceIdList(mConference.devices);
                for (int i = 0; i < roomIds.size(); i++) {
                	long id = roomIds.get(i);
                    for (ConferenceDeviceInfo info : deviceInfos) {
                        // A room matches on deviceID with bEquipment false and a non-empty
                        // deviceName.
                        if (info != null && !StringUtil.isEmpty(info.deviceName) && !info.bEquipment && info.deviceID == id) {
                            DeviceImageSpan w = null;
                            if (info.deviceStatus == 2) {
                                w = DeviceImageSpan.getDeviceImageSpan(this, mConfDeviceTv, info.deviceName,
                                        getString(R.string.uc_meeting_device_disabled), R.drawable.device_textview_invalid_item_bg);
                            } else if (info.deviceStatus == 0) {
                                w = DeviceImageSpan.getDeviceImageSpan(this, mConfDeviceTv, info.deviceName,
                                        getString(R.string.uc_meeting_device_deleted), R.drawable.device_textview_invalid_item_bg);
                            } else {
                                w = DeviceImageSpan.getDeviceImageSpan(this, mConfDeviceTv, info.deviceName, null,
                                        R.drawable.device_textview_item_bg);
                            }
                            // The two placeholder characters only carry the image span, which
                            // draws the chip in their place; SPAN_EXCLUSIVE_EXCLUSIVE keeps text
                            // appended later out of the span.
                            String spanId = "[]";
                            SpannableString spannableString = new SpannableString(spanId);
                            spannableString.setSpan(w, 0, spanId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mConfDeviceTv.append(spannableString);
                            mConfDeviceLy.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }

                List<Long> equipIds = ConferenceDeviceInfo.getDeviceIdList(mConference.equips);
                for (int i = 0; i < equipIds.size(); i++) {
                	long id = equipIds.get(i);
                    for (ConferenceDeviceInfo info : deviceInfos) {
                        // Equipment matches on equipId with bEquipment true and a non-empty
                        // equipName; the status branches mirror the room ones.
                        if (info != null && !StringUtil.isEmpty(info.equipName) && info.bEquipment
                                && info.equipId == id) {
                            DeviceImageSpan w = null;
                            if (info.equipStatus == 2) {
                                w = DeviceImageSpan.getDeviceImageSpan(this, mConfDeviceTv, info.equipName,
                                        getString(R.string.uc_meeting_device_disabled), R.drawable.device_textview_invalid_item_bg);
                            } else if (info.equipStatus == 0) {
                                w = DeviceImageSpan.getDeviceImageSpan(this, mConfDeviceTv, info.equipName,
                                        getString(R.string.uc_meeting_device_deleted), R.drawable.device_textview_invalid_item_bg);
                            } else {
                                w = DeviceImageSpan.getDeviceImageSpan(this, mConfDeviceTv, info.equipName, null,
                                        R.drawable.device_textview_item_bg);
                            }
                            String spanId = "[]";
                            SpannableString spannableString = new SpannableString(spanId);
                            spannableString.setSpan(w, 0, spanId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mConfDeviceTv.append(spannableString);
                            mConfDeviceLy.setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                }
            }

        }
    }

    /**
     * Redraws the address once the window exists, so a trip remind fetch held back by
     * mActivityAttached can start now.
     */
    @Override
    public void onAttachedToWindow () {
    	mActivityAttached = true ;
    	updateAddressLv() ;
    }
    
    /**
     * Chooses between two address layouts. Matching stored trip remind info shows origin,
     * destination and, for a positive duration, travel time under the remind icon; otherwise the
     * plain address is shown under the address icon and remind info may be fetched and the row
     * redrawn. An empty address hides the row.
     */
    private void updateAddressLv() {
        if (mConference != null) {
            if (TextUtils.isEmpty(mConference.confAddress)) {
                addressLy.setVisibility(View.GONE);
            } else {
            	// Stored info comes from TripRemindMgr keyed by event id. With the tolerance
            	// below, a conference latitude of 31.25 against a stored 31.20 differs by 0.05 and
            	// passes, while 31.35 differs by 0.15 and falls to the plain address branch.
            	TripRemindInfo info = TripRemindMgr.getInstance().getRemindInfo(mConference.eventID) ;
            	// Stored remind info is reused only while the conference latitude and longitude
            	// each differ from the stored destination ones by less than 0.1. Otherwise the plain
            	// address is shown and a fresh remind may be fetched.
            	if (info != null && (Math.abs(mConference.addressInfoEntity.latitude - info.destLat) < 0.1f) && (Math.abs(mConference.addressInfoEntity.longitude - info.destLng) < 0.1f)) {
            		String ori = mInstance.getString(R.string.uc_conf_ori_address) + info.originDesc ;
            		mOriAdressTv.setText(ori);
            		mOriAdressTv.setVisibility(View.VISIBLE);
            		
            		String dst = mInstance.getString(R.string.uc_conf_dst_address) + info.destDesc ;
            		mAddressTextView.setText(dst);
            		mAddressTextView.setVisibility(View.VISIBLE);
            		
                	mTripRemindIv.setImageResource(R.mipmap.conf_trip_remind_icon);
            		
            		// duration goes through DateUtil.parseConferenceTime into the remind text;
            		// zero or less hides the travel line.
            		if (info.duration > 0) {
            			String tm = DateUtil.parseConferenceTime(this, info.duration, false) ;
            			String remind = mInstance.getString(R.string.uc_conf_trip_mind_text, tm) ;
                		mTripRemindTv.setText(remind);
                		mTripRemindTv.setVisibility(View.VISIBLE);
            		} else {
                		mTripRemindTv.setVisibility(View.GONE);
            		}
            	} else {
            		addressLy.setVisibility(View.VISIBLE);
            		mOriAdressTv.setVisibility(View.GONE);
            		mTripRemindTv.setVisibility(View.GONE);
            		mAddressTextView.setText(mConference.confAddress);
                	mTripRemindIv.setImageResource(R.mipmap.conf_address);
                	
            		// A fetch starts only if none is running, TripRemindMgr reports no entry for
            		// this event, the window is attached for the progress popup, and
            		// canGotoBaiDuMap accepts the conference.
            		if (!mGettingTripRemind) {
	            		boolean got = TripRemindMgr.getInstance().hasRemindInfo(mConference.eventID) ;
	            		if (!got && mActivityAttached && mConference.canGotoBaiDuMap()) {
	            			final PopupWindow pop = PromptUtil.showProgressMsg((Activity) mInstance, getString(R.string.common_waiting_msg)) ;
	            			new AsyncTask<Long, Void, ReturnMessage>() {
	            				// Event id taken from the execute parameter, so the result is
	            				// stored under the id that was actually fetched.
	            				private long evId ;
								@Override
								protected void onPreExecute() {
									mGettingTripRemind = true ;
								}
								
								@Override
								protected ReturnMessage doInBackground(Long... params) {
									evId = params[0] ;
									ReturnMessage rm = UCConfClient.getInstance().getTripRemind(evId) ;
									return rm;
								}
								
								@Override
								protected void onPostExecute(ReturnMessage rm) {
									// The popup is dismissed only while still showing and while
									// the activity is alive; onDestroy sets mInstance to null.
									if (pop != null && mInstance != null && pop.isShowing()) {
										pop.dismiss() ;
									}
									if (rm != null && rm.isSuccessFul()) {
										// The result is stored in TripRemindMgr and the address
										// drawn again from it; the running flag is cleared only on
										// this success path.
										TripRemindMgr.getInstance().pushRemindInfo(evId, (TripRemindInfo)rm.body) ;
										updateAddressLv() ;
										mGettingTripRemind = false ;
									}
								}
							}.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, mConference.eventID) ;
	            		} 
            		}
            	}
            }
        }
    }
    
    // 配置操作按钮
    private void updateButtonDetails() {
        // Sets the title-bar icons. The password button needs isGnetConf, confState other than 5
        // and allow_ext_attend. On a canceled conference the share button is hidden and only the
        // host keeps the more button; a non-host whose invite state is 2 also loses the share
        // button.
        boolean userIsHost = mConference.isOwenConf(getRealUserId());
        LogUtil.v(TAG, "confState detail: " + mConference.confState);

        // 普通会议不需要密码
        if (mConference.isGnetConf && mConference.confState != 5) {
            confPassBtn.setVisibility(View.VISIBLE);
        } else {
            confPassBtn.setVisibility(View.GONE);
        }

        // allow_ext_attend false overrides the check above, hiding the password button for any
        // conference type.
        if (!mConference.allow_ext_attend) {
            confPassBtn.setVisibility(View.GONE);
        }

        if (mConference.isCanceled(getRealUserId())) {
            moreIV.setVisibility(View.GONE);
            shareIV.setVisibility(View.GONE);

            if (userIsHost) {
                moreIV.setVisibility(View.VISIBLE);
            }
        } else {
            moreIV.setVisibility(View.VISIBLE);
            shareIV.setVisibility(View.VISIBLE);
        }

        int inviteState = mConference.getPartInviteState(getRealUserId());
        if (!userIsHost) {
            if (inviteState == 2) {
                shareIV.setVisibility(View.GONE);
            }
        }
    }

    private void configureTipsView() {
        if (mConference != null) {
            // Fills the time, subject, participant and remark areas. startTime and endTime are
            // seconds: parseWeek receives them times 1000 as milliseconds, while the other
            // DateUtil calls take the raw seconds.
            String startDate = DateUtil.getSimpleChinaDateString(mConference.startTime);
            String startWeek = DateUtil.parseWeek(mConference.startTime * 1000L, mInstance);
            String startTime = DateUtil.getTimeString(mConference.startTime, false, mInstance);
            String endTime = DateUtil.getTimeString(mConference.endTime, false, mInstance);
            String dateDes = startDate + " " + startWeek + " ";
            mStartDateTextView.setText(dateDes);

            // For recurring conferences the rule text is appended in parentheses, colored with
            // base_text_color_op_white; an empty rule text appends nothing.
            if (mConference.isRecurrent) {
                String des = RecurrentHelper.getRecurrentDescSpannableString(mInstance,
                        mConference.recurrentprop, DeviceUtil.isEn(this));
                if (!StringUtil.isEmpty(des)) {
                    des = "(" + des + ")";
                    SpannableStringBuilder style = new SpannableStringBuilder(des);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_text_color_op_white)), 0, des.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    mStartDateTextView.append(style);
                }
            }

            mStartTimeTextView.setText(startTime);
            mEndTimeTextView.setText(endTime);
            mSubjectTextView.setText(mConference.confName);
            if (mConference.importance) {
                importanceIV.setVisibility(View.VISIBLE);
            } else {
                importanceIV.setVisibility(View.GONE);
            }
            // Each participant other than the host with a non-null realName is added followed by
            // the separator, and the last separator is then cut: names X and Y give "X、Y、" and
            // become "X、Y".
            StringBuilder listPerson = new StringBuilder();
            for(ConferencePart part : mConference.partList) {
                if (part.userID != mConference.hosterID && part.realName != null)
                    listPerson.append(part.realName + "、");
            }
            if (listPerson.length() > 1) {
                listPerson.setLength(listPerson.length() - 1);
            }
            mHostTextView.setText(String.format(getString(R.string.conference_detail_host_title), mConference.hosterName));
            listPersonTv.setText(listPerson);
            isMapLocationFlagIV.setVisibility(mConference.canGotoBaiDuMap() ? View.VISIBLE : View.GONE);

            if (TextUtils.isEmpty(mConference.confDesc)) {
                remarkLy.setVisibility(View.GONE);
            } else {
                remarkLy.setVisibility(View.VISIBLE);
                // The remark is shown after ToDBC folds full-width characters to half-width.
                mRemarkTextView.setText(ToDBC(mConference.confDesc));
            }

            if (mConference.isWholeDayConf) {
                mDateIv.setImageResource(R.mipmap.conf_time_wholeday);
            } else {
                if (mConference.isRecurrent || mConference.parentEventId > 0) {
                    mDateIv.setImageResource(R.mipmap.conf_time_cycle);
                } else {
                    mDateIv.setImageResource(R.mipmap.conf_time_normal);
                }
            }

            if (mConference != null) {

                mPartWidget.setVisibility(View.VISIBLE);
                mMemberCountTextView.setVisibility(View.VISIBLE);

                mMemberCountTextView.setText(String.format(getString(R.string.contact_total_fellow_count_tv),
                        (mConference.partList != null ? mConference.partList.size() : 0)));
                // Accept and reject counts are shown only to the host. The accepted count starts
                // at 1 and adds each part with invite state 1, while state 2 adds to rejected: two
                // state-1 parts and one state-2 part show 3 accepted and 1 rejected.
                boolean userIsHost = mConference.isOwenConf(getRealUserId());
                if (userIsHost) {
                    int acceptPartCount = 1;
                    int rejectPartCount = 0;
                    if (mConference.partList != null) {
                        LogUtil.i(TAG, "partyList: " + mConference.partList);
                        for (ConferencePart part : mConference.partList) {

                            if (part.inviteState == 1) {
                                acceptPartCount++;
                            } else if (part.inviteState == 2) {
                                rejectPartCount++;
                            }
                        }
                    }
                    LogUtil.i(TAG, "acceptNum = " + acceptPartCount + ", rejectNum = " + rejectPartCount);
                    mPartAcceptTextView.setVisibility(View.VISIBLE);
                    mPartAcceptTextView.setText(String.format(getString(R.string.cond_detail_part_accept_count),
                            acceptPartCount));
                    mPartRejectTextView.setVisibility(View.VISIBLE);
                    mPartRejectTextView.setText(String.format(getString(R.string.cond_detail_part_reject_count),
                            rejectPartCount));

                    // totalPart is at least 1, so the test only passes when no part has state 1 or
                    // 2; then the update task is started.
                    int totalPart = acceptPartCount + rejectPartCount;
                    if (totalPart <= 1) {
                        new EventTask(EVENT_UPDATE_DB_RECEIVE_REJECT_COUNT)
                                .executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
                    } else {
                    }
                }
                initContent(mConference);
            }

        }

    }

    // 配置底部操作按钮
    private void configureBottomButton() {
        // A shared account (mShareId > 0) gets no chat, summary or join section; otherwise chat
        // and summary are shown and the join section is left as configureConfPwd set it.
        LogUtil.i(TAG, "conf bottom button config, mSharedId = " + mShareId);
        if (mShareId > 0) {
            confMsgChatLy.setVisibility(View.GONE);
            confSummaryMsgLy.setVisibility(View.GONE);
            confStartMeetingLy.setVisibility(View.GONE);
        } else {
            confMsgChatLy.setVisibility(View.VISIBLE);
            confSummaryMsgLy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 配置加入会议的密码
     *
     * @param conf
     */
    private void configureConfPwd(Conference conf) {
        // Only isGnetConf conferences show the join section. The host password row appears only
        // when the logged-in user, not the shared account, owns the conference. Canceled or
        // virtual conferences then hide the join section regardless.
        if (conf != null) {
            if (!conf.isGnetConf) {
                // 非普通会议不需要密码
                confPwdLy.setVisibility(View.GONE);
                confStartMeetingLy.setVisibility(View.GONE);
            } else {
                confStartMeetingLy.setVisibility(View.VISIBLE);
                if (conf.isOwenConf(MyApplication.getInstance().getLoginUserId())) {
                    hostConfPwdLy.setVisibility(View.VISIBLE);
                    confHostPwdTV.setText(conf.hosterPwd);
                    confPartPwdTV.setText(conf.confPwd);
                } else {
                    hostConfPwdLy.setVisibility(View.GONE);
                    confPartPwdTV.setText(conf.confPwd);
                }
            }
            if(mConference.isCanceled(getRealUserId())||(mConference.isVirtual))
                confStartMeetingLy.setVisibility(View.GONE);
        }
    }


    private void configLastMsgTip() {
    }

    // 根据身份和邀请状态设置更多菜单项
    private void updatePopMenuContext() {
        // Hosts get edit, cancel and copy, or only restart once the conference is canceled. Others
        // get copy plus whichever of accept or reject changes their current answer, and both when
        // they have not answered yet.
        boolean userIsHost = mConference.isOwenConf(getRealUserId());
        if (userIsHost) {
            mPopview.findViewById(R.id.edit_conf_ly).setVisibility(View.VISIBLE);
            mPopview.findViewById(R.id.cancel_conf_ly).setVisibility(View.VISIBLE);
            mPopview.findViewById(R.id.copy_conf_ly).setVisibility(View.VISIBLE);
            mPopview.findViewById(R.id.accept_conf_ly).setVisibility(View.GONE);
            mPopview.findViewById(R.id.reject_conf_ly).setVisibility(View.GONE);
            mPopview.findViewById(R.id.restart_conf_ly).setVisibility(View.GONE);
            if (mConference.isCanceled(getRealUserId())) {
                mPopview.findViewById(R.id.edit_conf_ly).setVisibility(View.GONE);
                mPopview.findViewById(R.id.cancel_conf_ly).setVisibility(View.GONE);
                mPopview.findViewById(R.id.copy_conf_ly).setVisibility(View.GONE);
                mPopview.findViewById(R.id.restart_conf_ly).setVisibility(View.VISIBLE);

            }

        } else { // part
            int inviteState = mConference.getPartInviteState(getRealUserId());
            mPopview.findViewById(R.id.copy_conf_ly).setVisibility(View.VISIBLE);
            if (inviteState == 1) {
                LogUtil.i(TAG, "accept state");
                mPopview.findViewById(R.id.accept_conf_ly).setVisibility(View.GONE);
                mPopview.findViewById(R.id.reject_conf_ly).setVisibility(View.VISIBLE);
            } else if (inviteState == 2) {
                LogUtil.i(TAG, "reject state");
                mPopview.findViewById(R.id.reject_conf_ly).setVisibility(View.GONE);
                mPopview.findViewById(R.id.accept_conf_ly).setVisibility(View.VISIBLE);
            } else {
                LogUtil.i(TAG, "recieve state");
                mPopview.findViewById(R.id.accept_conf_ly).setVisibility(View.VISIBLE);
                mPopview.findViewById(R.id.reject_conf_ly).setVisibility(View.VISIBLE);
            }
            mPopview.findViewById(R.id.edit_conf_ly).setVisibility(View.GONE);
            mPopview.findViewById(R.id.cancel_conf_ly).setVisibility(View.GONE);
            mPopview.findViewById(R.id.restart_conf_ly).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the given message's text in the tip area, but only to the host, and does nothing for a
     * null message, a missing conference or a shared account.
     */
    private void configLastMsgTip(Message confMsg) {
        LogUtil.i(TAG, "configLastMsgTip->msg: %s", confMsg);
        if (confMsg == null || mConference == null || mShareId > 0) {
            LogUtil.i(TAG, "[configLastMsgTip]:msgtip2");
        } else {
            boolean userIsHost = mConference.isOwenConf(getRealUserId());
            if (userIsHost) {
                LogUtil.i(TAG, "[configLastMsgTip]:msgtip1 " + confMsg.getMsgDesc(this));
                confMsgTipsLy.setVisibility(View.VISIBLE);
                mConfNewMsgTipTv.setText(confMsg.getMsgDesc(this));
                mConfNewMsgTipTv.setVisibility(View.VISIBLE);
            } else {
                LogUtil.i(TAG, "[configLastMsgTip]:msgtip2");
            }
        }
    }

    // 配置底部接收、拒绝会议邀请按钮
    private void refreshConfMsg() {
        // Sets the tip area from cancel and invite state. Canceled: canceled banner, with join,
        // restart, message text and conflict row hidden. Host: banner hidden, and the whole tip
        // area hidden unless some part has invite state 2. Participant: accepted or rejected
        // banner for states 1 and 2, otherwise the accept and reject choice. Exceptions are caught
        // and printed, so configureOptionButton goes on with the rest.
        try {
            if (mConference != null) {
                // The choice layout is hidden first and shown again only for a participant who has
                // not answered.
                confStateLayout.setVisibility(View.GONE);

                boolean userIsHost = mConference.isOwenConf(getRealUserId());
                LogUtil.i(TAG, "[refreshConfMsg]:userIsHost = " + userIsHost + ", confState = " + mConference.confState);
                if (mConference.isCanceled(getRealUserId())) {
                    confMsgTipsLy.setVisibility(View.VISIBLE);
                    alreadyStateLayout.setVisibility(View.VISIBLE);
                    alreayStateTextView.setText(R.string.chat_confmsg_canceled_title);
                    confStartMeetingLy.setVisibility(View.GONE);
                    reStartConfBtn.setVisibility(View.GONE);
                    mConfNewMsgTipTv.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the conflict row's space in the layout.
                    confConflictMsgLy.setVisibility(View.INVISIBLE);
                } else {
                    if (exsistConflictDate) {
                        confConflictMsgLy.setVisibility(View.VISIBLE);
                    } else {
                        confConflictMsgLy.setVisibility(View.INVISIBLE);
                    }
                    int inviteState = mConference.getPartInviteState(getRealUserId());
                    LogUtil.i(TAG, "[refreshConfMsg]:inviteState = " + inviteState);

                    if (userIsHost) {
                        alreadyStateLayout.setVisibility(View.GONE);
                        boolean bExistRefuse = false;
                        Log.i(TAG, "PARTYLIST: "+ mConference.partList.toString());
                        // A single part with invite state 2 is enough to keep the tip area visible
                        // for the host.
                        for(ConferencePart part : mConference.partList){
                            if(part.inviteState == 2){
                                Log.i(TAG, "exist reject user");
                                bExistRefuse =true;
                                break;
                            }
                        }
                        if(!bExistRefuse){
                            confMsgTipsLy.setVisibility(View.GONE);
                            Log.i(TAG, "hide confMsgTipsLy");
                        }
                        return;
                    } else {
                        confMsgTipsLy.setVisibility(View.VISIBLE);
                        if (inviteState == 1) {
                            alreadyStateLayout.setVisibility(View.VISIBLE);
                            alreayStateTextView.setText(R.string.chat_confmsg_accepted_title);
                        } else if (inviteState == 2) {
                            alreadyStateLayout.setVisibility(View.VISIBLE);
                            alreayStateTextView.setText(R.string.chat_confmsg_rejected_title);
                        } else {
                            alreadyStateLayout.setVisibility(View.GONE);
                            confStateLayout.setVisibility(View.VISIBLE);
                            rejectLayout.setVisibility(View.VISIBLE);
                            acceptLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    return;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 全角转半角的函数(DBC case)
    /*
     * 功能：字符串全角转换为半角
     * 参数：input要转换的字符串
     * 返回：转换完毕后的字符串
     */
    public String ToDBC(String input) {
        // Maps U+3000 to a plain space and U+FF01..U+FF5E down by 65248 to ASCII 33..126, so 65313
        // (full-width A) becomes 65. All other characters pass unchanged; a null input throws from
        // toCharArray.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                //全角空格为12288，半角空格为32
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /*
     * 选择联系人
     */
    protected void sendForward(Conference mConference, int mShareId, int forwardType) {
        // Opens the contact picker to forward the conference, forwardType 1 for this occurrence
        // and 0 otherwise. Current members go into mChoosedList keyed by userID, so duplicates
        // collapse, and their ids are sent as preselected; external contacts go as a Serializable
        // list. Empty lists are left out of the intent.
        Intent intent = new Intent(mInstance, SelectContacterActivity.class);
        intent.putExtra("extra_select_from", new SelectFromConfForward(mShareId, mConference, forwardType,
                mConference.allow_ext_attend));
        intent.putExtra("extra_judge_show_group", true);
        intent.putExtra("extra_share_id", mShareId);
        List<Contacter> members = mConference.getConventionerList();
        mChoosedList.clear();
        for (Contacter contacter : members) {
            if (contacter != null) {
                mChoosedList.put(contacter.userID, contacter);
            }
        }
        // The id array is filled from the map's values, so its order follows the HashMap and not
        // the member list.
        int[] ids = new int[mChoosedList.size()];
        int index = 0;
        for (Contacter contacter: mChoosedList.values()) {
            ids[index++] = contacter.userID;
        }
        if (ids.length > 0) {
            intent.putExtra("extra_userid_list", ids);
        }
        List<ExternalContact> outList = mConference.getExternalContactList();
        if(outList != null && !outList.isEmpty()){
            intent.putExtra("extra_email_phone_list", (Serializable) outList);
        }
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Resetting editConfType here lets broadcasts and onNewIntent reload again once the screen is
     * in front.
     */
    @Override
    protected void onResume() {
        editConfType = -1;
        super.onResume();
        TangInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TangInterface.onPause(this);
    }

    private BroadcastReceiver mReceiver;

    private void registerConfMsgReceiver() {
        // One receiver serves every action. New messages bump counters or the message tip, and
        // reply messages also reload; change broadcasts reload unless editConfType is 1; reconnect
        // reloads through the server; an occurrence split moves the screen to the new event; trip
        // remind changes redraw the address.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtil.i(TAG, "onReceive -> receive conf broadcast msg.action=%s", action);
                if ("com.sellelor.uc.action.newmsg".equals(action)) {

                    Message msg = (Message) intent.getSerializableExtra("extra_message");
                    boolean sendAckRead = false;
                    if (null == msg) {
                        sendAckRead = false;
                    } else {
                        sendAckRead = true;
                        int msgType = msg.getMsgType();
                        // The message type is matched with ArrayUtils.contains against the type
                        // groups in Constants; only the reply group also reloads the conference.
                        if (ArrayUtils.contains(Constants.CONFMSG_TYPE_CHAT, msgType)) {
                            updateChatMsgContent(msg);
                            sendAckRead = false;
                        } else if (ArrayUtils.contains(Constants.CONFMSG_TYPE_CONF_SUMMARY, msgType)) {
                            updateconfSummaryContent(msg);
                            sendAckRead = false;
                        } else if (ArrayUtils.contains(Constants.CONFMSG_TYPE_RECEIVE_REJECT,
                                msgType)) {
                            configLastMsgTip(msg);
                            // The query task is run directly, without hideAllView, so the content
                            // stays visible while it refreshes.
                            new EventTask(EVENT_QUERY_CONF_REFRESH_UI).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
                        } else if (ArrayUtils.contains(Constants.CONFMSG_TYPE_INVITE_ALERT_CANCEL,
                                msgType)) {
                            configLastMsgTip(msg);
                        } else if (msgType == (((ConfMessageType.ConfUploadMsg.getValue() << 16) | 1))) {
                            updateconfSummaryContent(msg);
                            sendAckRead = false;
                        }
                    }
                } else if ("com.sellelor.uc.action.confAccept".equals(intent.getAction())
                        || "com.sellelor.uc.action.confReject".equals(intent.getAction())
                        || "com.sellelor.uc.action.confCancel".equals(intent.getAction())
                        || "com.sellelor.uc.action.confInvite".equals(intent.getAction())
                        || "com.sellelor.uc.action.confUpdate".equals(intent.getAction())
                        || "com.sellelor.uc.action.confForward".equals(intent.getAction())) {

                    // These broadcasts are ignored while editConfType is 1. confUpdate clears
                    // deviceInfos so the device row is fetched again during the rebuild.
                    if (editConfType != 1) {
                        if ("com.sellelor.uc.action.confUpdate".equals(intent.getAction())) {
                            deviceInfos.clear();
                        }
                        updateUi(EVENT_QUERY_CONF_REFRESH_UI);
                    } else {
                    }
                } else if ("com.sellelor.uc.action.ucasReconnect".equalsIgnoreCase(intent.getAction())) {
                    updateUi(EVENT_QUERY_CONF_FROM_SERVER_REFRESH_UI);
                } else if ("com.sellelor.uc.action.recConfExclude".equals(intent.getAction())) {
                    // The screen switches to the split-off event only if the broadcast names this
                    // screen's event as parent and this screen's start time as the original start;
                    // both must be positive, so a screen opened without a start time never
                    // matches. startTime is reset to 0 before reloading.
                    long parentEventId = intent.getLongExtra("extra_parent_event_id", 0);
                    long oriStartTime = intent.getLongExtra("extra_ori_start_time", 0);
                    long newEventId = intent.getLongExtra("extra_event_id", 0);

                    if (parentEventId > 0 && parentEventId == eventId && oriStartTime > 0
                            && oriStartTime == startTime && newEventId > 0) {
                        eventId = newEventId;
                        startTime = 0;
                        updateUi(EVENT_QUERY_CONF_REFRESH_UI);
                    }
                } else if ("com.sellelor.uc.action.tripRemindChanged".equals(intent.getAction())) {
                	updateAddressLv() ;
                }
            }
        };

        long chatSessionID = getChatSessionID(eventId);
        String s = "gnet://com.sellelor.uc/message/" + (int) (chatSessionID >> 32) + "/"
                + (int) chatSessionID;
        // Every conference-specific receiver is scoped by the event id as a string, so eventId has
        // to be set by processExtras before this runs.
        String subConfUri = "" + eventId;
        BroadcastUtil.registerConferenceReceiver(this, mReceiver, subConfUri);
        BroadcastUtil.registerConfCancelReceiver(this, mReceiver, subConfUri);
        BroadcastUtil.registerConfRejectReceiver(this, mReceiver, subConfUri);
        BroadcastUtil.registerConfAcceptReceiver(this, mReceiver, subConfUri);
        BroadcastUtil.registerReceiver(this, mReceiver, "com.sellelor.uc.action.ucasReconnect");
        BroadcastUtil.registerRecConfExcludeReceiver(this, mReceiver, subConfUri);

        // Trip remind changes use a plain filter without the event scope, so every such broadcast
        // redraws the address.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sellelor.uc.action.tripRemindChanged");
        BroadcastUtil.registerReceiver(this, mReceiver, filter);
    }

    private long eventId;

    private long startTime;

    private int mShareId;

    private String mIcanlender;

    private AnimationDrawable mTitleLoadAnim;

    /**
     * Unregisters the receiver and nulls mInstance and mConference; the task callbacks test
     * isFinishing and mInstance before touching views. The locator is stopped and its listener
     * removed, and skipToMap is cleared so a late fix does not launch the map.
     */
    @Override
    protected void onDestroy() {
    	skipToMap = false ;
        LogUtil.i(TAG, "onDestroy");
        super.onDestroy();

        BroadcastUtil.unregisterReceiver(this, mReceiver);
        mConference = null;
        mInstance = null;
        dismissProgressDilaog();
        mProgressDialog = null ;
        if (mChoosedList != null) {
            mChoosedList.clear();
            mChoosedList = null;
        }
        
        if (gis != null) {
        	gis.stop() ;
        	gis.setLocateListener(null) ;
        }
        System.gc();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// forwardType 1 carries the event id of a single edited occurrence: it replaces eventId,
		// clears startTime, writes both into the stored intent and reloads. Any other new intent
		// reloads unless editConfType is 1, and its extras are not read.
		int forwardType = intent.getIntExtra("extra_send_forward_type", -1);
		if (forwardType == 1) { // 编辑本次会议
			Log.i(TAG, "onNewIntent: forwardType EDIT_CONF_REC_THIS...");
			editConfType = -1;
			long id = intent.getLongExtra("extra_event_id", 0);
			if (id > 0) {
				eventId = id;
				startTime = 0;
				getIntent().putExtra("extra_event_id", eventId);
				getIntent().putExtra("extra_conference_start_time", startTime);
				Log.i(TAG, "onNewIntent: forwardType EDIT_CONF_REC_THIS... updateUi");
				updateUi(EVENT_QUERY_CONF_REFRESH_UI);
			}
		} else {
			if (editConfType != 1) {
				Log.i(TAG, "onNewIntent: start query...");
				updateUi(EVENT_QUERY_CONF_REFRESH_UI);
			}
		}
    }

    /**
     * Runs one numbered event off the UI thread and applies its result on the UI thread.
     * doInBackground reads and replaces activity fields such as mConference and
     * exsistConflictDate, and onPostExecute rebuilds the screen from them.
     */
    class EventTask extends AsyncTask<Object, Void, ReturnMessage> {

        private int mEvent;

        /**
         * Kept from the parameter so onPostExecute can tell a single-occurrence cancel (1) from a
         * whole cancel (0).
         */
        private int cancelType;

        /**
         * Progress dialog shown in onPreExecute for cancel, reject and accept, and dismissed on
         * completion or cancel.
         */
        private Dialog pDialog;

        public EventTask(int event) {
            mEvent = event;
        }

        @Override
        protected ReturnMessage doInBackground(Object... params) {
            // rm starts as an empty ReturnMessage, so events without background work still return
            // a non-null result.
            ReturnMessage rm = new ReturnMessage();
            int userId = MyApplication.getInstance().getLoginUserId();
            long chatSessionID = Message.getChatSessionID(Constants.SESSION_TYPE_CONFERENCE,
                    (int) eventId);

            switch (mEvent) {
                case EVENT_QUERY_CONF_FROM_SERVER_REFRESH_UI: {
                    // Forces a server fetch first; a null or failed result is returned as is and
                    // onPostExecute shows the not-exist alert. On success the missing break lets
                    // control fall into the local query below.
                    rm = ConfCalendarMgr.getInstance().requestConferenceInfoById(mShareId, 0, 0, eventId);
                    if (rm == null || !rm.isSuccessFul()) {
                        return rm;
                    }
                }
                // 服务器请求成功后继续按本地查询刷新
                case EVENT_QUERY_CONF_REFRESH_UI: {
                    boolean success = false;
                    // Local database first, by event id and occurrence start. If it has nothing,
                    // the server is asked and its first entry is taken only when its eventID
                    // equals the requested one.
                    rm = AppFactory.getConferenceDAO().queryConference(eventId, startTime);
                    if (rm != null && rm.isSuccessFul() && rm.body != null) {
                        mConference = (Conference) rm.body;
                        success = true;
                    } else {
                        rm = ConfCalendarMgr.getInstance().requestConferenceInfoById(mShareId, 0, 0,
                                eventId);
                        if (rm != null && rm.isSuccessFul() && rm.body != null) {
                            List<Conference> data = (List<Conference>) rm.body;
                            if (!data.isEmpty()) {
                                Conference c = data.get(0);
                                if (c.eventID == eventId) {
                                    mConference = c;
                                    success = true;
                                }
                            }
                        }
                    }
                    // After a load, a non-virtual conference is checked for overlap with the real
                    // user's other conferences, and a successful DAO result counts as a conflict;
                    // virtual conferences never show one.
                    if (success) {
                        ReturnMessage queryExistRm = null;
                        if(!mConference.isVirtual){
                            queryExistRm = AppFactory.getConferenceDAO().queryExistConflictConf(mConference.eventID, getRealUserId(),
                                    mConference.startTime,mConference.endTime);
                        }
                        if (queryExistRm != null && queryExistRm.isSuccessFul()) {
                            exsistConflictDate = true;
                        } else {
                            exsistConflictDate = false;
                        }
                    }
                    break;
                }

                case EVENT_QUERY_DB_RECEIVE_REJECT_COUNT: {
                    break;
                }

                case EVENT_UPDATE_DB_RECEIVE_REJECT_COUNT: {
                    break;
                }

                case EVENT_UPDATE_DB_CONF_SUMMARY: {
                    break;
                }

                case EVENT_CANCEL_CONF: {
                    // A whole cancel (type 0) of an occurrence that has a parent but is not itself
                    // recurring goes through the parent, read from the database or else from the
                    // server's first entry. When no parent is found, errorCode is set to -1 and no
                    // cancel call is made.
                    cancelType = (Integer) params[0];
                    if (cancelType == 0 && mConference != null && mConference.parentEventId > 0 && !mConference.isRecurrent) {
                        Conference parentConf = null;

                        rm = AppFactory.getConferenceDAO().queryConference(mConference.parentEventId, 0);
                        if (rm != null && rm.isSuccessFul() && rm.body != null) {
                            parentConf = (Conference) rm.body;
                        } else {
                            rm = ConfCalendarMgr.getInstance().requestConferenceInfoById(mShareId, 0, 0, mConference.parentEventId);
                            if (rm.isSuccessFul()) {
                                List<Conference> confList = (List<Conference>) rm.body;
                                if (confList != null && confList.size() > 0) {
                                    parentConf = confList.get(0);
                                } else {
                                    rm.errorCode = -1;//查询不到内容
                                    break;
                                }
                            }
                        }

                        if (null == parentConf) {
                            rm.errorCode = -1;//查询不到内容
                            break;
                        } else {
                            rm = mConferenceMgrInterface.cancelConf(userId, mShareId, parentConf, cancelType);
                        }
                    } else {
                        // Every other case cancels mConference itself with the chosen type,
                        // passing the login id and mShareId separately.
                        rm = mConferenceMgrInterface.cancelConf(userId, mShareId, mConference, cancelType);
                    }
                    break;
                }

                case EVENT_REJECT_CONF: {
                    // Reject and accept pass the login id and mShareId; the updated answer is seen
                    // after the reload in onPostExecute.
                    rm = mConferenceMgrInterface.rejectConf(userId, mShareId, mConference);
                    break;
                }

                case EVENT_ACCEPT_CONF: {
                    rm = mConferenceMgrInterface.acceptConf(userId, mShareId, mConference);
                    break;
                }

                case EVENT_UPDATE_DB_CONF_MSG: {
                    break;
                }

                default:
                    break;
            }
            return rm;
        }

        @Override
        protected void onPostExecute(ReturnMessage result) {
            super.onPostExecute(result);
            // Handles the result only while the activity is alive and not finishing; it first
            // restores the title area, stops the animation and dismisses the dialog.
            if (!isFinishing() && mInstance != null) {
                normalLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                mTitleLoadAnim.stop();
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                switch (mEvent) {
                    case EVENT_QUERY_CONF_REFRESH_UI:
                    case EVENT_QUERY_CONF_FROM_SERVER_REFRESH_UI: {
                        // 更新UI
                        if (result != null && result.isSuccessFul() && result.body != null) {
                            queryComplete();
                            LogUtil.i(TAG, "refresh ui complete");
                            configureOptionButton();
                        } else {
                            // Any failed or empty query ends in the not-exist alert, whatever the
                            // error code, and its button closes the screen.
                            LogUtil.i(TAG, "errcode: " + (result != null ? result.errorCode : -1));
                            switch (result != null ? result.errorCode : -1) {
                                case ErrorCodeConstants.CONFERENCE_NOT_EXIST:
                                default:
                                    PromptUtil.showAlertMessage(getString(R.string.common_prompt_dialog_title), getString(R.string.conf_is_not_exist),
                                            mInstance, new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }

                                            }, null, false);
                                    break;
                            }
                        }
                    }
                    break;

                    case EVENT_QUERY_DB_RECEIVE_REJECT_COUNT: {
                        if (result == null) {
                            return;
                        }
                    }
                    break;

                    case EVENT_UPDATE_DB_RECEIVE_REJECT_COUNT: {
                        break;
                    }

                    case EVENT_UPDATE_DB_CONF_SUMMARY: {
                        break;
                    }

                    case EVENT_UPDATE_DB_CONF_MSG: {
                        break;
                    }

                    case EVENT_CANCEL_CONF: {
                        // Cancelling one occurrence of a recurring conference shows a toast and
                        // closes the screen; any other successful cancel reloads to show the
                        // canceled state.
                        if (result.isSuccessFul()) {
                            LogUtil.i(TAG, " update-> EVENT_CANCEL_CONF, update ui ");
                            if (mConference.isRecurrent && cancelType == 1) {
                                Toast.makeText(mInstance, R.string.cancel_conf_success, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                updateUi(EVENT_QUERY_CONF_REFRESH_UI);
                            }
                        } else {
                            // Each listed cancel error gets its own message;
                            // CONFERENCE_GRANT_RELATIONSHIP_NOTEXIST closes the screen without a
                            // message and code 5001 shows the not-exist alert.
                            switch (result.errorCode) {
                                case ErrorCodeConstants.CONFERENCE_GRANT_RELATIONSHIP_NOTEXIST:
                                    finish();
                                    break;

                                case 5001:
                                    PromptUtil.showAlertMessage(getString(R.string.common_prompt_dialog_title), getString(R.string.conf_is_not_exist),
                                            mInstance, new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }

                                            }, null, false);
                                    break;

                                case ErrorCodeConstants.UCC_NONETWORK_ERRORCODE:
                                    PromptUtil.showProgressResult(mInstance, mInstance.getString(R.string.common_network_error_msg), 170, null);
                                    break;

                                case ErrorCodeConstants.CONFERENCE_IN_MEETING:
                                case ErrorCodeConstants.ERROR_CANCEL_IN_MEETING: {
                                    PromptUtil.showProgressResult(mInstance, getString(R.string.tang_conf_has_begin), result.errorCode, null);
                                    break;
                                }

                                case ErrorCodeConstants.CONFREENCE_OUT_DATE:
                                    PromptUtil.showProgressResult(mInstance, getString(R.string.tang_conf_has_end), result.errorCode, null);
                                    break;

                                case ErrorCodeConstants.ERROR_CANCEL_CONF_FAILED:
                                    PromptUtil.showProgressResult(mInstance, getString(R.string.cancel_conf_failed), result.errorCode, null);
                                    break;

                                case ErrorCodeConstants.ERROR_CANCEL_CONF_NOT_EXIST:
                                    PromptUtil.showProgressResult(mInstance,
                                            getString(R.string.cancel_conf_is_not_exist),
                                            result.errorCode, null);
                                    break;
                                default:
                                    PromptUtil.showProgressResult(mInstance,
                                            mInstance.getString(R.string.login_network_timeout_msg), -1, null);
                                    break;
                            }
                        }
                    }
                    break;

                    case EVENT_JOIN_CONF: {
                        if (result.isSuccessFul()) {
                            LogUtil.i(TAG, " update-> EVENT_JOIN_CONF, update ui ");
                            updateUi(EVENT_QUERY_CONF_REFRESH_UI);
                        } else {
                        }
                    }
                    break;

                    case EVENT_REJECT_CONF: {
                        if (result.isSuccessFul()) {
                            // The choice buttons are hidden at once, before the reload finishes.
                            hideRejectAcceptView(false);
                            LogUtil.i(TAG, " update-> EVENT_REJECT_CONF, update ui ");
                            updateUi(EVENT_QUERY_CONF_REFRESH_UI);
                        } else {
                            switch (result.errorCode) {
                                case ErrorCodeConstants.UCC_NONETWORK_ERRORCODE:
                                    PromptUtil.showProgressResult(mInstance,
                                            mInstance.getString(R.string.common_network_error_msg), 170, null);
                                    break;
                                case ErrorCodeConstants.CONFERENCE_GRANT_RELATIONSHIP_NOTEXIST:
                                    finish();
                                    break;
                                default:
                                    PromptUtil.showProgressResult(mInstance,
                                            mInstance.getString(R.string.common_query_fail), -1, null);
                                    break;
                            }
                        }
                    }
                    break;

                    case EVENT_ACCEPT_CONF: {
                        if (result.isSuccessFul()) {
                            hideRejectAcceptView(true);
                            LogUtil.i(TAG, " update-> EVENT_REJECT_CONF, update ui ");
                            updateUi(EVENT_QUERY_CONF_REFRESH_UI);
                        } else {
                            switch (result.errorCode) {
                                case ErrorCodeConstants.UCC_NONETWORK_ERRORCODE:
                                    PromptUtil.showProgressResult(mInstance,
                                            mInstance.getString(R.string.common_network_error_msg), 170, null);
                                    break;
                                default:
                                    PromptUtil.showProgressResult(mInstance,
                                            mInstance.getString(R.string.login_network_timeout_msg), -1, null);
                                    break;
                            }
                        }
                    }
                    break;

                    default:
                        break;
                }
            } else {
                LogUtil.i(TAG, " Activity isFinishing do nothing ");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Records itself as curLoadTask and starts the title animation; cancel, reject and
            // accept also show a progress dialog with their own message.
            curLoadTask = this;
            mTitleLoadAnim.start();
            switch (mEvent) {
                case EVENT_QUERY_CONF_REFRESH_UI: {
                    break;
                }
                case EVENT_CANCEL_CONF: {
                    pDialog = PromptUtil.showProgressMessage(
                            getString(R.string.msg_conf_cancel_msg), mInstance, null);
                    break;
                }

                case EVENT_REJECT_CONF: {
                    pDialog = PromptUtil.showProgressMessage(
                            getString(R.string.msg_conf_rejecting_msg), mInstance, null);
                    break;
                }

                case EVENT_ACCEPT_CONF: {
                    pDialog = PromptUtil.showProgressMessage(
                            getString(R.string.msg_conf_accept_msg), mInstance, null);
                    break;
                }

                default:
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            // Same cleanup as onPostExecute without handling any result; curLoadTask is cleared
            // only here.
            if (!isFinishing() && mInstance != null) {
                normalLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                mTitleLoadAnim.stop();
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog = null;
                }
                curLoadTask = null;
                super.onCancelled();
            } else {
                LogUtil.i(TAG, " Activity isFinishing do nothing ");
            }
        }

    }

    @Override
    protected void onRestart() {
        initContent(mConference);
        super.onRestart();
    }

    public void initContent(Conference conf) {
    }

    /**
     * Counts chat messages from others; own messages are not counted and null only logs.
     */
    public void updateChatMsgContent(Message lastMsg) {

        if (lastMsg == null) {
            LogUtil.i(TAG, "updateContent->invalid param lastMsg null");

        } else {
            if (!lastMsg.isFromMe()) {
                confChatNewMsgs++;
            }
        }

    }

    /**
     * Counts summary messages from others in the same way as updateChatMsgContent.
     */
    public void updateconfSummaryContent(Message lastMsg) {

        if (lastMsg == null) {
            LogUtil.i(TAG, "updateContent->invalid param lastMsg null");

        } else {
            if (!lastMsg.isFromMe()) {
                confSumryNewMsgs++;
            }
        }

    }

    // 隐藏拒绝会议
    private void hideRejectAcceptView(boolean isAccppt) {
        // Hides both choice buttons whatever the argument.
        rejectLayout.setVisibility(View.GONE);
        acceptLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id every click registered in initListener.
        int id = v.getId();
        if (id == R.id.conf_password_btn) {
            List<Integer> copyMenu = new ArrayList<Integer>();
            List<String> menuExtra = new ArrayList<String>();

            // The host gets both passwords in the copy menu, others only the participant password;
            // each label carries its password on a new line as extra text, and the cancel item
            // comes last.
            if (mConference.isOwenConf(MyApplication.getInstance().getLoginUserId())) {
                copyMenu.add(R.string.conf_msg_host_pwd_label);
                copyMenu.add(R.string.conf_msg_part_pwd_label);
                menuExtra.add("\n" + mConference.hosterPwd);
                menuExtra.add("\n" + mConference.confPwd);
            } else {
                copyMenu.add(R.string.conf_msg_part_pwd_label);
                menuExtra.add("\n" + mConference.confPwd);
            }
            copyMenu.add(R.string.msg_cancel_menu_title);
            PromptUtil.showMsgMenu(getString(R.string.conf_msg_copy_tip), copyMenu, menuExtra, this,
                    new confPassCopyListener(), true);

        } else if (id == R.id.common_more_btn) {
            showMorePopupWindow(v);

        } else if (id == R.id.conf_member_ly) {
            // Opens the participant status screen; a positive unread badge is then hidden and the
            // update task started.
            Intent intent = new Intent();
            intent.putExtra("extra_conference", mConference);
            boolean userclickIsHost = mConference.isOwenConf(getRealUserId());

            intent.putExtra("extra_is_host_in_conference", userclickIsHost);
            intent.setClass(this, PartStatusActivity.class);
            startActivity(intent);
            if (mPartCountUnread.getVisibility() == View.VISIBLE) {
                int newMsgNum = StringUtil.parseStringToInt(mPartCountUnread.getText().toString());
                if (newMsgNum > 0) {
                    mPartCountUnread.setVisibility(View.GONE);
                    new EventTask(EVENT_UPDATE_DB_RECEIVE_REJECT_COUNT)
                            .executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
                }

            }

        } else if (id == R.id.common_share_btn) {

            // Canceled conferences cannot be forwarded. Recurring ones ask whether to forward this
            // occurrence (not offered for virtual ones) or all; choosing this occurrence sets
            // editConfType to 1, pausing broadcast reloads until onResume.
            if (mConference.isCanceled(getRealUserId())) {
                PromptUtil.showToastMessage(this, getString(R.string.conf_part_cancle_end_noforward), false);
            } else if (mConference.isRecurrent) {
                List<Integer> menuIdList = new ArrayList<Integer>();
                if (!mConference.isVirtual) {
					menuIdList.add(R.string.conf_period_forword_this);
				}
                menuIdList.add(R.string.conf_period_forword_all);
                menuIdList.add(R.string.msg_cancel_menu_title);
                PromptUtil.showMsgMenu(mInstance.getString(R.string.conf_period_edit_title), menuIdList, mInstance,
                        new OnMenuClickListener() {

                            @Override
                            public void onClick(Dialog dialog, int which) {
                                if (which == R.string.conf_period_forword_this) {
                                    editConfType = 1;
                                    sendForward(mConference,mShareId,1);
                                } else if (which == R.string.conf_period_forword_all) {
                                    sendForward(mConference,mShareId,0);
                                } else if (which == R.string.msg_cancel_menu_title) {
                                    // 取消
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }, true);
            } else {
                sendForward(mConference,mShareId,0);
            }

        } else if (id == R.id.common_back_btn) {
            LogUtil.d(TAG, "cancelCurLoadTask");
            // The pending load is cancelled first, so AsyncTask calls its onCancelled instead of
            // rebuilding a screen that is leaving.
            if (curLoadTask != null) {
                curLoadTask.cancel(true);
            }
            onBackPressed();

        } else if (id == R.id.conf_msg_reject_ly) {
            rejectConfirm();

        } else if (id == R.id.conf_msg_accept_ly) {
            startAccept();

        } else if (id == R.id.conf_msg_start_conf_button) {
			CloudConfPopupWindow confPopup = new CloudConfPopupWindow(mInstance, mainLayout, bgTransluteView,
					R.layout.join_cloud_conf_start, mConference);
            confPopup.showPopupWindow();

        } else if (id == R.id.conf_address_ly) {
        	onClickAddressLayout() ;
        }
    }
    
	/**
	 * Launches a route to the conference coordinates. The origin is the stored trip remind origin
	 * when present, else the last location fix; with neither, it sets skipToMap, starts or re-asks
	 * the locator and shows a progress popup, and onLocateOK completes the launch. Without usable
	 * coordinates nothing happens.
	 */
	private void goToMap() {
		if (mConference.canGotoBaiDuMap()) { // 有坐标点
			TripRemindInfo info = TripRemindMgr.getInstance().getRemindInfo(mConference.eventID) ;
			if (info != null) {
				LatLng start = new LatLng(info.originLat, info.originLng);
				LatLng end = new LatLng(mConference.addressInfoEntity.latitude, mConference.addressInfoEntity.longitude);
				GisUtil.launchBaiduMap(mInstance, start, end);
			} else {
				if (curLocation != null) {
					LatLng start = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());
					LatLng end = new LatLng(mConference.addressInfoEntity.latitude, mConference.addressInfoEntity.longitude);
					GisUtil.launchBaiduMap(mInstance, start, end);
				} else {
					skipToMap = true;
					if (gis == null) {
						gis = new GisUtil(this);
						gis.setLocateListener(this);
						gis.start();
					} else {
						gis.requestLocation();
					}
					popupWindow = PromptUtil.showProgressMsg((Activity) mInstance, "正在定位…");
				}
			}
		}
	}

	/**
	 * Without usable coordinates the tap only logs. Shared accounts, recurring or canceled
	 * conferences and users whose config forbids trip remind go straight to the map; otherwise,
	 * including when the user or config is missing, a menu offers the map, setting or cancelling a
	 * remind depending on stored info, and cancel.
	 */
	private void onClickAddressLayout() {
		if (!mConference.canGotoBaiDuMap()) { 
			LogUtil.w(TAG, "can not go to map") ;
		} else {
			if (mShareId > 0 || mConference.isRecurrent || mConference.isCanceled(getRealUserId())) {// 共享账号，周期性邀请暂不支持行程提醒
				goToMap() ;
			} else {
				UserInfo user = MyApplication.getInstance().getUser();
				if (user != null && user.config != null && !user.config.canUserTripRemind()) {
					goToMap();
				} else {
					TripRemindInfo info = TripRemindMgr.getInstance().getRemindInfo(mConference.eventID);

					List<Integer> menuIdList = new ArrayList<Integer>();
					menuIdList.add(R.string.uc_conf_go_to_map);
					if (info == null) {
						menuIdList.add(R.string.uc_conf_set_trip_remind);
					} else {
						menuIdList.add(R.string.uc_conf_cancel_trip_remind);
					}
					menuIdList.add(R.string.msg_cancel_menu_title);
					PromptUtil.showMsgMenu(null, menuIdList, mInstance, new OnMenuClickListener() {

						@Override
						public void onClick(Dialog dialog, int which) {
							if (which == R.string.uc_conf_set_trip_remind) {
								Intent addressInt = new Intent(mInstance, ConferenceLocationActivity.class);
								addressInt.putExtra("conf_location_remind_action", true);
								// REQUEST_ADD_ADRESS_CONF returns the chosen origin. onActivityResult
								// creates the remind from it.
								startActivityForResult(addressInt, ConferenceConstants.REQUEST_ADD_ADRESS_CONF);
							} else if (which == R.string.uc_conf_cancel_trip_remind) {
								PromptUtil.showAlertMessage(mInstance.getString(R.string.uc_conf_cancel_reminbd_title),
										mInstance.getString(R.string.uc_conf_cancel_reminbd_alert), mInstance, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Removing the remind asks the server; on success a
												// null entry is pushed for the event and the address
												// redrawn, on failure a toast reports it.
												final PopupWindow pop = PromptUtil.showProgressMsg((Activity) mInstance,
														getString(R.string.common_waiting_msg));
												new AsyncTask<Long, Void, ReturnMessage>() {
													private long evId;

													@Override
													protected ReturnMessage doInBackground(Long... params) {
														evId = params[0];
														ReturnMessage rm = UCConfClient.getInstance()
																.removeTripRemind(evId);
														return rm;
													}

													@Override
													protected void onPostExecute(ReturnMessage rm) {
														if (pop != null && mInstance != null && pop.isShowing()) {
															pop.dismiss();
														}
														if (rm != null && rm.isSuccessFul()) {
															TripRemindMgr.getInstance().pushRemindInfo(evId, null);
															updateAddressLv();
														} else {
															PromptUtil.showToastMessage(ConferenceMsgActivity.this,
																	mInstance.getString(R.string.common_operate_fail), false);
														}
													}
												}.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, mConference.eventID);
											}
										}, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}, true);
							} else if (which == R.string.uc_conf_go_to_map) {
								goToMap() ;
							} else if (which == R.string.msg_cancel_menu_title) {
								// 取消
							}
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}, false);
				}
			}
		}
	}
    
	/**
	 * Asks for confirmation, with separate wording for recurring conferences, and starts the
	 * reject task only from the positive button.
	 */
	private void rejectConfirm() {

		String tipString;
		if (mConference.isRecurrent) {
			tipString = getString(R.string.msg_recurrent_conf_reject_confirm);
		} else {
			tipString = getString(R.string.msg_conf_reject_confirm);
		}

		PromptUtil.showAlertMessage(
				getString(R.string.msg_conf_reject_msg),
				tipString, mInstance, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startReject();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消事件
					}
				}, true);
	}

	/**
	 * Progress popup shown while goToMap waits for a fix; onLocateOK or onLocateFail dismisses it.
	 */
	private PopupWindow popupWindow;

	/**
	 * Locator created on first need and reused afterwards; onDestroy stops it and removes the
	 * listener.
	 */
	private GisUtil gis;
	
	/**
	 * Latest location fix; once set, goToMap uses it without locating again.
	 */
	private BDLocation curLocation;

	/**
	 * True while a map launch waits for a location; a fix that arrives when it is false only
	 * updates curLocation.
	 */
	private boolean skipToMap = false;

	// 显示右上角更多popwindow
    private void showMorePopupWindow(View v) {
        // Builds the more menu anew on every tap: inflates the layout, finds the items, sets their
        // visibility through updatePopMenuContext, wires each item, and shows it 85 dp left of and
        // 10 dp below the anchor.
        mPopview = (LinearLayout) getLayoutInflater().inflate(R.layout.conf_calender_more_layout, null);
        editConfText = (TextView) mPopview.findViewById(R.id.edit_conference_txt);
        acceptText = (TextView) mPopview.findViewById(R.id.accept_conference_txt);
        rejectText = (TextView) mPopview.findViewById(R.id.reject_conference_txt);
        deleteConfText = (TextView) mPopview.findViewById(R.id.cancel_conference_txt);
        copyConfText = (TextView) mPopview.findViewById(R.id.copy_conference_txt);
        restartConfTv = (TextView) mPopview.findViewById(R.id.restart_conference_txt);

        updatePopMenuContext();
        morePopWindow = new PopupWindow(mPopview, DimenUtil.dp2px(this, 140), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A PopupWindow needs a background drawable for outside touches to dismiss it, hence the
        // empty ColorDrawable.
        morePopWindow.setTouchable(true);
        morePopWindow.setOutsideTouchable(true);
        morePopWindow.setBackgroundDrawable(new ColorDrawable());
        editConfText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                morePopWindow.dismiss();

                // A conference that is neither recurring nor an occurrence edits directly.
                // Otherwise the user chooses this occurrence (not for virtual ones) or all, and
                // both choices set editConfType to 1.
                if(!mConference.isRecurrent && mConference.parentEventId <= 0){
                    editConf(0);
                }else{
                    List<Integer> menuIdList = new ArrayList<Integer>();
                    if (!mConference.isVirtual) {
						menuIdList.add(R.string.conf_period_edit_this);
					}
                    menuIdList.add(R.string.conf_period_edit_all);
                    menuIdList.add(R.string.msg_cancel_menu_title);
                    PromptUtil.showMsgMenu(mInstance.getString(R.string.conf_period_edit_title), menuIdList, mInstance,
                            new OnMenuClickListener() {

                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    if (which == R.string.conf_period_edit_this) {
                                        editConfType = 1;
                                        editConf(1);
                                    } else if (which == R.string.conf_period_edit_all) {
                                        editConfType = 1;
                                        // Editing all from an occurrence first loads the parent
                                        // (database, else the server's first entry) into
                                        // parentCycleConf and edits that; if loading fails, the
                                        // editor does not open.
                                        if(mConference.parentEventId > 0 && !mConference.isRecurrent){
                                            final PopupWindow pop = PromptUtil.showProgressMsg((Activity) mInstance,
                                                    getString(R.string.common_waiting_msg));
                                            new AsyncTask<Void, Void, ReturnMessage>() {

                                                @Override
                                                protected ReturnMessage doInBackground(Void... params) {
                                                    ReturnMessage rm = new ConferenceDAO(ConferenceMsgActivity.this).queryConference(mConference.parentEventId, 0);
                                                    if(rm == null || !rm.isSuccessFul() || rm.body == null){
                                                        rm = ConfCalendarMgr.getInstance().requestConferenceInfoById(mShareId, 0, 0, mConference.parentEventId);
                                                        if (rm.isSuccessFul()) {
                                                            List<Conference> confList = (List<Conference>) rm.body;
                                                            if (confList != null && confList.size() > 0) {
                                                                rm.body = confList.get(0);
                                                            } else {
                                                                rm.errorCode = -1;
                                                            }
                                                        }
                                                    }

                                                    return rm;
                                                }

                                                @Override
                                                protected void onPostExecute(ReturnMessage rm) {
                                                    if (pop != null && mInstance != null && pop.isShowing()) {
                                                        pop.dismiss();
                                                    }
                                                    if (rm != null && rm.isSuccessFul()) {
                                                        parentCycleConf = (Conference) rm.body;
                                                        editConf(0);
                                                    }
                                                }
                                            }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
                                        }else{
                                            editConf(0);
                                        }

                                    } else if (which == R.string.msg_cancel_menu_title) {
                                        // 取消
                                    }
                                    if (dialog != null) {

                                        dialog.dismiss();
                                    }
                                }

                            },  true);
                }
            }

        });

		deleteConfText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				morePopWindow.dismiss();

				// A plain conference gets a yes/no dialog and a whole cancel (type 0); recurring
				// ones and occurrences choose this occurrence (type 1, not for virtual ones) or
				// all (type 0).
				if (!mConference.isRecurrent && mConference.parentEventId <= 0) {
					PromptUtil.showAlertMessage(
							mInstance.getString(R.string.conf_detail_cancle_meet),
							mInstance.getString(R.string.conf_cancel_common_msg), mInstance, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									startCancel(0);
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 取消事件
								}
							}, true);
				} else {
					List<Integer> menuIdList = new ArrayList<Integer>();
					if (!mConference.isVirtual) {
						menuIdList.add(R.string.conf_period_cancel_this);
					}
					menuIdList.add(R.string.conf_period_cancel_all);
					menuIdList.add(R.string.msg_cancel_menu_title);
					PromptUtil.showMsgMenu(mInstance.getString(R.string.conf_period_cancel_title), menuIdList, mInstance,
							new OnMenuClickListener() {

								@Override
								public void onClick(Dialog dialog, int which) {
									if (which == R.string.conf_period_cancel_this) {
										startCancel(1);
									} else if (which == R.string.conf_period_cancel_all) {
										startCancel(0);
									} else if (which == R.string.msg_cancel_menu_title) {
										// 取消
									}
									if (dialog != null) {

										dialog.dismiss();
									}
								}
							}, true);
				}
			}
		});

        acceptText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startAccept();
                updatePopMenuContext();
                morePopWindow.dismiss();
            }
        });

        rejectText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                rejectConfirm();
                morePopWindow.dismiss();
            }
        });

        restartConfTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("extra_share_id", mShareId);
                // On a canceled conference the add screen opens in restart mode and this one
                // closes. A recurring conference first has mConference's times moved to the series
                // start with the length kept: start 1000, end 4600 and repeatStartTime 500 give
                // 500 to 4100. If not canceled, the item opens the editor for a result.
                if (mConference.isCanceled(getRealUserId())) {
                    if(mConference.isRecurrent){
                        long during = mConference.endTime - mConference.startTime;
                        mConference.startTime = mConference.recurrentprop.repeatStartTime;
                        mConference.endTime = mConference.startTime + during;
                    }
                    intent.putExtra("extra_conference", mConference);
                    intent.putExtra("extra_restart_conf", true);
                    intent.setClass(ConferenceMsgActivity.this, AddConferenceActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // 编辑会议
                    intent.putExtra("extra_conference", mConference);
                    intent.putExtra("is_edit_mode", true);
                    intent.setClass(ConferenceMsgActivity.this, AddConferenceActivity.class);
                    startActivityForResult(intent, ConferenceConstants.REQUEST_CODE_EDIT_CONF);
                }
            }
        });

        copyConfText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("extra_share_id", mShareId);
                // Copy applies the same start shift to mConference for recurring conferences,
                // opens the add screen in copy mode and closes this one.
                if(mConference.isRecurrent){
                    long during = mConference.endTime - mConference.startTime;
                    mConference.startTime = mConference.recurrentprop.repeatStartTime;
                    mConference.endTime = mConference.startTime + during;
                    intent.putExtra("extra_conference", mConference);
                }else{
                    intent.putExtra("extra_conference", mConference);
                }
                intent.putExtra("extra_copy_conf", true);
                intent.setClass(ConferenceMsgActivity.this, AddConferenceActivity.class);
                startActivity(intent);
                finish();
            }
        });

        morePopWindow.showAsDropDown(v, DimenUtil.dp2px(this, -85), DimenUtil.dp2px(this, 10));
    }

    /**
     * Parent of the shown occurrence, loaded by the edit-all path; editConf sends it instead of
     * the occurrence when it is set.
     */
    private Conference parentCycleConf;
    /**
     * editType 1 edits this occurrence and 0 the whole conference. With a parent and type 0, the
     * loaded parent is sent when available; a non-recurring conference always ends with type 0, so
     * only a recurring one keeps 1. The result returns through onActivityResult.
     */
    private void editConf(int editType){
        Intent intent = new Intent();
        intent.putExtra("extra_share_id", mShareId);

        if(mConference.parentEventId > 0 && editType == 0){
            if(parentCycleConf != null){
                intent.putExtra("extra_conference", parentCycleConf);
            }else{
                editType = 0;
                intent.putExtra("extra_conference", mConference);
            }
        }else{
            intent.putExtra("extra_conference", mConference);
        }

        // 编辑会议
        if (!mConference.isRecurrent){
            editType = 0;
        }
        intent.putExtra("is_edit_mode", true);
        intent.putExtra("edit_type", editType);
        intent.setClass(ConferenceMsgActivity.this, AddConferenceActivity.class);
        startActivityForResult(intent, ConferenceConstants.REQUEST_CODE_EDIT_CONF);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ConferenceConstants.REQUEST_CODE_EDIT_CONF:
                if (resultCode == Activity.RESULT_OK){
                    // A successful edit supplies the event id to show, which may differ from the
                    // old one, and a start time that is applied only when 0 or more; both go into
                    // the stored intent before the reload. A result without the id sets eventId to
                    // -1.
                    eventId = data.getLongExtra("extra_event_id", -1);
                    getIntent().putExtra("extra_event_id", eventId);
                    long t = data.getLongExtra("extra_conference_start_time", -1);
                    if (t >= 0) {
                        startTime = t;
                        getIntent().putExtra("extra_conference_start_time", startTime);
                    }
                    LogUtil.i(TAG, "edit ok: eventId: " + eventId + " startTime: " + startTime);
                    updateUi(EVENT_QUERY_CONF_REFRESH_UI);
                }else if(resultCode == Activity.RESULT_CANCELED){
					LogUtil.i(TAG, "edit cancel");
				} else {
                    Toast.makeText(this, getString(R.string.conf_detail_edit_fail), Toast.LENGTH_SHORT).show();
                }
                editConfType = -1;
                break;
            case ConferenceConstants.REQUEST_ADD_ADRESS_CONF:
            	if (resultCode == Activity.RESULT_OK) {
            		// The chosen origin becomes a TripRemindInfo with the conference address and
            		// coordinates as destination and is sent with the event id. On success a
            		// non-null body is the travel duration; the info is stored and the address
            		// redrawn. Codes 70002 and 70003 show the conference-started message, other
            		// failures a generic one.
            		ConfAddress confAddress = (ConfAddress) data.getSerializableExtra("extra_conf_address");
                    LogUtil.i(TAG, "address: "+confAddress.toString());
                    TripRemindInfo info = new TripRemindInfo() ;
                    info.originDesc = confAddress.name ;
                    info.originLat = confAddress.latitude ;
                    info.originLng = confAddress.longitude ;
                    info.destDesc = mConference.confAddress ;
                    info.destLat = mConference.addressInfoEntity.latitude ;
                    info.destLng = mConference.addressInfoEntity.longitude;

					final PopupWindow pop = PromptUtil.showProgressMsg((Activity) mInstance,
							getString(R.string.common_waiting_msg));
            		new AsyncTask<Object, Void, ReturnMessage>() {
            			private long evId ;
            			private TripRemindInfo info ;

						@Override
						protected ReturnMessage doInBackground(Object... params) {
							// Both values come from the execute parameters, so the callback stores
							// exactly the info that was sent.
							evId = (Long)params[0] ;
							info = (TripRemindInfo) params[1] ;
							ReturnMessage rm = UCConfClient.getInstance().createTripRemind(evId, info) ;
							return rm;
						}
						
						@Override
						protected void onPostExecute(ReturnMessage rm) {
							if (pop != null && mInstance != null && pop.isShowing()) {
								pop.dismiss();
							}
							if (rm != null && rm.isSuccessFul()) {
								if (rm.body != null) {
									info.duration = (Long) rm.body;
								}
								TripRemindMgr.getInstance().pushRemindInfo(evId, info);
								updateAddressLv();
							} else {
								if (rm != null) {
									switch (rm.errorCode) {
									case 70002:
									case 70003:
										PromptUtil.showToastMessage(mInstance, getString(R.string.uc_conf_error_conf_started), false);
										return;
									}
									
								}
								PromptUtil.showToastMessage(mInstance, getString(R.string.common_operate_fail), false);
							}
						}
					}.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, mConference.eventID, info) ;
            	}
                break ;
        }

    }

    /**
     * Every full reload goes through here: content and buttons are hidden first and return only
     * through queryComplete after a successful query.
     */
    private void updateUi(int eventType) {
        hideAllView();
        new EventTask(eventType).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    private void showAllView() {
        mContentView.setVisibility(View.VISIBLE);
        mButtonPanel.setVisibility(View.VISIBLE);
    }

    private void hideAllView() {
        mContentView.setVisibility(View.GONE);
        mButtonPanel.setVisibility(View.GONE);
    }

    private void queryComplete() {
        showAllView();
    }

    private class confPassCopyListener implements OnMenuClickListener {

        @Override
        public void onClick(Dialog dialog, int which) {
            // Copies the chosen password to the clipboard and confirms with a toast; the cancel
            // item only closes the menu.
            if (which == R.string.conf_msg_host_pwd_label) {
                DeviceUtil.copyTextToClipboard(ConferenceMsgActivity.this, mConference.hosterPwd);
                PromptUtil.showToastMessage(ConferenceMsgActivity.this,
                        getString(R.string.common_copy_success_msg), false);
            } else if (which == R.string.conf_msg_part_pwd_label) {
                DeviceUtil.copyTextToClipboard(ConferenceMsgActivity.this, mConference.confPwd);
                PromptUtil.showToastMessage(ConferenceMsgActivity.this,
                        getString(R.string.common_copy_success_msg), false);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        LogUtil.d(TAG, "onLongClick->v.id = %d", v.getId());

        // A long press on the address or either password opens a copy dialog and returns true to
        // consume the press, so no click follows; it returns false when the conference is gone or
        // the view is another one.
        int id = v.getId();
        if (id == R.id.conf_address_ly) {
            if (mConference == null)
                return false;
            PromptUtil.showCopyDialog(mInstance, getString(R.string.conf_msg_is_copy_address), mConference.confAddress,
                    mConference.confAddress);
            return true;
        } else if (id == R.id.conf_msg_host_pwd) {
            if (mConference == null)
                return false;
            PromptUtil.showCopyDialog(mInstance, getString(R.string.conf_msg_is_copy_host_pwd), mConference.hosterPwd,
                    mConference.hosterPwd);
            return true;
        } else if (id == R.id.conf_msg_part_pwd) {
            if (mConference == null)
                return false;
            PromptUtil.showCopyDialog(mInstance, getString(R.string.conf_msg_is_copy_part_pwd), mConference.confPwd,
                    mConference.confPwd);
            return true;
        }
        return false;
    }

	@Override
	public void onLocateStart() {
	}

	@Override
	public void onLocateOK(BDLocation location) {
		// Every fix is stored. If a map launch is waiting, the flag is cleared first, the popup
		// dismissed and the route launched from the fix to the conference coordinates.
		curLocation = location;
		if (curLocation != null) {
			if (skipToMap) {
				skipToMap = false;
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				LatLng start = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());
				LatLng end = new LatLng(mConference.addressInfoEntity.latitude, mConference.addressInfoEntity.longitude);
				GisUtil.launchBaiduMap(mInstance, start, end);
			}
		}
	}

	@Override
	public void onLocateFail() {
		// Drops any pending map launch and shows a toast; curLocation keeps its previous value.
		skipToMap = false;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		PromptUtil.showToastMessage(this, getString(R.string.uc_location_fail), false) ;
	}

	private void showProgressDialog() {
		dismissProgressDilaog() ;
		mProgressDialog.show();
	}

	private void dismissProgressDilaog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
