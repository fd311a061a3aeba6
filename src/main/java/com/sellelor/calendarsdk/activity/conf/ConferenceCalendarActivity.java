/*
 * Shows a month calendar that pages vertically above a pull-to-refresh list of conferences, for
 * either the logged-in user or a user who shares a calendar with them. Day taps, month page
 * changes, pulls, swipe-menu deletes and conference broadcasts all go through doConfCalendarTask,
 * which runs a ConfCalendarTask on a shared thread pool and applies the result on the UI thread
 * according to the event type. Loading the days that have conferences (EVENT_LOAD_IDS) usually
 * runs first and then chains the list load for the chosen day. Scrolling the month up collapses it
 * into a one-week strip, which follows the pinned day headers of the list. shareUserId,
 * curClickDateTime and the month range fields are shared state that every task reads.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.adapter.CalendarViewPagerAdapter;
import com.sellelor.calendarsdk.adapter.ConfCalendarListAdapter;
import com.sellelor.calendarsdk.adapter.ConfShareAdapter;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.db.ConferenceDAO;
import com.sellelor.calendarsdk.entity.ConfCalendarMgr;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferenceMgrImpl;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.RequestChangedConfTask;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.listener.OnMenuClickListener;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.mq.UCACClient;
import com.sellelor.calendarsdk.msgmgr.MessageHelper;
import com.sellelor.calendarsdk.util.AnimationUtil;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.DimenUtil;
import com.sellelor.calendarsdk.util.IntentUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.NetworkUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.calendarsdk.view.ScrollLinearLayout;
import com.sellelor.calendarsdk.view.VerticalViewPager;
import com.sellelor.calendarsdk.view.pulltorefresh.PullToRefreshBase;
import com.sellelor.calendarsdk.view.pulltorefresh.PullToRefreshListView;
import com.sellelor.calendarsdk.view.swipelistview.ListViewSwipeMenuCreate;
import com.sellelor.calendarsdk.view.swipelistview.PinnedSectionSwipListView;
import com.sellelor.calendarsdk.view.swipelistview.SwipeMenu;
import com.sellelor.calendarsdk.view.swipelistview.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is itself the listener for the layout's scroll offset, for touches on the top area,
 * for clicks, for swipe-menu items and for pinned list headers, so all of those callbacks live
 * here.
 */
public class ConferenceCalendarActivity extends BaseActivity implements ScrollLinearLayout.OnScrollListener, View.OnTouchListener, View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener1, PinnedSectionSwipListView.OnPinnedSectionCreatedListener {
	/**
	 * One receiver handles every conference, share and reconnect action. registerConfReceiver
	 * registers it and onDestroy releases it.
	 */
	private BroadcastReceiver mReceiver;
	private String TAG = ConferenceCalendarActivity.class.getSimpleName();
    /**
     * Intent extras read by checkSchemeLanuch. When DATA_JOIN_NOW is true, the event id stored
     * under DATA_JOIN_EVENTIFD is looked up and joined right after the screen is created.
     */
    public static final String DATA_JOIN_NOW = "data_join_now";
    public static final String DATA_JOIN_EVENTIFD = "data_eventId";

	private ImageView backIV;
	private PullToRefreshListView pullToRefreshListView;
	private PinnedSectionSwipListView swipeMenuConfListView;

	private CalendarViewPagerAdapter calendarViewPagerAdapter;
	private ConfCalendarListAdapter confCalendarListAdapter;

	private ScrollLinearLayout scrollLinearLayout;

	/**
	 * Set on the first EVENT_INIT_CONF_LIST result, so measureHeight runs once only, after the
	 * list has received content.
	 */
	private boolean hasMeasureHeight;

	/**
	 * Each event type selects a branch in both doInBackground and onPostExecute. It is also the
	 * key under which a running load task is tracked for cancellation.
	 */
	private static final int EVENT_LOAD_IDS = 1;
	private static final int EVENT_INIT_CONF_LIST = 2;
	private static final int EVENT_PULL_UP = 3;
	private static final int EVENT_PULL_DOWN = 4;
	private static final int EVENT_CLICK_SHARE_LIST = 5;
	private static final int EVENT_REFRESH_SHARE_LIST = 6;
	private static final int EVENT_CANCEL_CONF = 7;
	private static final int EVENT_REJECT_CONF = 8;
	private static final int EVENT_INIT_SHARE_LIST = 9;

	/**
	 * The user whose calendar is shown. A value of 0 means the logged-in user's own calendar, and
	 * getRealUserId maps 0 to the login id.
	 */
	private int shareUserId = 0;

	private VerticalViewPager viewPager;

	/**
	 * Set when the shown user changes while the pager is away from its start month. onPageSelected
	 * then chains the day list after the month's dates, instead of only reloading the dates.
	 */
	private boolean needInitConfList;

	private Calendar startDate;
	private TextView year_month;
	private GridView topGridView;
	/**
	 * Year and month of the page on screen. The month is a zero-based Calendar.MONTH value, and
	 * both are copied into the list adapter on every page selection.
	 */
	private int curYear, curMonth;
	private LinearLayout top_ll;
	/**
	 * Height of one calendar row. It is a sixth of the pager's height, so a 600 px pager gives 100
	 * px rows.
	 */
	private int itemHeight;
	private RelativeLayout titleActionBar;
	private Dialog mDialog;
	private Context mInstance;

	private ViewGroup non_conf_list_layout;
	private View empty_ly;
	private TextView more_conf_list;
	private RelativeLayout more_conf_rl;
	private ImageButton share_conf_iv;
	private ConfShareAdapter confShareAdapter;
	private PopupWindow pWin;
	private List<Contacter> mShareUserList;
	private LinearLayout shareListLayout;
	private ImageView add_conference_btn;
	private ListView popLV;

	/**
	 * Set by the Today button so that the next finished date load can tell the user when today has
	 * no conferences. The load clears it after checking.
	 */
	private boolean clickTodayFlag;
	private ImageView todayLLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conf_calendar);
		mInstance = this;

		// The order matters. initView calls initPage, which creates the list and pager that the
		// rest of initView and initListener use, and initData needs both adapters already built.
		initView();
		initListener();
		initData();
		registerConfReceiver();

        checkSchemeLanuch();

		// 如果未连接且已登录，连接ucac
		int connState = UCACClient.getChannelState();
		if (MyApplication.getInstance().hasUser() && NetworkUtil.isNetworkAvailable(this) && connState == 0) {
			LogUtil.i(TAG, "onCreate->ucac not connect, try to connect");
			UCACClient.startUCAC();
		}
	}

	/**
	 * Starts with the calendar named by the caller's extra_share_id. Without that extra the id is
	 * 0 (the own calendar), and the true flag forces the first load even though shareUserId
	 * already equals 0.
	 */
	private void initData() {
		initConfListAndEventIDs(getIntent().getIntExtra("extra_share_id", 0), true);
	}

	/**
	 * Looks up the views and hides the add button when needed. It depends on initPage having
	 * created pullToRefreshListView before setEmptyView is called on it.
	 */
	private void initView() {
		backIV = (ImageView) findViewById(R.id.common_back_btn);
		backIV.setOnClickListener(this);

		initPage();

		more_conf_list = (TextView) this.findViewById(R.id.more_conf_list);
		// Default title. initConfListAndEventIDs replaces it with the owner's name once the shown
		// user is known.
		more_conf_list.setText(getString(R.string.my_conferences));

		add_conference_btn = (ImageView) findViewById(R.id.add_conference_btn);
		UserInfo user = MyApplication.getInstance().getUser();
		// The add button is hidden only when a user with a config exists and that config forbids
		// conferences. A missing user or config leaves the button visible.
		if(user!=null && user.config != null && !user.config.canUseConf()){
			add_conference_btn.setVisibility(View.GONE);
		}
		share_conf_iv = (ImageButton) findViewById(R.id.share_conf_iv);

		more_conf_rl = (RelativeLayout) findViewById(R.id.more_conf_rl);

		// Inflated without a parent and handed to the pull-to-refresh view as its empty view, so
		// it shows whenever the adapter has no rows.
		non_conf_list_layout = (ViewGroup) getLayoutInflater().inflate(R.layout.conf_list_non, null);
		empty_ly = non_conf_list_layout.findViewById(R.id.empty_ly);
		pullToRefreshListView.setEmptyView(non_conf_list_layout);
	}

	private void initListener(){
		add_conference_btn.setOnClickListener(this);
		more_conf_list.setOnClickListener(this);
		share_conf_iv.setOnClickListener(this);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pulling down continues from the first conference in the list. With an empty list
				// it starts at the selected day with no event filter.
				Conference conference = confCalendarListAdapter.getFirstConf();
				long startTime = curClickDateTime;
				long eventId = 0;
				if (conference != null) {
					startTime = conference.startTime;
					eventId = conference.eventID;
				}
				doConfCalendarTask(EVENT_PULL_DOWN, startTime, eventId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pulling up continues after the last conference, and falls back to the selected
				// day in the same way.
				Conference conference = confCalendarListAdapter.getLastConf();
				long startTime = curClickDateTime;
				long eventId = 0;
				if (conference != null) {
					startTime = conference.startTime;
					eventId = conference.eventID;
				}
				doConfCalendarTask(EVENT_PULL_UP, startTime, eventId);
			}
		});

		swipeMenuConfListView.setOnMenuItemClickListener(this);
		swipeMenuConfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include header rows, so the header count is subtracted before
				// asking the adapter. Rows that are not a Conference, such as day headers, are
				// ignored.
				Object obj = confCalendarListAdapter.getItem(position - swipeMenuConfListView.getHeaderViewsCount());
				if (obj instanceof Conference) {
					Conference conference = (Conference) obj;
					// Only a recurring conference passes its start time, which picks out the
					// occurrence. A single conference is opened by event id with a start of 0.
					long startTime = 0;
					if (conference.isRecurrent) {
						startTime = conference.startTime;
					}
					ConferenceMgrImpl.getInstance().showConfMsg(mInstance, shareUserId, startTime, conference.eventID);
				}
			}
		});
	}

	/**
	 * Called from onDestroy, so the receiver stays registered for as long as the activity exists.
	 */
	private void unRegisterReceiver() {
		BroadcastUtil.unregisterReceiver(this, mReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

    /**
     * Handles a launch that asks to join a conference at once. The start time is passed as 0, as
     * the item click does for a non-recurring conference.
     */
    private void checkSchemeLanuch() {
        boolean joinNow = getIntent().getBooleanExtra(DATA_JOIN_NOW, false);
        if (joinNow) {
            long eventId = getIntent().getLongExtra(DATA_JOIN_EVENTIFD, 0);
            new ExecuteTask().executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, eventId, 0L);
        }
    }

	/**
	 * Builds the month pager, the floating week strip and the conference list, and wires their
	 * listeners. Height values read here (getSpeciaHeight) feed itemHeight, which measureHeight
	 * and onScrollChanged use later.
	 */
	private void initPage() {
		scrollLinearLayout = (ScrollLinearLayout) findViewById(R.id.scrollLinearLayout);
		scrollLinearLayout.setOnScrollListener(this);

		titleActionBar = (RelativeLayout) findViewById(R.id.conf_title_bar);
		year_month = (TextView) findViewById(R.id.year_month);

		topGridView = (GridView) findViewById(R.id.grid_view);
		// Touches on the week strip and on the top bar go to onTouch, which lets a downward drag
		// expand the collapsed month again.
		topGridView.setOnTouchListener(this);
		topGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing change stops the pinned-header callback from moving the week strip
				// while the list jumps to the tapped day.
				change = false;
				// Grid items are millisecond timestamps, but the list works in seconds. A tap on
				// 86400000 ms therefore stores 86400 as curClickDateTime.
				long time = (long) parent.getAdapter().getItem(position);
				calendarViewPagerAdapter.refreshSelectedDateUI(time);
				LogUtil.i(TAG, " topGridView.setOnItemClickListener.startTime = %d", time);
				// A day without conferences only shows a prompt and leaves the list unchanged.
				if (calendarViewPagerAdapter.existEvents(time)) {
					curClickDateTime = time / 1000;
					doConfCalendarTask(EVENT_INIT_CONF_LIST, curClickDateTime, 0L);
				} else {
					PromptUtil.alertMessage(more_conf_rl, getString(R.string.no_conference_3));
					LogUtil.w(TAG, " topGridView.setOnItemClickListener.no_conference");
				}
			}
		});
		top_ll = (LinearLayout) findViewById(R.id.top_ll);
		top_ll.setClickable(true);
		top_ll.setOnTouchListener(this);
		todayLLayout = (ImageView)findViewById(R.id.conf_calendar_today);
		todayLLayout.setOnClickListener(this);

		viewPager = (VerticalViewPager) findViewById(R.id.view_pager);
		// The scroll layout and the pager adapter both keep a reference to the pager, so each can
		// move or measure it directly.
		scrollLinearLayout.view = viewPager;

		calendarViewPagerAdapter = new CalendarViewPagerAdapter(this);
		calendarViewPagerAdapter.setFloatView(topGridView);
		startDate = calendarViewPagerAdapter.getStartTimeCalendar();
		calendarViewPagerAdapter.setOnCalendarClickListener(new CalendarViewPagerAdapter.OnCalendarClickListener() {
			@Override
			public void onClick(View view, long time) {
				change = false;
				LogUtil.i(TAG, " calendarViewPagerAdapter.setOnCalendarClickListener.onclick.startTime = %d", time);
				if (calendarViewPagerAdapter.existEvents(time)) {
					// Same flow as a week-strip tap: the millisecond day is divided by 1000 before
					// it is used as the list start.
					doConfCalendarTask(EVENT_INIT_CONF_LIST, time / 1000, 0L);
				} else {
					PromptUtil.alertMessage(more_conf_rl, getString(R.string.no_conference_3));
					LogUtil.w(TAG, " calendarViewPagerAdapter.setOnCalendarClickListener.onclick.no_conference");
				}
			}
		});
		viewPager.setAdapter(calendarViewPagerAdapter);
		calendarViewPagerAdapter.verticalViewPager = viewPager;

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		int containfullHeight = viewPager.getSpeciaHeight();
		itemHeight = containfullHeight / 6;

		confCalendarListAdapter = new ConfCalendarListAdapter(this, R.layout.conf_calendar_listview_content_item);
		pullToRefreshListView.setAdapter(confCalendarListAdapter);

		viewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			// curPosition tracks the last selected page. tempPosition records that page when a
			// scroll starts, so the idle state can tell whether the scroll ended on the same page.
			int curPosition;
			int tempPosition;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM", Locale.getDefault());

			@Override
			public void onPageSelected(int position) {
				curPosition = position;
				Calendar c = calendarViewPagerAdapter.getCurrentTime(position);
				year_month.setText(dateFormat.format(c.getTime()));

				curYear = c.get(Calendar.YEAR);
				curMonth = c.get(Calendar.MONTH);
				confCalendarListAdapter.curYear = curYear;
				confCalendarListAdapter.curMonth = curMonth;

				// DateUtil returns the first and last grid dates in milliseconds. Both bounds are
				// kept in seconds for the date queries.
				long[] startEndDates = DateUtil.getCalendarStartEndDates(curYear, curMonth);
				curCalendarStartTime = startEndDates[0] / 1000;
				// The end bound moves one day past the last grid date and steps back one second,
				// so the range covers that whole last day.
				curCalendarEndTime = DateUtil.addDays(startEndDates[1] / 1000, 1) - 1;

				LogUtil.i(TAG, " setOnPageChangeListener.onPageSelected.EVENT_LOAD_IDS");
				// A pending switch of the shown user turns this page change into "dates, then list
				// for curClickDateTime". Otherwise only the day marks are refreshed.
				if (needInitConfList) {
					needInitConfList = false;
					doConfCalendarTask(EVENT_LOAD_IDS, new OnTaskFinishListener<ReturnMessage>() {
						@Override
						public void onFinish(ReturnMessage result) {
							doConfCalendarTask(EVENT_INIT_CONF_LIST, curClickDateTime, 0L);
						}
					}, curCalendarStartTime, curCalendarEndTime);
				} else {
					doConfCalendarTask(EVENT_LOAD_IDS, curCalendarStartTime , curCalendarEndTime);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Any non-idle state hides dates outside the current month. They come back only
				// when the pager settles on the same page it started from.
				if (state != 0) {
					calendarViewPagerAdapter.hideNotCurMonthDate();
					tempPosition = curPosition;
				} else {
					if (curPosition == tempPosition) {
						calendarViewPagerAdapter.showNotCurMonthDate();
					}
				}
			}
		});

		swipeMenuConfListView = (PinnedSectionSwipListView) pullToRefreshListView.getRefreshableView();
		swipeMenuConfListView.setOnPinnedSectionCreatedListener(this);
		ListViewSwipeMenuCreate creator = new ListViewSwipeMenuCreate(this);
		swipeMenuConfListView.setMenuCreator(creator);
		swipeMenuConfListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Any list scroll sets change, so pinned headers created after that may move the
				// week strip.
				change = true;
			}
		});
	}

	/**
	 * Sizes the list from the measured heights of the top area, and sets how far and where the
	 * scroll layout may move it.
	 */
	private void measureHeight() {
		// measure height
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		View view = findViewById(R.id.parent);
		view.measure(w, h);
		top_ll.measure(w, h);
		titleActionBar.measure(w, h);

		// With a 600 px pager and 100 px rows, the top can be pushed up by 600 - 200 = 400 px,
		// leaving two rows' worth of the pager's height.
		scrollLinearLayout.setMaxUpScrollDis(viewPager.getSpeciaHeight() - itemHeight * 2);
		int topHeight = top_ll.getMeasuredHeight() + viewPager.getSpeciaHeight() + titleActionBar.getMeasuredHeight();
		scrollLinearLayout.setBoundary(topHeight);
		// The list is as tall as the screen below the top area, plus the distance the top can
		// scroll away, minus 20 dp. Example: screen 1800, top 900, scroll 400 and 20 dp = 60 px
		// gives 1240 px.
		pullToRefreshListView.getLayoutParams().height = getWindowManager().getDefaultDisplay().getHeight() - topHeight + scrollLinearLayout.getMaxUpScrollDis() - DimenUtil.dp2px(this, 20);
		// When hosted in a parent activity, another 49 dp is taken off and the back button is
		// hidden, since back presses go through the parent.
		if (getParent() != null) {
			pullToRefreshListView.getLayoutParams().height -= DimenUtil.dp2px(this, 49);
			backIV.setVisibility(View.GONE);
		}
		// Setting the same params object again makes the changed height take effect.
		pullToRefreshListView.setLayoutParams(pullToRefreshListView.getLayoutParams());
	}

	/**
	 * True after the user scrolls the list and false after a day tap. Only pinned headers that
	 * appear while it is true move the week strip.
	 */
	private boolean change;

	@Override
	public void onPinnedCreate(int position) {
		// Header rows are skipped. A pinned item that is a Long is a day header whose value is the
		// day in milliseconds.
		int i = position - swipeMenuConfListView.getHeaderViewsCount();
		if (i >= 0) {
			Object t = confCalendarListAdapter.getItem(i);
			if (t instanceof Long && change) {
				refreshWeekUI((Long) t);
			}
		}
	}

	/**
	 * Moves the week strip to the day of a millisecond time. A day in the current month is
	 * selected either within the visible week or with the true flag. A day in another month first
	 * shifts the pager by the month difference: viewing month 4 with a time in month 6 moves two
	 * pages on.
	 */
	private void refreshWeekUI(final long time) {
		// Does nothing while the strip is hidden, that is, while the month is expanded.
		if (topGridView.getVisibility() == View.GONE) {
			return;
		}
		CalendarViewPagerAdapter.MyCalendar.CalendarAdapter adapter = (CalendarViewPagerAdapter.MyCalendar.CalendarAdapter) topGridView.getAdapter();
		boolean inCurMonth = calendarViewPagerAdapter.containsAtCurMonth(time);
		if (inCurMonth) {
			if (adapter.contains(time)) {
				calendarViewPagerAdapter.refreshSelectedDateUI(time);
			} else {
				calendarViewPagerAdapter.refreshSelectedDateUI(time, true);
			}
		} else {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			int bewttenMonth = DateUtil.diffMonths(curYear, curMonth, c.get(Calendar.YEAR), c.get(Calendar.MONTH));
			viewPager.setCurrentItem(viewPager.getCurrentItem() + bewttenMonth);
			calendarViewPagerAdapter.refreshSelectedDateUI(time, true);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.conf_calendar_today) {
			clickTodayFlag = true;
			// getToday00Time is in seconds, and reloadSomeDayConf multiplies it by 1000 for the
			// grid.
			long secondTimeStamp = DateUtil.getToday00Time();
			LogUtil.i(TAG, " onClick-> click today.reloadSomeDayConf.secondTimeStamp=%d", secondTimeStamp);
			reloadSomeDayConf(secondTimeStamp, 0);
		} else if (id == R.id.add_conference_btn) {
			Intent intent = new Intent();
			// New conferences are created for the calendar currently shown, whether shared or own.
			intent.putExtra("extra_share_id", shareUserId);
			intent.setClass(mInstance, AddConferenceActivity.class);
			startActivity(intent);
		} else if (id == R.id.share_conf_iv || id == R.id.more_conf_list) {
			showPopUpWindow();
		} else if (id == R.id.common_back_btn) {
			onBackPressed();
		}
	}

	/**
	 * Moves the pager to the month of a day given in seconds, collapses back to month view,
	 * selects the day, then reloads the day marks and the list for that day with the given event
	 * filter. A timestamp of 0 keeps difMonth at 0 and returns to the start month.
	 */
	private void reloadSomeDayConf(final long secondTimeStamp,final long eventIdFilter) {
		Calendar curMonthFirstDay = Calendar.getInstance();
		curMonthFirstDay.set(curYear, curMonth, 1);
		int difMonth = 0;
		if (secondTimeStamp > 0) {
			difMonth = DateUtil.diffMonths(calendarViewPagerAdapter.getStartTimeCalendar().getTimeInMillis(), secondTimeStamp * 1000);
		}
		// The start position holds the start calendar's month, so adding the month difference
		// lands on the target. A day two months later gives start + 2.
		viewPager.setCurrentItem(calendarViewPagerAdapter.getStartPosition() + difMonth);
		// Dates outside the current month are shown again after a 100 ms delay rather than at
		// once.
		viewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				calendarViewPagerAdapter.showNotCurMonthDate();
			}
		}, 100);
		scrollLinearLayout.scrollOrigin();
		calendarViewPagerAdapter.setViewType(0);
		calendarViewPagerAdapter.refreshSelectedDateUI(secondTimeStamp * 1000);
		// Stored before loading, so later pulls on an empty list and the Today prompt use this
		// day.
		curClickDateTime = secondTimeStamp;
		LogUtil.i(TAG, " reloadSomeDayConf.EVENT_LOAD_IDS");
		// Passing a listener skips cancelling earlier load tasks, and the list load runs only
		// after the dates have been applied.
		doConfCalendarTask(EVENT_LOAD_IDS, new OnTaskFinishListener<ReturnMessage>() {
			@Override
			public void onFinish(ReturnMessage result) {
				doConfCalendarTask(EVENT_INIT_CONF_LIST, secondTimeStamp, eventIdFilter);
			}
		}, curCalendarStartTime, curCalendarEndTime);
	}

	private void showPopUpWindow() {
		doConfCalendarTask(EVENT_CLICK_SHARE_LIST);
	}

	/**
	 * The selected day in seconds. It is the list start whenever no conference row gives a better
	 * starting point.
	 */
	private long curClickDateTime = 0;
	/**
	 * Bounds, in seconds, of the month page on screen. Every date load uses them.
	 */
	private long curCalendarStartTime = 0;
	private long curCalendarEndTime = 0;
	private long preSyncTriggerTime = 0;
	private long preSyncStartTime = 0;
	/**
	 * Holds at most one task per event type. Only EVENT_LOAD_IDS tasks started without a listener
	 * are put here (in onPreExecute), so only those can be cancelled by a newer plain load.
	 */
	private Map<Integer, ConfCalendarTask> currentTaskMap = new HashMap<Integer, ConfCalendarTask>();
	/**
	 * The conference picked from the swipe menu. The dialog callbacks and the cancel or reject
	 * result read it, and the result clears it on success.
	 */
	private Conference mDeleteConf;

	/**
	 * Cancels a tracked task of the same type before starting a new one, so a quick series of
	 * plain loads applies only the newest. AsyncTask skips onPostExecute for a cancelled task.
	 */
	private void doConfCalendarTask(int eventType, Object... params) {
		cancelCurTask(eventType);
		new ConfCalendarTask(mInstance, eventType).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, params);
	}

	/**
	 * With a listener nothing is cancelled. onPreExecute also does not track such a task, so no
	 * later load can cancel it and its onFinish chain runs when it completes.
	 */
	private void doConfCalendarTask(int eventType, OnTaskFinishListener<ReturnMessage> onTaskFinishListener, Object... params) {
		if (onTaskFinishListener == null) {
			cancelCurTask(eventType);
		}
		new ConfCalendarTask(mInstance, eventType, onTaskFinishListener).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, params);
	}

	/**
	 * Removes the tracked task for the type from the map and cancels it, interrupting its thread.
	 * Nothing happens when no task is tracked.
	 */
	private void cancelCurTask(int eventType) {
		ConfCalendarTask curLoadTask;
		if (!VerifyUtil.isNullOrEmpty(currentTaskMap) && currentTaskMap.containsKey(eventType)) {
			curLoadTask = currentTaskMap.remove(eventType);
			if (curLoadTask != null) {
				curLoadTask.cancel(true);
				LogUtil.i(TAG, " cancelCurTask->eventType = %d", eventType);
			}
		}
	}

	private void putCurTask(int eventType,ConfCalendarTask curLoadTask){
		currentTaskMap.put(eventType, curLoadTask);
	}

	/**
	 * Called when a load finishes, so the map does not keep holding a completed task.
	 */
	private void removeCurTask(int eventType) {
		if (!VerifyUtil.isNullOrEmpty(currentTaskMap) && currentTaskMap.containsKey(eventType)) {
			currentTaskMap.remove(eventType);
		}
	}


	/**
	 * Touch state for onTouch: the down position, whether the layout was scrolled fully up at down
	 * time, and whether the expand has already fired in this gesture.
	 */
	int x, y;
	boolean handle, hasHandle;
	/**
	 * The scroll offset for which week mode was last applied. It resets to 0 whenever the top area
	 * is visible again.
	 */
	int myt;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN has no break and falls into the MOVE check with the same coordinates. That
		// check cannot pass there, because the vertical movement is 0.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handle = scrollLinearLayout.hasScrollToTop();
				x = (int) event.getX();
				y = (int) event.getY();
				hasHandle = false;
			case MotionEvent.ACTION_MOVE:
				// Expands only for a mostly vertical downward drag: sideways movement under the
				// touch slop and downward movement over it. It fires once per gesture, and only if
				// the layout was fully scrolled up at touch down.
				if (handle && !hasHandle && (Math.abs(event.getX() - x) < scrollLinearLayout.mTouchSlop) && event.getY() - y > scrollLinearLayout.mTouchSlop) {
					hasHandle = true;
					calendarViewPagerAdapter.setViewType(0);
					calendarViewPagerAdapter.needAutoRefrshUI();
					scrollLinearLayout.scrollOrigin();
				}
		}
		// Returning false leaves the event to the views' own click and scroll handling.
		return false;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// t is the vertical scroll offset. The week strip is hidden until t reaches the floating
		// row times itemHeight: with row 2 and 100 px rows it appears from 200 px.
		if (t == 0 || t < calendarViewPagerAdapter.getFloatingLayerRow() * itemHeight) {
			topGridView.setVisibility(View.GONE);
			calendarViewPagerAdapter.setViewType(0);
			myt = 0;
		} else {
			topGridView.setVisibility(View.VISIBLE);
		}

		// At the full scroll distance the adapter switches to view type 1 once per arrival, and
		// the strip jumps to the selected date.
		if (t == scrollLinearLayout.getMaxUpScrollDis()) {
			if (myt != t) {
				calendarViewPagerAdapter.setViewType(1);
				myt = t;
				refreshWeekUI(calendarViewPagerAdapter.getSelectedDate());
			}
		}
	}

	private int getRealUserId() {
		// A positive shareUserId stands for a shared calendar. Otherwise the login user's id is
		// used for ownership and cancel checks.
		return shareUserId > 0 ? shareUserId : MyApplication.getInstance().getLoginUserId();
	}

	private void registerConfReceiver() {
		// One receiver for all actions: the two share actions reload the local share list,
		// reconnect refetches changes, and everything else is treated as a conference message.
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				LogUtil.i(TAG, "onReceive -> receive conf broadcast msg.action = %s", action);
				if ("com.sellelor.uc.action.confshare.create".equals(action)) {
					doConfCalendarTask(EVENT_REFRESH_SHARE_LIST);
				} else if ("com.sellelor.uc.action.confshare.cancel".equals(action)) {
					doConfCalendarTask(EVENT_REFRESH_SHARE_LIST);
				} else if ("com.sellelor.uc.action.ucasReconnect".equalsIgnoreCase(action)) {
					refreshForReconnect();
				} else {
					dealConfMsgReceiver(intent);
				}

			}
		};
		// The same receiver object is registered for every action, so onReceive must route by the
		// action string.
		BroadcastUtil.registerConferenceReceiver(this, mReceiver, "");
		BroadcastUtil.registerConfCancelReceiver(this, mReceiver, "");
		BroadcastUtil.registerConfRejectReceiver(this, mReceiver, "");
		BroadcastUtil.registerConfAcceptReceiver(this, mReceiver, "");
		BroadcastUtil.registerReceiver(this, mReceiver, "com.sellelor.uc.action.confshare.create");
		BroadcastUtil.registerReceiver(this, mReceiver, "com.sellelor.uc.action.confshare.cancel");
		BroadcastUtil.registerReceiver(this, mReceiver, "com.sellelor.uc.action.ucasReconnect");
	}

	private void refreshForReconnect() {
		// After a reconnect, changed conferences are fetched and the share list is requested
		// again. That request ends in checkCurrentShareUserId, which revalidates the shown user.
		requestChangedConf();
		doConfCalendarTask(EVENT_INIT_SHARE_LIST);
	}

	private void requestChangedConf(){
		RequestChangedConfTask requestChangedConfTask = new RequestChangedConfTask(new OnTaskFinishListener<ReturnMessage>() {
			@Override
			public void onFinish(ReturnMessage result) {
				// The list is reloaded only when at least one conference actually changed.
				if (result != null && result.isSuccessFul() && result.body != null) {
					List<Conference> changeConfList = (List<Conference>) result.body;
					if (!VerifyUtil.isNullOrEmpty(changeConfList)) {
						reloadConfByFirstVisiblePosition();
						LogUtil.i(TAG, " RequestChangedConfTask.onFinish.reloadConfByFirstVisiblePosition");
					}
				}
			}
		},shareUserId);
		requestChangedConfTask.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
	}

	private void dealConfMsgReceiver(Intent intent) {
		// Every conference message must carry a Conference in extra_conference. Without one the
		// broadcast is ignored.
		Conference conference = (Conference) intent.getSerializableExtra("extra_conference");
		if (conference != null) {
			String action = intent.getAction();
			if ("com.sellelor.uc.action.confInvite".equals(action)) {
				//接收到自己发启的会议
				if (conference.eventSource == 0 && conference.hosterID == getRealUserId()) {
					LogUtil.i(TAG, " dealConfMsgReceiver-> receive host-conf,reloadSomeDayConf.secondTimeStamp=%d,confName=%s", conference.startTime, conference.confName);
					// A conference with eventSource 0 that is hosted by the shown user jumps the
					// calendar to its own day. The event filter is one less than its id. Other
					// invites reload around the visible position.
					reloadSomeDayConf(conference.startTime, conference.eventID - 1);
				} else {
					reloadConfByFirstVisiblePosition();
				}
			} else if ("com.sellelor.uc.action.confAccept".equals(action)
					|| "com.sellelor.uc.action.confUpdate".equals(action)
					|| "com.sellelor.uc.action.confForward".equals(action)) {
				reloadConfByFirstVisiblePosition();
			} else if ("com.sellelor.uc.action.confReject".equals(action) || "com.sellelor.uc.action.confCancel".equals(action)) {
				long oriStartTime = intent.getLongExtra("extra_ori_start_time", 0);
				int cancelType = 0;//删除所有
				if (oriStartTime > 0) {
					cancelType = 1;//删除当前
				}
				dealDelConf(conference, cancelType);
			}
		}
	}

	/**
	 * Reloads starting from the conference at the top of the screen, with its event id minus one
	 * as the filter. With no conference there, or a start time of 0, it starts from today.
	 */
	private void reloadConfByFirstVisiblePosition() {
		int position = swipeMenuConfListView.getFirstVisiblePosition();
		Conference firstConf = confCalendarListAdapter.getFirstConfItem(position);
		long startTime = 0, eventId = 0;
		if (firstConf != null) {
			startTime = firstConf.startTime;
			eventId = firstConf.eventID - 1;
		}
		if (startTime <= 0) {
			startTime = DateUtil.getToday00Time();
		}
		reloadSomeDayConf(startTime, eventId);
	}

	private void dealDelConf(Conference conference, int cancelType) {
		// Removes the row only if, for the shown user, the conference now counts as cancelled or
		// their invite state is 2. Otherwise nothing changes. The day marks are reloaded first so
		// the calendar follows the removal.
		if (conference.isCanceled(this.getRealUserId()) || conference.getPartInviteState(this.getRealUserId()) == 2) {
			doConfCalendarTask(EVENT_LOAD_IDS, curCalendarStartTime, curCalendarEndTime);
			confCalendarListAdapter.removeConf(conference, cancelType);
		}
	}

	/**
	 * Switches the shown calendar owner. It runs on creation or when the user id actually changes,
	 * sets the title, and resets the selection to the start-calendar day. If the pager is already
	 * on the start month it loads directly. Otherwise it sets needInitConfList and moves the
	 * pager, so onPageSelected performs the load.
	 */
	private void initConfListAndEventIDs(int sUserId,boolean onCreateFlag) {
		if (shareUserId != sUserId || onCreateFlag) {
			shareUserId = sUserId;
			String name = MessageHelper.getConfOwnerNameById(getRealUserId());
			String title;
			// MessageHelper returns the "mine" string for the own calendar. That case gets the
			// my-conferences title, and others get the owner's name.
			if (name.equals(getString(R.string.mine))) {
				title = mInstance.getString(R.string.my_conferences);
			} else {
				title = mInstance.getString(R.string.whos_conferences, name);
			}
			more_conf_list.setText(title);
			long today = calendarViewPagerAdapter.getStartTimeCalendar().getTimeInMillis();
			scrollLinearLayout.scrollOrigin();
			// The start calendar is in milliseconds, while curClickDateTime is stored in seconds.
			curClickDateTime = today / 1000;
			calendarViewPagerAdapter.setSelectedDate(today);
			if (viewPager.getCurrentItem() == calendarViewPagerAdapter.getStartPosition()) {
				long[] startEndDates = DateUtil.getCalendarStartEndDates(curYear, curMonth);
				curCalendarStartTime = startEndDates[0] / 1000;
				curCalendarEndTime = DateUtil.addDays(startEndDates[1] / 1000, 1) - 1;
				LogUtil.i(TAG, " initConfListAndEventIDs.onPageSelected.EVENT_LOAD_IDS");
				doConfCalendarTask(EVENT_LOAD_IDS, new OnTaskFinishListener<ReturnMessage>() {
					@Override
					public void onFinish(ReturnMessage result) {
						doConfCalendarTask(EVENT_INIT_CONF_LIST, curClickDateTime, 0L);
					}
				}, curCalendarStartTime, curCalendarEndTime);
			} else {
				needInitConfList = true;
				viewPager.setCurrentItem(calendarViewPagerAdapter.getStartPosition());
				viewPager.postDelayed(new Runnable() {
					@Override
					public void run() {
						calendarViewPagerAdapter.showNotCurMonthDate();
					}
				}, 100);
			}
		}
	}

	/**
	 * Tells the user that the shared calendar is no longer available. On confirm it switches back
	 * to the own calendar by passing user id 0 with no forced reload.
	 */
	private void notifyInvalidShareUser() {
		Contacter contacter = ContacterMgr.getInstance().getContacter(shareUserId);
		LogUtil.i(TAG, " notifyInvalidShareUser-> shareUserId=%d ", shareUserId);
		//不存在该授权用户，跳转到"我的会议"
		PromptUtil.showAlertMessage(getString(R.string.common_prompt_dialog_title), getString(R.string.conf_grant_relation_not_exist, contacter.realName), mInstance, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				initConfListAndEventIDs(0,false);
			}
		}, null, false);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
			case 0:
				Object obj = confCalendarListAdapter.getItem(position);
				if (obj instanceof Conference) {
					Conference mConference = (Conference) obj;
					deleteConfAtDB(mConference);
				}
				break;
		}
		return false;
	}

	/**
	 * Asks for confirmation instead of deleting at once. An owner of a recurring conference or of
	 * one occurrence gets a this/all/cancel menu. An owner of a single conference gets a yes/no
	 * prompt. Anyone else gets a reject prompt, worded for a recurring or a single conference.
	 * mDeleteConf keeps the row for the callbacks and the task result.
	 */
	private void deleteConfAtDB(Conference conf) {
		if (conf != null) {
			LogUtil.i(TAG, " deleteConfAtDB-> eventID:" + conf.eventID + ",startTime:" + conf.startTime + ",confName:" + conf.confName);
			mDeleteConf = conf;
			int userId = getRealUserId();
			if (conf.isOwenConf(userId)) {
				//取消周期会议的单次或全部
				if (conf.isRecurrent || conf.parentEventId > 0) {
					List<Integer> menuIdList = new ArrayList<Integer>();
					menuIdList.add(R.string.conf_period_cancel_this);
					menuIdList.add(R.string.conf_period_cancel_all);
					menuIdList.add(R.string.msg_cancel_menu_title);
					PromptUtil.showMsgMenu(mInstance.getString(R.string.conf_period_cancel_title), menuIdList, mInstance, new OnMenuClickListener() {
						@Override
						public void onClick(Dialog dialog, int which) {
							if (which == R.string.conf_period_cancel_this) {//只取消当前
								startCancel(mDeleteConf, 1);
							} else if (which == R.string.conf_period_cancel_all) {//取消全部周期会议
								startCancel(mDeleteConf, 0);
							} else if (which == R.string.msg_cancel_menu_title) {
								// 不需要处理
							}
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}, true);
				} else {
					PromptUtil.showAlertMessage(null
							, mInstance.getString(R.string.conf_cancel_common_msg)
							, mInstance, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startCancel(mDeleteConf, 0);
								}
							}
							, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 不需要处理
								}
							}
							, true);
				}
			} else {
				//被邀者拒绝会议
				String tipString;
				if (conf.isRecurrent) {
					tipString = getString(R.string.msg_recurrent_conf_reject_confirm);
				} else {
					tipString = getString(R.string.msg_conf_reject_confirm);
				}
				PromptUtil.showAlertMessage(null, tipString, mInstance, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startReject(mDeleteConf);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}, true);

			}
		}
	}

	/**
	 * Shows a progress dialog stored in mDialog. The onPostExecute of whichever ConfCalendarTask
	 * finishes next dismisses it.
	 */
	private void startCancel(Conference conf, int cancelType) {
		if (conf != null) {
			mDialog = PromptUtil.showProgressMessage(mInstance.getString(R.string.conf_canceling_msg), mInstance, null);
			doConfCalendarTask(EVENT_CANCEL_CONF, conf, cancelType);
		}
	}

	/**
	 * Same pattern as startCancel for an invitee declining. The task result then removes the row
	 * through dealDelConf.
	 */
	private void startReject(Conference conf) {
		if (conf != null) {
			mDialog = PromptUtil.showProgressMessage(mInstance.getString(R.string.conf_rejecting_msg), mInstance, null);
			doConfCalendarTask(EVENT_REJECT_CONF, conf);
		}
	}

	private boolean betweenConfList(Conference conference) {
		List<Conference> conferenceList = new ArrayList<Conference>();
		conferenceList.add(conference);
		return betweenConfList(conferenceList);
	}

	private boolean betweenConfList(List<Conference> conferenceList) {
		boolean flag = false;

		if (!VerifyUtil.isNullOrEmpty(conferenceList)) {
			Conference firstConf = conferenceList.get(0);
			Conference lastConf = conferenceList.get(conferenceList.size() - 1);
			if (VerifyUtil.isNullOrEmpty(confCalendarListAdapter.getConfList())) {
				flag = lastConf.startTime >= curClickDateTime;
			} else {
				long adapterMinStartTime = confCalendarListAdapter.getFirstConf().startTime;
				long adapterMaxStartTime = confCalendarListAdapter.getLastConf().startTime;
				long changeConfMinStartTime = firstConf.startTime;
				long changeConfMaxStartTime = lastConf.startTime;
				if (curClickDateTime < adapterMinStartTime) {
					adapterMinStartTime = curClickDateTime;
				}
				if(confCalendarListAdapter.getConfList().size() < 12){
					adapterMaxStartTime = Long.MAX_VALUE;
				}

				flag = (changeConfMinStartTime >= adapterMinStartTime && changeConfMinStartTime <= adapterMaxStartTime) ||
						(changeConfMaxStartTime >= adapterMinStartTime && changeConfMaxStartTime <= adapterMaxStartTime) ||
						(changeConfMinStartTime <= adapterMinStartTime && changeConfMaxStartTime >= adapterMaxStartTime);
			}
		}

		return flag;
	}


	@Override
	protected void onResume() {
		super.onResume();

		//如果之前的时间与当前时间不一致，刷新页面
		if(calendarViewPagerAdapter != null) {
			Calendar c1 = calendarViewPagerAdapter.getStartTimeCalendar();

			long nowTimeStamp = DateUtil.getNowTimestamp();
			if(!DateUtil.isSameDayOfMillis(c1.getTimeInMillis(), nowTimeStamp)) {
				calendarViewPagerAdapter.setStartTime(DateUtil.getNowTimestamp());
				if(confCalendarListAdapter != null)
					confCalendarListAdapter.notifyDataSetChanged();
				calendarViewPagerAdapter.notifyDataSetChangedAtCurMonth(curMonth);
			}
		}
	}

	@Override
	public void onBackPressed() {
		LogUtil.d(TAG, "onBackPressed");
		if(getParent() != null){
			getParent().onBackPressed();
		}else{
			super.onBackPressed();
		}
	}

	private void startJoin(Conference mConference, Context context) {
		IntentUtil.joinConference(context, mConference, null);
	}

	private void startSyncCalendar(long currSyncStartTime) {
	}

	/**
	 * One task class serves every event type: eventType selects the background call and the UI
	 * update. The listener is only called for EVENT_LOAD_IDS, after the dates are applied.
	 */
	class ConfCalendarTask extends AsyncTask<Object, ReturnMessage, ReturnMessage> {
		private int eventType;
		private OnTaskFinishListener<ReturnMessage> onTaskFinishListener;
		private Context context;
		/**
		 * Taken from the parameters for EVENT_CANCEL_CONF and reused in onPostExecute to remove
		 * one occurrence or all of them. It stays 0 for reject.
		 */
		private int cancelType = 0;
		/**
		 * The start, in seconds, of a list query. It is handed to the adapter together with the
		 * loaded rows.
		 */
		private long startQueryTime;
		
		public ConfCalendarTask(Context context, int eventType) {
			this.eventType = eventType;
			this.context = context;
		}

		public ConfCalendarTask(Context context, int eventType,OnTaskFinishListener<ReturnMessage> onTaskFinishListener) {
			this.eventType = eventType;
			this.context = context;
			this.onTaskFinishListener = onTaskFinishListener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only plain date loads are tracked, which makes them the only tasks a later call can
			// cancel.
			if (eventType == EVENT_LOAD_IDS && onTaskFinishListener == null) {
				putCurTask(eventType, this);
			}
		}

		@Override
		protected ReturnMessage doInBackground(Object... params) {
			LogUtil.i(TAG, " doInBackground-> eventType = %d", eventType);
			ReturnMessage message;
			if (eventType == EVENT_LOAD_IDS) {
				// Parameters differ by type: start and end in seconds for dates; start in seconds
				// and an event filter for list loads; a Conference and cancelType for cancel; a
				// Conference for reject; none for share lists.
				long startTime = (long) params[0];
				long endTime = (long) params[1];
				message = loadEventIds(startTime,endTime);
			} else if (eventType == EVENT_INIT_CONF_LIST) {
				long startTime = (long) params[0];
				startQueryTime = startTime;
				long eventIdFilter = (long) params[1];
				message = pullUpUpdateConfList(startTime,eventIdFilter);
			} else if (eventType == EVENT_PULL_UP) {
				long startTime = (long) params[0];
				startQueryTime = startTime;
				long eventIdFilter = (long) params[1];
				message = pullUpUpdateConfList(startTime,eventIdFilter);
			}else if (eventType == EVENT_PULL_DOWN) {
				long startTime = (long) params[0];
				startQueryTime = startTime;
				long eventIdFilter = (long) params[1];
				message = pullDownHistoryConfList(startTime,eventIdFilter);
			}else if (eventType == EVENT_CLICK_SHARE_LIST || eventType == EVENT_REFRESH_SHARE_LIST) {
				// Both share-list events read the list stored on the device, then load the
				// recurrence cache for every user in it.
				message = ConferenceMgrImpl.getInstance().getShareUserListFromLocal();
				//加载共享会议周期得缓存
				if (message != null && message.isSuccessFul() && message.body != null) {
					ConfCalendarMgr.getInstance().loadAllRecurrenceConf((List<Contacter>) message.body);
				}
			}else if (eventType == EVENT_CANCEL_CONF) {
				Conference conference = (Conference) params[0];
				cancelType = (int) params[1];
				message = requestCancelConf(conference, cancelType);
			}else if (eventType == EVENT_REJECT_CONF) {
				Conference conference = (Conference) params[0];
				message = requestRejectConf(conference);
			} else if (eventType == EVENT_INIT_SHARE_LIST) {
				// Same as the local share list, but requested from ConfCalendarMgr's server call,
				// as happens after a reconnect.
				message = ConfCalendarMgr.getInstance().requestShareListFromServer();
				//加载共享会议周期得缓存
				if (message != null && message.isSuccessFul() && message.body != null) {
					ConfCalendarMgr.getInstance().loadAllRecurrenceConf((List<Contacter>) message.body);
				}
			} else {
				message = new ReturnMessage(-1);
			}
			return message;
		}

		@Override
		protected void onProgressUpdate(ReturnMessage... values) {
			super.onProgressUpdate(values);
			// Local dates arrive here first through publishProgress in loadEventIds, marking days
			// before the second lookup returns. onPostExecute then replaces them with the final
			// list.
			if (eventType == EVENT_LOAD_IDS) {
				ReturnMessage rm0 = values[0];
				List<String> dateList = new ArrayList<>();
				if (rm0 != null && rm0.isSuccessFul() && rm0.body != null) {
					dateList = (List<String>) rm0.body;
				}
				calendarViewPagerAdapter.setEventDates(dateList);
				calendarViewPagerAdapter.notifyDataSetChangedAtCurMonth(curMonth);
			}
		}

		@Override
		protected void onPostExecute(ReturnMessage returnMessage) {
			super.onPostExecute(returnMessage);
			// Closes the progress dialog opened by startCancel or startReject, unless the activity
			// is finishing.
			if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
				mDialog.dismiss();
				mDialog = null;
			}
			LogUtil.i(TAG, " onPostExecute-> eventType = %d", eventType);
			try {
				if (eventType == EVENT_LOAD_IDS) {
					List<String> dateStringList = new ArrayList<String>();
					if (returnMessage != null && returnMessage.isSuccessFul() && returnMessage.body != null) {
						dateStringList = (List<String>) returnMessage.body;
					}
					calendarViewPagerAdapter.setEventDates(dateStringList);
					calendarViewPagerAdapter.notifyDataSetChangedAtCurMonth(curMonth);
					// The Today check converts today's midnight from seconds to milliseconds
					// before asking whether the new dates include it.
					if (clickTodayFlag) {
						clickTodayFlag = false;
						if (!calendarViewPagerAdapter.existEvents(DateUtil.getToday00Time() * 1000)) {
							PromptUtil.alertMessage(more_conf_rl, getString(R.string.no_conference_3));
						}
					}
					// The listener runs after the new dates are set, so a chained list load starts
					// with the day marks already updated.
					if (onTaskFinishListener != null) {
						onTaskFinishListener.onFinish(returnMessage);
					}
					removeCurTask(eventType);
				} else if (eventType == EVENT_INIT_CONF_LIST) {
					// Measured on the first list result only.
					if (!hasMeasureHeight) {
						hasMeasureHeight = true;
						measureHeight();
					}
					Conference nextConf = null;
					List<Conference> conferenceList = new ArrayList<>();
					if (returnMessage != null && returnMessage.isSuccessFul() && returnMessage.body != null) {
						// The body is the two-element array built by addLatestNextConfReturn. A
						// failed load leaves an empty list, which brings up the empty view.
						Object[] objects = (Object[]) returnMessage.body;
						conferenceList = (List<Conference>) objects[0];
						nextConf = (Conference) objects[1];
					}
					// A null next conference keeps whatever the adapter already had.
					if (nextConf != null) {
						confCalendarListAdapter.latestNextConf = nextConf;
					}
					confCalendarListAdapter.setConfList(conferenceList, startQueryTime);
					ListView listView = pullToRefreshListView.getRefreshableView();
					// A fresh list always opens at its first row.
					listView.setSelection(0);
					startSyncCalendar(startQueryTime);
				} else if (eventType == EVENT_PULL_UP) {
					// The refresh indicator is stopped before the result is inspected, so a failed
					// load still ends the pull.
					pullToRefreshComplete();
					if (returnMessage != null && returnMessage.isSuccessFul() && returnMessage.body != null) {
						Object[] objects = (Object[]) returnMessage.body;
						List<Conference> conferenceList = (List<Conference>) objects[0];
						Conference nextConf = (Conference) objects[1];
						// When the page comes back empty, the next conference is set through
						// setLatestNextConf, the empty list is still added, and a no-more-data
						// toast appears.
						if (!VerifyUtil.isNullOrEmpty(conferenceList)) {
							confCalendarListAdapter.latestNextConf = nextConf;
							confCalendarListAdapter.addConfList(conferenceList, startQueryTime);
						} else {
							confCalendarListAdapter.setLatestNextConf(nextConf);
							confCalendarListAdapter.addConfList(conferenceList, startQueryTime);
							PromptUtil.showToastMessage(mInstance, getString(R.string.conf_nodata_canload_msg), false);
						}
						startSyncCalendar(startQueryTime);
					} else {
						LogUtil.w(TAG, " onPostExecute-> returnMessage  is null or failed,eventType = %d", eventType);
					}

				} else if (eventType == EVENT_PULL_DOWN) {
					pullToRefreshComplete();
					if (returnMessage != null && returnMessage.isSuccessFul() && returnMessage.body != null) {
						Object[] objects = (Object[]) returnMessage.body;
						List<Conference> conferenceList = (List<Conference>) objects[0];
						Conference nextConf = (Conference) objects[1];
						if (!VerifyUtil.isNullOrEmpty(conferenceList)) {
							// Selecting the count difference keeps the old first row at the top
							// when the older rows go in above it. With 10 rows before and 16
							// after, position 6 is selected.
							int oldCount = confCalendarListAdapter.getCount();
							confCalendarListAdapter.addConfList(conferenceList, startQueryTime);
							int newCount = confCalendarListAdapter.getCount();
							ListView listView = pullToRefreshListView.getRefreshableView();
							listView.setSelection(newCount - oldCount);
						} else {
							confCalendarListAdapter.setLatestNextConf(nextConf);
							confCalendarListAdapter.addConfList(conferenceList, startQueryTime);
							PromptUtil.showToastMessage(mInstance, getString(R.string.conf_nodata_canload_msg), false);
						}
						startSyncCalendar(startQueryTime);
					} else {
						LogUtil.w(TAG, " onPostExecute-> returnMessage  is null or failed,eventType = %d", eventType);
					}
				} else if (eventType == EVENT_CLICK_SHARE_LIST) {
					if (returnMessage != null && returnMessage.isSuccessFul() && returnMessage.body != null) {
						if (returnMessage.isSuccessFul()) {
							mShareUserList = (List<Contacter>) returnMessage.body;
							if (!VerifyUtil.isNullOrEmpty(mShareUserList)) {
								// The popup opens only when the list has at least one entry.
								showPopUpWindow(0, 0);
							}
						}
					} else {
						LogUtil.w(TAG, " onPostExecute-> returnMessage  is null or failed,eventType = %d", eventType);
					}
				} else if (eventType == EVENT_REFRESH_SHARE_LIST || eventType == EVENT_INIT_SHARE_LIST) {
					if (returnMessage != null && returnMessage.isSuccessFul()) {
						if (returnMessage.isSuccessFul()) {
							// A successful result with no body clears an existing list. When no
							// list existed, the null body is stored as is.
							if (returnMessage.body == null && mShareUserList != null) {
								LogUtil.w(TAG, " onPostExecute-> returnMessage.body is null");
								mShareUserList.clear();
							} else {
								mShareUserList = (List<Contacter>) returnMessage.body;
							}
							// The shown user is checked against the fresh list, and the return
							// skips the remaining branches.
							checkCurrentShareUserId();
							return;
						}
					} else {
						LogUtil.w(TAG, " onPostExecute-> returnMessage  is null or failed,eventType = %d", eventType);
					}
				} else if (eventType == EVENT_REJECT_CONF || eventType == EVENT_CANCEL_CONF) {
					if (returnMessage != null && returnMessage.isSuccessFul()) {
						// On success the conference gets confState 5 and goes through dealDelConf
						// with this task's cancelType, the same path as a cancel or reject
						// broadcast.
						mDeleteConf.confState = 5;
						dealDelConf(mDeleteConf, cancelType);
						mDeleteConf = null;
					} else {
						LogUtil.e(TAG, " onPostExecute-> failed.eventType=%d", eventType);
						// On failure the list is left unchanged and a failure toast is shown.
						PromptUtil.showToastMessage(context, context.getString(R.string.conf_do_fail), true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(TAG, " onPostExcute Exception ,%s", e.toString());
			}
		}

		/**
		 * Rejects as the login user, on the calendar named by shareUserId.
		 */
		private ReturnMessage requestRejectConf(Conference conference) {
			int userId = MyApplication.getInstance().getLoginUserId();
			ReturnMessage rm = ConferenceMgrImpl.getInstance().rejectConf(userId, shareUserId, conference);
			return rm;
		}

		private ReturnMessage requestCancelConf(Conference conference, int cancelType) {
			ReturnMessage rm;
			// A non-recurring row with parentEventId > 0 is one occurrence of a series. For
			// cancel-all, the parent is found locally first, otherwise requested by id, and the
			// parent is cancelled with type 0. For cancel-this, the type becomes 0 and only the
			// occurrence itself is cancelled.
			if (!conference.isRecurrent && conference.parentEventId > 0 ) {
				if (cancelType == 0) {
					int userId = MyApplication.getInstance().getLoginUserId();
					Conference parentConf = null;
					//父会议是否有可能不存在（重新安装，会话sync后会空），通过webservice获取
					rm = new ConferenceDAO(context).queryConference(conference.parentEventId,0);
					if(rm != null && rm.isSuccessFul() && rm.body != null) {
						parentConf = (Conference)rm.body;
					}else{
						rm = ConfCalendarMgr.getInstance().requestConferenceInfoById(shareUserId,0,0, conference.parentEventId);
						if (rm.isSuccessFul()) {
							List<Conference> confList = (List<Conference>) rm.body;
							if (confList != null && confList.size() > 0) {
								parentConf = confList.get(0);
							} else {
								// An empty server answer is turned into error -1, so onPostExecute
								// reports the failure.
								rm.errorCode = -1;
								return rm;
							}
						}
					}
					if(parentConf != null){
						rm = ConferenceMgrImpl.getInstance().cancelConf(userId, shareUserId, parentConf, 0);
						return rm;
					}else{
						rm.errorCode = -1;
						return rm;
					}
				}else{
					cancelType = 0;
				}
			}

			int userId = MyApplication.getInstance().getLoginUserId();
			rm = ConferenceMgrImpl.getInstance().cancelConf(userId, shareUserId, conference, cancelType);
			return rm;
		}

		/**
		 * The own calendar (id 0) is never checked. A shared id that is missing from the list, or
		 * a null list, triggers notifyInvalidShareUser. contains compares through Contacter.equals
		 * against a probe that carries only userID.
		 */
		private void checkCurrentShareUserId() {
			if (shareUserId > 0) {
				Contacter contacter = new Contacter();
				contacter.userID = shareUserId;
				if (mShareUserList == null || !mShareUserList.contains(contacter)) {
					LogUtil.w(TAG, "checkCurrentShareUserId->mShareUserList not contains %d ", shareUserId);
					notifyInvalidShareUser();
				}
			}
		}

		private void pullToRefreshComplete() {
			pullToRefreshListView.onRefreshComplete();
		}

		/**
		 * The adapter is built once and updated afterwards. The row whose userID equals
		 * shareUserId becomes selected. If none matches, the earlier selection stays, which is row
		 * 0 on first creation.
		 */
		private void showPopUpWindow(int x, int y) {
			if (!VerifyUtil.isNullOrEmpty(mShareUserList)) {
				if (confShareAdapter == null) {
					confShareAdapter = new ConfShareAdapter(mInstance, R.layout.conf_share_item, mShareUserList);
					confShareAdapter.updateSelected(0);
				} else {
					confShareAdapter.update(mShareUserList);
				}
				for (int i = 0; i < mShareUserList.size(); i++) {
					if (shareUserId == mShareUserList.get(i).userID) {
						confShareAdapter.updateSelected(i);
					}
				}

				// Any popup still open is dismissed before a new one is built.
				if (pWin != null && pWin.isShowing()) {
					pWin.dismiss();
				}

				shareListLayout = (LinearLayout) LayoutInflater.from(mInstance)
						.inflate(R.layout.conf_share_list, null);
				popLV = (ListView) shareListLayout.findViewById(R.id.lv_dialog);
				// The share arrow animates up on open and back down in onDismiss.
				AnimationUtil.startCommonSettingAnimation(mInstance, share_conf_iv, R.anim.share_iv_up);
				pWin = new PopupWindow(shareListLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				pWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						AnimationUtil.startCommonSettingAnimation(mInstance, share_conf_iv, R.anim.share_iv_down);
					}
				});
				// A background drawable, together with outside-touchable and focusable, lets a tap
				// outside or the back key close the popup.
				pWin.setBackgroundDrawable(new BitmapDrawable());

				pWin.setWidth(getWindowManager().getDefaultDisplay().getWidth());
				// Three or more entries get a fixed 181.5 dp height, so the list scrolls. Fewer
				// entries keep the wrap-content height.
				if (!VerifyUtil.isNullOrEmpty(mShareUserList) && mShareUserList.size() >= 3) {
					pWin.setHeight(DeviceUtil.convertDipToPx(ConferenceCalendarActivity.this, 181.5F));
				}
				pWin.setOutsideTouchable(true);
				pWin.setFocusable(true);
				pWin.setContentView(shareListLayout);

				int size = mShareUserList.size();
				String[] titles = new String[size];
				for (int i = 0; i < size; i++) {
					String title;
					if (i == 0) {
						title = mInstance.getString(R.string.my_conferences);
					} else {
						title = String.format(mInstance.getString(R.string.whos_conferences), mShareUserList.get(i).realName);
					}
					titles[i] = title;
				}

				popLV.setAdapter(confShareAdapter);

				popLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int positon, long id) {
						int sUserId = 0;
						// Row 0 always maps to user 0, the own calendar, whatever userID the first
						// entry holds.
						if (positon > 0) {
							sUserId = mShareUserList.get(positon).userID;
						}
						confShareAdapter.updateSelected(positon);
						initConfListAndEventIDs(sUserId,false);
						pWin.dismiss();
					}
				});

				// Anchored below the title row at the given offsets, which the only caller passes
				// as 0 and 0.
				pWin.showAsDropDown(more_conf_rl, x, y);
			}
		}

		/**
		 * Wraps the body in a two-element array: element 0 is the original body, and element 1 is
		 * the next upcoming conference for shareUserId. Element 1 is filled on success only and
		 * stays null otherwise.
		 */
		private ReturnMessage addLatestNextConfReturn(ReturnMessage rm) {
			Object[] returnObj = new Object[2];
			returnObj[0] = rm.body;
			if (rm != null && rm.isSuccessFul()) {
				Conference conf = ConfCalendarMgr.getInstance().queryLatestNextConf(shareUserId);
				returnObj[1] = conf;
			}
			rm.body = returnObj;
			return rm;
		}

		private ReturnMessage pullDownHistoryConfList(long startTime, long eventIdFilter) {
			// Older conferences before startTime for the shown calendar, excluding per
			// eventIdFilter, plus the next-conference slot.
			ReturnMessage rm = ConfCalendarMgr.getInstance().pullDownHistoryConfList(startTime, shareUserId,eventIdFilter);
			return addLatestNextConfReturn(rm);
		}

		private ReturnMessage pullUpUpdateConfList(long startTime,long eventIdFilter) {
            // Conferences from startTime onward, used both for a fresh day list and for pulling up
            // more.
            ReturnMessage rm = ConfCalendarMgr.getInstance().pullUpUpdateConfList(startTime, shareUserId,eventIdFilter);
            return addLatestNextConfReturn(rm);
        }

		/**
		 * Dates found locally for the real user id are published first when present. The value
		 * returned from ConfCalendarMgr.loadEventIds for shareUserId is what onPostExecute finally
		 * applies.
		 */
		private ReturnMessage loadEventIds(long startTime, long endTime) {
			LogUtil.i(TAG, " loadEventIds-> startTime=%d,endTime=%d,", startTime, endTime);
			int realUserId = getRealUserId();
			ReturnMessage rm = ConfCalendarMgr.getInstance().queryExistConfDates(realUserId, startTime, endTime);
			if (rm != null && rm.isSuccessFul() && rm.body != null) {
				LogUtil.i(TAG, " loadEventIds-> exsit conf in db.publishProgress");
				publishProgress(rm);
			}
			return ConfCalendarMgr.getInstance().loadEventIds(startTime, endTime, shareUserId);
		}
	}


    /**
     * Resolves the conference for a join link. It looks the event up in the local DAO, falls back
     * to a request by id, takes the first entry as the body, and turns an empty reply into error
     * -1.
     */
    class ExecuteTask extends AsyncTask<Object, Void, ReturnMessage> {
        @Override
        protected ReturnMessage doInBackground(Object... params) {
            long eventId = (long) params[0];
            long startTime = (long) params[1];
            ReturnMessage rm = AppFactory.getConferenceDAO().queryConference(eventId,startTime);
            if (!rm.isSuccessFul()) {
                rm = ConfCalendarMgr.getInstance().requestConferenceInfoById(0,0,0, eventId);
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
            if (rm != null && rm.isSuccessFul() && rm.body != null) {
                Conference conf = (Conference) rm.body;
                // Only conferences with isGnetConf set are joined. Others produce a toast and an
                // error log.
                if (!conf.isGnetConf) {
                    PromptUtil.showToastMessage(ConferenceCalendarActivity.this, getString(R.string.error_conf_is_not_gnet), false);
                    LogUtil.e(TAG, "attempEnterConf-> not gnet conf");
                } else {
                    startJoin(conf, ConferenceCalendarActivity.this);
                }
            } else {
                PromptUtil.showToastMessage(ConferenceCalendarActivity.this, getString(R.string.conf_join_notfound_msg), false);
                LogUtil.w(TAG, "attempEnterConf->queryConference failure, errorCode = %d", rm.errorCode);
            }
        }
    }

}
