/*
 * Shows one level of an organization tree, with departments and staff in a list, either for
 * browsing or for picking contacts and whole departments. onCreate reads the intent extras, builds
 * the list headers and starts DataLoadTask. That task publishes a locally cached result first and
 * then returns the server result; each one passes through handleResult, which fills the adapter,
 * asks UserStatusManager for staff presence, appends the current department to the navigation list
 * held in the application cache, and builds the breadcrumb bar from it. Opening a department
 * starts another instance of this activity with the same selection extras, while picks go into the
 * SelectedDataStore singleton, whose count drives the bottom bar. onDestroy takes this page's
 * department back out of the navigation list and nulls the adapter so that late results are
 * ignored.
 */
package com.sellelor.calendarsdk.activity.select;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.activity.search.SearchFromOrganization;
import com.sellelor.calendarsdk.adapter.ChooseDeptAdapter;
import com.sellelor.calendarsdk.adapter.OrganizationListAdapter;
import com.sellelor.calendarsdk.base.ErrorCodeConstants;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.ErrorHandler;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.common.UserStatusManager;
import com.sellelor.calendarsdk.common.UserStatusManager.OnUserStatusChangeListener;
import com.sellelor.calendarsdk.common.UserStatusManager.UserStatus;
import com.sellelor.calendarsdk.db.ContacterDAO;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.IntentUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新的通讯录组织结构界面
 *
 */
public class OrganizationActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnTouchListener, OnGestureListener,
        OrganizationListAdapter.onItemViewClickListener, OnUserStatusChangeListener
{

    private static final String TAG = OrganizationActivity.class.getSimpleName();

    /**
     * 特殊处理：初始化人员选择状态: 全选
     */
    private static final String EXTRA_NEXT_PAGE_ALL_CHECKED = "extra_next_page_all_checked";

    /**
     * 中间的View
     */
    RelativeLayout parentView;

    /**
     * Search field inside the list header; tapping it opens the search screen instead of accepting
     * typed text.
     */
    EditText searchTV;

    /**
     * Also serves as the "page still alive" flag: onDestroy sets it to null, and the async
     * callbacks and onReceive return early when it is null.
     */
    OrganizationListAdapter adapter;

    ListView organizationLV;

    /**
     * Bottom bar with the selected count and the confirm button; initData shows it only in select
     * mode.
     */
    RelativeLayout selectedArea;

    TextView titleTV;
    TextView titleHintTV;
    ImageView backBtn;
    ImageView backtocontabBtn;
    TextView selectedCountTV;
    /**
     * Enabled only when more contacts are selected than were preselected; see updateConfirmBtn.
     */
    TextView confirmTV;
    // 加载到的员工
    List<Object> organizations;
    List<Contacter> staffList = new ArrayList<Contacter>(10);


    /**
     * Header inflated from common_search_bar; findView adds it to the list only outside select
     * mode.
     */
    LinearLayout searchBar;
    /**
     * Set to GONE when the search screen is launched and back to VISIBLE in onResume; onItemClick
     * ignores taps while it is GONE.
     */
    private LinearLayout hiddenBar;

    /** 当前部门 */
    Department curOrg;

    /**
     * Department to load, from extra_organization_id, defaulting to 0; it is passed to the server
     * query and to the child-department dialog adapter.
     */
    int orgID;
    /**
     * Title used by refreshTitle when loading fails on a page that is not the first.
     */
    String orgName;
    /** 部门筛选类型 */
    private int filter_type;

    /**
     * Selection source passed from page to page and to SelectedListActivity; completeFromOrg on it
     * receives the final picks.
     */
    SelectFromWhere paramFrom;

    /**
     * Screen metrics filled at the end of onCreate; the selection animations use heightPixels as
     * their vertical bound.
     */
    private DisplayMetrics metric;
    /**
     * Root view handed to the selection animations.
     */
    private ViewGroup parent;
    /**
     * Top inset of the visible window frame; the add methods compute it on first need so animation
     * y coordinates are measured below the status bar.
     */
    private int statusHeight;

    /**
     * Clickable container around the count; it opens the selected list and is enabled and disabled
     * together with the count and confirm views.
     */
    private View selected_rl;

    private int shareUserId;
    /**
     * Ids already chosen before this screen opened; their count is the baseline that new
     * selections must exceed, and it is added to limit checks.
     */
    private int[] selDefaultContactIDs;
    /**
     * The activity as a Context; it is assigned before findView because findView inflates the
     * headers with it.
     */
    Context instance;

    /**
     * True only on the root page, which titles itself with the total head count, adds a synthetic
     * root breadcrumb and removes the cached navigation list in onDestroy.
     */
    boolean isFirstPage;
    private boolean isSelectMode;
    /** 是否已全选 */
    private boolean isAllCheckDefault;

    /**
     * Breadcrumb chain ordered from root to current, shared through the application cache under
     * extra_navigation_entity; each page appends its department in handleResult and removes it in
     * onDestroy.
     */
    private List<Department> navigationDeptEntity;

    /**
     * Adapter of the most recently opened child-department dialog; its click handler reads the
     * chosen department from it.
     */
    ChooseDeptAdapter deptAdapter;

    /**
     * Holds one breadcrumb item per navigation entry.
     */
    private LinearLayout slideLayoutContainer;

    private HorizontalScrollView slidePickerBar;
    /** 屏蔽自己 */
    private boolean filterSelf;
    /**
     * Keeps the breadcrumb from being built twice when handleResult runs for both the local and
     * the server result; it becomes true only after a non-null list was rendered.
     */
    private boolean isSuccessInit;

    /**
     * Blocks new department checkbox taps until the previous one has finished, including its
     * background load; every path of onCheckboxClick sets it back to true.
     */
    private boolean checkboxEnable = true;
    /** 仅显示当前部门 */
    boolean onlyShowMydeptMode;
    /**群成员限制最大数*/
    private int memberLimitCount;

    /**
     * True when picking sessions; the current user is then left out of department picks and a
     * different limit message is shown.
     */
    private boolean isSelectSession;

    /**
     * Time of the last accepted row tap in browse mode, used to ignore taps that come too quickly.
     */
    private long previousClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: extras must be read before findView, which branches on isSelectMode
        // and onlyShowMydeptMode, and initData must create the adapter before initListener
        // attaches to it.
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
        setContentView(R.layout.addressbook_organization);

        this.processExtraData();

        instance = this;

        findView();
        initData();
        initListener();

        // Paired with the unregister in onDestroy; presence updates arrive in onReceive.
        UserStatusManager.getInstance().registerUserStatusChangedListener(this);
        // Filled after the load has started, but the task's results arrive on the main thread
        // later, so the metrics are ready before any selection animation.
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
    }

    //获取意图携带数据
    private void processExtraData()
    {
        // May be null when the extra is absent; onItemClick and the confirm button dereference it
        // in select mode.
        this.paramFrom = (SelectFromWhere) getIntent().getSerializableExtra("extra_select_from");
        this.orgID = getIntent().getIntExtra("extra_organization_id", 0);
        this.isFirstPage = getIntent().getBooleanExtra("is_first_page", false);
        this.isSelectMode = getIntent().getBooleanExtra("is_select_org", false);
        this.shareUserId = getIntent().getIntExtra("extra_share_id", 0);
        this.isAllCheckDefault = getIntent().getBooleanExtra(EXTRA_NEXT_PAGE_ALL_CHECKED, false);
        //获取当前部门导航结构 List类型保持顺序
        navigationDeptEntity = (List<Department>) MyApplication.getInstance().pullFromCache("extra_navigation_entity");
        // In this mode the list shows only the current department and no breadcrumb header is
        // added or built.
        this.onlyShowMydeptMode = getIntent().getBooleanExtra("only_show_mydept", false);
        //最多选择多少人
        this.memberLimitCount = getIntent().getIntExtra("extra_member_count_limit",0);
        this.isSelectSession = getIntent().getBooleanExtra("extra_is_select_session",false);
        //默认已选的用户ID
        this.selDefaultContactIDs = getIntent().getIntArrayExtra("extra_userid_list");
        //部门筛选类型
        this.filter_type = getIntent().getIntExtra("extra_filter_type",0);
        //未指定时使用用户配置的上限
        if (memberLimitCount <= 0){
            // An absent or non-positive limit falls back to the user's configured small-member
            // limit, or to 200 when no user or config is available; for example, no extra and no
            // config gives a display of "n/200".
            UserInfo curUser = MyApplication.getInstance().getUser();
            if (curUser != null && curUser.getConfig() != null){
                memberLimitCount = curUser.getConfig().getSmallMemberLimit();
            }else {
                memberLimitCount = 200;
            }
        }

    }

    @Override
    protected void onResume()
    {
        // Coming back from search makes the list tappable again, and the count is refreshed
        // because deeper pages and the selected list write to the same shared store.
        hiddenBar.setVisibility(View.VISIBLE);
        updateConfirmBtn(false);
        super.onResume();
    }

    @SuppressLint("InflateParams")
    private void findView()
    {
        parent = (ViewGroup) findViewById(R.id.parent);
        titleTV = (TextView) findViewById(R.id.common_title_tv);
        titleHintTV = (TextView) findViewById(R.id.common_title_tv_hint);
        backBtn = (ImageView) findViewById(R.id.common_back_btn);
        backBtn.setVisibility(View.VISIBLE);
        selectedArea = (RelativeLayout) findViewById(R.id.selected_area_ly);
        // 通过选定的区域弹出已选定人列表的区域
        selected_rl = findViewById(R.id.selected_rl);
        selected_rl.setOnClickListener(this);
        selectedCountTV = (TextView) findViewById(R.id.selected_contact_btn);
        confirmTV = (TextView) findViewById(R.id.confirm_btn);
        selectedCountTV.setEnabled(false);
        confirmTV.setEnabled(false);
        backtocontabBtn = (ImageView) findViewById(R.id.backto_contact_tab_btn);

        organizationLV = (ListView) findViewById(R.id.addressbook_organization_list_view);
        // 加载头部搜索部分
        searchBar = (LinearLayout) LayoutInflater.from(instance).inflate(R.layout.common_search_bar, null);
        hiddenBar = (LinearLayout) searchBar.findViewById(R.id.hidden_bar);
        searchTV = (EditText) searchBar.findViewById(R.id.common_search_btn);

        parentView = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.addressbook_org_guide_scroll_view, null);
        // 使用父部门控件的滑动
        slidePickerBar = (HorizontalScrollView) parentView.findViewById(R.id.slide_pick_bar);
        slideLayoutContainer = (LinearLayout) parentView.findViewById(R.id.horizontal_slip_container);

        // Shared by the header bar and its field: either one hides hiddenBar, which blocks row
        // taps, and opens the search UI.
        OnClickListener listener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int id = v.getId();
                if (id == R.id.common_search_btn || id == R.id.common_search_bar)
                {
                    OrganizationActivity.this.hiddenBar.setVisibility(View.GONE);
                    IntentUtil.showSearchUI(OrganizationActivity.this, new SearchFromOrganization());
                }
            }
        };
        searchBar.setOnClickListener(listener);
        searchTV.setOnClickListener(listener);
        // 加载到ListView
        int headViewCount = organizationLV.getHeaderViewsCount();
        if (!isSelectMode)
        {
            organizationLV.addHeaderView(searchBar);
            if ((headViewCount < 2) && !onlyShowMydeptMode){
                organizationLV.addHeaderView(parentView);
            }

        }
        else if ((headViewCount < 1) && !onlyShowMydeptMode){
            organizationLV.addHeaderView(parentView);
        }
        // Kept hidden until initLayoutContainer has breadcrumb items to show.
        parentView.setVisibility(View.GONE);
    }

    private void initLayoutContainer()
    {
        if (isSuccessInit)
        {
            LogUtil.i(TAG, "initLayoutContainer->navigation bar already inited");
            return;
        }
        LogUtil.i(TAG, "init layout container");
        // Clears the items before each rebuild; a null navigation list hides the container, and
        // the guard flag stays false so a later call can try again.
        slideLayoutContainer.removeAllViews();
        if (navigationDeptEntity == null)
        {
            slideLayoutContainer.setVisibility(View.GONE);
            LogUtil.w(TAG, "initLayoutContainer->invalid navigationDeptEntity null");
            return;
        }
        slideLayoutContainer.setVisibility(View.VISIBLE);
        int count = navigationDeptEntity.size();
        LogUtil.i(TAG, "initLayoutContainer->size of navigationDeptEntity: %d", count);
        for (int i = 0; i < count; i++)
        {
            // Final so the click handlers below capture the department of their own item.
            final Department dept = navigationDeptEntity.get(i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.addressbook_org_guide_item, null);
            ImageView arrowImg = (ImageView) item.findViewById(R.id.iv_dept_arrow);

            TextView nameText = (TextView) item.findViewById(R.id.tv_dept_name);
            nameText.setText(dept.deptName);
            nameText.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // 如果是当前的部门，不跳转
                    if (islocateCurrentDept(dept.deptID))
                    {
                        LogUtil.i(TAG, "onClick->click current department, nothing to do, depId = %d", dept.deptID);
                        return;
                    }
                    int size = navigationDeptEntity.size();
                    // Breadcrumb clicks on earlier levels: for [A,B,C,D] with D current, tapping B
                    // gives eIndex 1, so the list is trimmed to [A,B] and the count 4-1-1=2 is
                    // computed from the size read before trimming. An entry with id -1 passes
                    // size-1 without trimming.
                    if (dept.deptID == -1)
                    {
                        finishOrgActivity(instance, --size);
                    }
                    else
                    {
                        int eIndex = navigationDeptEntity.indexOf(dept);
                        // 修剪数据
                        resetDataSource(eIndex);
                        finishOrgActivity(instance, size - 1 - eIndex);
                    }
                }
            });
            nameText.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    // Long-pressing any entry other than the current one or the -1 entry loads its
                    // child departments into a pick dialog; returning false lets the normal
                    // long-click handling continue.
                    if (islocateCurrentDept(dept.deptID))
                    {
                        LogUtil.i(TAG, "onLongClick->click current department, nothing to do, depId = %d", dept.deptID);
                    }
                    else if (dept.deptID != -1)
                    {
                        // 弹出选择框架
                        showChooseMenu(dept);
                    }
                    return false;
                }
            });

            // 当前部门特殊显示颜色
            if (islocateCurrentDept(dept.deptID))
            {
                // The current department is highlighted and has no trailing arrow, since it is the
                // end of the chain.
                nameText.setTextColor(getResources().getColor(R.color.btn_dept_guide_current_text));
                arrowImg.setVisibility(View.GONE);
            }
            // Items are inserted in list order, so the bar reads from root to current.
            slideLayoutContainer.addView(item, i, params);
        }
        // 显示控件
        parentView.setVisibility(View.VISIBLE);
        // 通过大于3个来判断移动的导航栏
        if (count > 3)
        {
            // With more than three entries the bar may overflow, so it is scrolled toward its end;
            // the scroll is posted to run after the current pass, once the new items can be laid
            // out, and HorizontalScrollView clamps the target to the content width.
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    int screenWidth = DeviceUtil.getScreenWidth(OrganizationActivity.this);
                    slidePickerBar.smoothScrollTo(screenWidth, 0);
                }
            };
            MyApplication.getInstance().getHandler().post(runnable);
        }
        isSuccessInit = true;
    }
    /**
     * 重新修剪现成的数据
     * 
     * @param endIndex
     */
    protected void resetDataSource(int endIndex)
    {
        // 首先判断是不是为空
        if (navigationDeptEntity != null)
        {
            // Removes every entry whose index is greater than endIndex. For [A,B,C,D] and endIndex
            // 1, A and B stay; C is removed at index 2, and after that D's index is 2, so it is
            // removed too. An endIndex of -1, which indexOf gives for an entry that is not found,
            // removes everything; indexOf relies on Department equality.
            int curIndex = 0;
            for (Iterator<Department> it = navigationDeptEntity.iterator(); it.hasNext();)
            {
                Department tempDept = it.next();
                curIndex = navigationDeptEntity.indexOf(tempDept);
                if (curIndex > endIndex)
                {
                    it.remove();
                }
            }
        }
    }

    /**
     * 结束当前的Activity界面
     * 
     * @param context
     * @param finishCount 退出的数量
     */
    public void finishOrgActivity(Context context, int finishCount) {

    }

    /**
     * 判断是否定位当前Dept
     * @param depId
     * @return
     */
    private boolean islocateCurrentDept(int depId)
    {
        // curOrg is set by handleResult, which is also where the breadcrumb is built, so it is
        // available whenever the bar is clicked.
        return depId == curOrg.deptID;
    }

    private void initListener() {
        // Must run after initData, which creates the adapter that receives the row-view listener.
        backBtn.setOnClickListener(this);
        organizationLV.setOnItemClickListener(this);
        adapter.setItemViewClickListener(this);
    }

    private void initData()
    {
        orgName = getIntent().getStringExtra("extra_organization_name");
        // The adapter receives the select mode, the preselected ids, the share id and the
        // inherited all-checked flag, so rows are drawn with the right checkbox states.
        adapter = new OrganizationListAdapter(this, R.layout.addressbook_contacter_pure_item, isSelectMode, getIntent().getIntArrayExtra("extra_userid_list"),shareUserId, isAllCheckDefault,paramFrom);
        organizationLV.setAdapter(adapter);
        backtocontabBtn.setOnClickListener(this);
        selectedCountTV.setOnClickListener(this);
        confirmTV.setOnClickListener(this);
        // Select mode shows the bottom selection bar and hides the back-to-contacts button; browse
        // mode does the opposite.
        if (isSelectMode)
        {
            updateConfirmBtn(false);
            selectedArea.setVisibility(View.VISIBLE);
            backtocontabBtn.setVisibility(View.GONE);
        }
        else
        {
            selectedArea.setVisibility(View.GONE);
            backtocontabBtn.setVisibility(View.VISIBLE);
        }
        // The load runs on the shared pool with orgID as its single parameter; see DataLoadTask
        // for the local-then-server order.
        new DataLoadTask().executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, orgID);

    }

    private void notifyAdapterToRefresh() {
        // 这里需要更新Adapter
        adapter.notifyDataSetChanged();
    }

    /**
     * The gesture and touch callbacks below handle nothing; each one returns false, leaving the
     * event unconsumed.
     */
    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // 在选择人的时候，如果界面在隐藏,不允许点击
        if (hiddenBar.getVisibility() == View.GONE)
        {
            return;
        }
        //快速点击检测
        if (!isSelectMode){//选择模式下不做限制
            // Browse mode only: a tap within 800 ms of the last accepted tap is dropped. For
            // example, taps at t=1000 and t=1500 differ by 500, so the second is ignored and
            // previousClickTime stays 1000.
            long curTime = System.currentTimeMillis();
            if ((curTime - previousClickTime) < 800){
                return;
            }
            previousClickTime = curTime;
        }

        // The row id is used as the index into organizations, while the contact branch below
        // derives the adapter index from position minus the header count.
        int realPosition = (int) id;
        if (organizations.get(realPosition) instanceof Department)
        {
            // When the scope allows picking departments, a row tap does nothing, because selection
            // happens through onCheckboxClick; otherwise the tap opens the department.
            if (isSelectMode && paramFrom.scope.canSelectDepartment()) {
                // 点击不进行处理
            } else {
                Department dept = (Department) organizations.get(realPosition);
                showNextDepartment(dept);

            }
        }
        else if (organizations.get(realPosition) instanceof Contacter)
        {
            if (isSelectMode)
            {
                // 选择界面
                int index = position - organizationLV.getHeaderViewsCount();
                // Depends on the row layout: the row's second child is a RelativeLayout whose
                // first child is the checkbox, so changing the item layout breaks this cast chain.
                CheckBox checkBox = (CheckBox) ((RelativeLayout) ((LinearLayout) view).getChildAt(1)).getChildAt(0);
                Contacter contacter = (Contacter) adapter.getItem(index);
                // Preselected contacts are locked and cannot be toggled.
                if (adapter.isDefaultChecked(contacter.userID))
                {
                    return;
                }
                // Unchecking removes the contact from the shared store and updates the count text
                // right away; checking goes through setSelected with a null department, which
                // enforces the limit and animates from the avatar.
                if (checkBox.isChecked())
                {
                    checkBox.setBackgroundResource(R.mipmap.app_radio_not_checked);
                    checkBox.setChecked(false);
                    // 调整结构
                    SelectedDataStore.getIntance().removeCheckedUIData(contacter);
                    updateConfirmBtn(false);
                }
                else
                {
                    // 头像区域
                    ArrayList<Contacter> data = new ArrayList<Contacter>(1);
                    data.add(contacter);
                    setSelected(null, data, checkBox, view.findViewById(R.id.common_portrait_iv));
                }
            }
        }

    }

    /**
     * selectedCount includes the preselected ids, so the baseline is their count, or 1 when there
     * are none and the store counts the user in by default. For example, with defaults [5,9], a
     * count of 2 disables the buttons and 3 enables them. hasSet true keeps the text, because the
     * add methods already passed the new count text to their animation.
     */
    protected void updateConfirmBtn(boolean hasSet)
    {
        // 设置按钮的状态：对于底部也有体现
        int selectedCount = SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs);
        int oldCount = selDefaultContactIDs != null ? selDefaultContactIDs.length : 0;
        if (oldCount == 0 && SelectedDataStore.getIntance().isDefaultIncludeMe())
        {
            oldCount = 1;
        }
        if (selectedCount > oldCount)
        {
            this.selectedCountTV.setEnabled(true);
            this.confirmTV.setEnabled(true);
            this.selected_rl.setEnabled(true);
        }
        else
        {
            this.selectedCountTV.setEnabled(false);
            this.confirmTV.setEnabled(false);
            this.selected_rl.setEnabled(false);
        }
        if (!hasSet)
        {
            selectedCountTV.setText(selectedCount + getMemberLimitCountDesc());
        }
        this.adapter.notifyDataSetChanged();
    }

    private String getMemberLimitCountDesc(){
        // Suffix for the count display: with a limit of 200 the count reads "3/200", and
        // Integer.MAX_VALUE shows no limit.
        return memberLimitCount < Integer.MAX_VALUE ? "/"+memberLimitCount:"";
    }

    /**
     * Size of the candidate list plus the preselected ids; for example, 4 entries with 2 defaults
     * gives 6, and setSelected compares that number against memberLimitCount.
     */
    protected int getSelectedContacterCount(List<Object> selectData) {
        return selectData.size()
                + (selDefaultContactIDs != null ? selDefaultContactIDs.length : 0);
    }

    @Override
    public void onClick(View view)
    {
        // Back, confirm, and the two views that open the selected list are routed here; the search
        // header has its own listener.
        int viewId = view.getId();
        if (viewId == R.id.common_back_btn)
        {
            this.onBackPressed();
        }
        else if (viewId == R.id.confirm_btn)
        {
            // 与已有的进行比较，看大于多少
            int oldCount = selDefaultContactIDs != null ? selDefaultContactIDs.length : 0;
            // Only newly added contacts count toward the confirmation threshold. For example, 2
            // defaults and a store count of 35 give 33, which is above 30, so a dialog shows 33
            // before completing; at 30 or fewer the picks complete directly. In both cases an
            // empty selection completes nothing.
            int addCount = SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs) - oldCount;
            if (addCount > 30)
            {
                PromptUtil.showCustomAlertMessage(getString(R.string.common_prompt_dialog_title),
                        String.format(getString(R.string.uc_contact_confirm_member_count_msg), addCount),
                        getString(R.string.common_confirm_btn_title), getString(R.string.common_cancel_btn_title), instance,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // 如果确认可以跳出界面
                                ArrayList<Object> realData = SelectedDataStore.getIntance().getCheckedRealData();
                                if (!VerifyUtil.isNullOrEmpty(realData))
                                {
                                    paramFrom.completeFromOrg(instance, realData);
                                }
                            }
                        }, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }, true);
            }
            else
            {
                ArrayList<Object> realData = SelectedDataStore.getIntance().getCheckedRealData();
                if (!VerifyUtil.isNullOrEmpty(realData))
                {
                    paramFrom.completeFromOrg(instance, realData);
                }
            }
        }
        else if (viewId == R.id.backto_contact_tab_btn)
        {
            // 不做处理
        }
        else if (viewId == R.id.selected_contact_btn || viewId == R.id.selected_rl)
        {
            // 进入选定结构列表
            Intent intent = new Intent(instance, SelectedListActivity.class);
            // Passes the same selection source, limit and preselected ids that this page uses.
            intent.putExtra("extra_select_from", paramFrom);
            intent.putExtra("extra_member_count_limit",this.memberLimitCount);
            intent.putExtra("extra_userid_list",this.selDefaultContactIDs);
            startActivity(intent);
            // Slide-up entrance for the selected list.
            overridePendingTransition(R.anim.push_bottom_in, 0);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    // 用户状态变化
    @Override
    public void onReceive(boolean push, List<UserStatus> data)
    {
        // Runs after onDestroy has nulled the adapter or with no data, and then nothing happens;
        // otherwise each status is merged by user id into the adapter's map and the rows are
        // redrawn.
        if (adapter == null || data == null){
         return;
        }
        for (UserStatus status : data){
            adapter.getUserStatus().put(status.userID,status.status);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 成功返回时的数据
     * 
     * @param rm
     */
    private void handleResult(ReturnMessage rm)
    {
        // The body must be a map holding org_current_info, a Department, and org_child_list, the
        // mixed list of departments and contacters.
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) rm.body;

        // Replaced on each call, so the server result overrides the local one.
        curOrg = (Department) data.get("org_current_info");

        if (adapter != null)
        {
            if (onlyShowMydeptMode){
                //仅显示当前部门
                organizations = new ArrayList<Object>(1);
                organizations.add(curOrg);
                adapter.setData(organizations);
            }else {
                organizations = (List<Object>) data.get("org_child_list");
                adapter.setData(organizations);
            }
        }
        // 查询员工的用户状态
        if (organizations != null)
        {
            // Collects the contacter ids for one presence query. For example, 5 rows with 3
            // contacters give an array trimmed to length 3; a page with no staff sends no query.
            int len = organizations.size();
            int[] ids = new int[len];
            int count = 0;
            for (int i = 0; i < len; i++)
            {
                if (organizations.get(i) instanceof Contacter)
                {
                    Contacter c = (Contacter) organizations.get(i);
                    staffList.add(c);
                    ids[count++] = c.userID;
                }
            }
            ids = Arrays.copyOf(ids, count);
            if (ids != null && ids.length > 0)
            {
                UserStatusManager.getInstance().queryUserStatus(ids);
            }
        }
        if (isFirstPage)
        {
            // The root page is titled with the total head count and gets a breadcrumb entry that
            // has curOrg's id but the organization title as its name. The contains check keeps the
            // second (server) call from appending it again, as judged by Department equality.
            titleTV.setText(String.format(getString(R.string.contact_org_count), curOrg.totalNum));

            Department secondNode = new Department();
            secondNode.deptID = curOrg.deptID;
            secondNode.deptName = getString(R.string.contact_organization_title);
            if (navigationDeptEntity != null && !navigationDeptEntity.contains(secondNode))
            {
                navigationDeptEntity.add(secondNode);
            }

            // The bar is built only on the first successful result, because of isSuccessInit.
            if (!onlyShowMydeptMode){
                initLayoutContainer();
            }

        }
        else if (curOrg != null && !TextUtils.isEmpty(curOrg.deptName))
        {
            // Deeper pages show the department name with a hint count and append their department
            // to the chain, again only if an equal entry is not already there.
            titleTV.setText(curOrg.deptName);
            titleHintTV.setText(getString(R.string.contact_count_3, curOrg.totalNum));
            if (navigationDeptEntity != null && !navigationDeptEntity.contains(curOrg))
            {
                navigationDeptEntity.add(curOrg);
            }
            if (!onlyShowMydeptMode){
                initLayoutContainer();
            }
        }
        else
        {
            LogUtil.i(TAG, "handleResult->invalid curOrg: %s", curOrg);
        }
        // Only the map's entries are cleared; the child list keeps being referenced by
        // organizations and the adapter.
        data.clear();
    }
    // 读取失败时恢复标题
    private void refreshTitle()
    {
        // Used when loading fails: the root page falls back to the organization title, deeper
        // pages to the name passed in the intent, and the count hint is blanked.
        if (isFirstPage)
        {
            titleTV.setText(R.string.contact_organization_title);
        }
        else if (!TextUtils.isEmpty(orgName))
        {
            titleTV.setText(orgName);
        }
        titleHintTV.setText("");
    }
    /**
     * 关闭界面时从缓存及导航结构中移除
     */
    @Override
    protected void onDestroy()
    {
        LogUtil.i(TAG, "onDestroy");
        // The root page owns the cached navigation list and removes it when it closes.
        if (isFirstPage) {
            MyApplication.getInstance().removeFromCache("extra_navigation_entity");
        }
        // 如果不是root节点
        if (!isFirstPage && !onlyShowMydeptMode && curOrg != null && navigationDeptEntity != null) {
            // A deeper page removes its department so the pages behind it no longer list it in the
            // chain; this needs a loaded curOrg.
            boolean removed = navigationDeptEntity.remove(curOrg);
            LogUtil.e(TAG, "removed curOrg.name = %s->%s", curOrg.deptName,removed);
        }
        // Stops presence callbacks to a destroyed page.
        UserStatusManager.getInstance().unRegisterUserStatusChangedListener(this);
        // A load still running drops its results, so they cannot re-add this page to the navigation.
        adapter = null;
        super.onDestroy();
    }

    // 弹出子部门选择菜单

    public Dialog showChooseDeptMenuDialog(Context context, final Department dept, List<Department> deps)
    {
        // A null context gives null and shows nothing.
        if (context == null)
        {
            LogUtil.e(TAG, "showChooseDeptMenuDialog-> execute error, param of context is null!");
            return null;
        }
        // The dialog is shown before its window attributes are changed, dimming the background to
        // 0.4; the content view is set afterwards.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialogViewStyle);
        final AlertDialog menuDialog = builder.create();
        menuDialog.show();
        WindowManager.LayoutParams lp = menuDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        menuDialog.getWindow().setAttributes(lp);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View container = inflater.inflate(R.layout.common_choose_dept_dialog, null);
        ListView listView = (ListView) container.findViewById(R.id.choose_dept_listview);

        // Lists the long-pressed department's children; orgID is also passed to the adapter.
        deptAdapter = new ChooseDeptAdapter(context, R.layout.addressbook_org_dept_pop_item, deps,orgID);
        listView.setAdapter(deptAdapter);

        // 因为是在Dialog中，需要特殊处理Listview中的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // For [A,B,C,D] with B long-pressed: index 1 and sIndex 4, so the chain is trimmed
                // to [A,B], the count 4-1-1=2 is computed, and the chosen child opens as a new
                // page.
                menuDialog.dismiss();
                int index = navigationDeptEntity.indexOf(dept);
                int sIndex = navigationDeptEntity.size();
                resetDataSource(index);
                // 结束节点
                finishOrgActivity(OrganizationActivity.this.instance, sIndex - 1 - index);
                Department selectedDept = deptAdapter.getItem(position);
                // 直接跳转到下一个选择界面
                showNextDepartment(selectedDept);
            }
        });

        // 获取屏幕宽度
        int screenWidth = DeviceUtil.getScreenWidth(this);
        // 设置窗口的大小
        int size = deps.size();
        // 60 dp per child for up to five children, capped at 300 dp; for example, 3 children give
        // 180 dp and 8 give 300 dp. The width is 80% of the screen.
        int height = 0;
        if (size <= 5){
         height = size * 60;
        }else{
            height = 300;
        }
        menuDialog.getWindow().setLayout((int) (screenWidth * 0.8), DeviceUtil.convertDipToPx(instance, height));
        menuDialog.setContentView(container);
        menuDialog.setCancelable(true);
        return menuDialog;
    }
    /**
     * 进入下一级部门
     * @param dept
     */
    private void showNextDepartment(Department dept)
    {
        // The new page is given the same mode, selection source, share id, preselected ids,
        // message, limit, session flag and filter as this one, so the settings carry down the
        // tree.
        Intent intent = new Intent(this, OrganizationActivity.class);
        intent.putExtra("extra_organization_id", dept.deptID);
        intent.putExtra("extra_organization_name", dept.deptName);
        intent.putExtra("is_select_org", isSelectMode);
        intent.putExtra("extra_select_from", paramFrom);
        intent.putExtra("extra_share_id", shareUserId);
        intent.putExtra("extra_userid_list",getIntent().getIntArrayExtra("extra_userid_list"));
        intent.putExtra("extra_message",getIntent().getSerializableExtra("extra_message"));
        intent.putExtra("extra_member_count_limit",this.memberLimitCount);
        intent.putExtra("extra_is_select_session",this.isSelectSession);
        intent.putExtra("extra_filter_type",this.filter_type);
        // An all-checked page passes that state to every child; otherwise a child starts
        // all-checked only if the adapter reports its department as already checked.
        if (isAllCheckDefault)
        {
            intent.putExtra(EXTRA_NEXT_PAGE_ALL_CHECKED, true);
        }
        else
        {
            intent.putExtra(EXTRA_NEXT_PAGE_ALL_CHECKED, adapter.isAlreadyChecked(dept.deptID));
        }
        startActivity(intent);
    }

    // 查询子部门并弹出选择菜单
    private void showChooseMenu(final Department dept)
    {
        // Child departments are queried off the main thread, and the dialog opens from
        // onPostExecute only on success; a failure is only logged.
        new AsyncTask<Integer, Void, ReturnMessage>()
        {
            @Override
            protected ReturnMessage doInBackground(Integer... params)
            {
                ContacterDAO dao = new ContacterDAO(instance);
                ReturnMessage returnMessage = dao.querySonDepartmentList(params[0]);
                return returnMessage;
            }

            @Override
            protected void onPostExecute(ReturnMessage result)
            {
                if (result.isSuccessFul())
                {
                    List<Department> deps = (List<Department>) result.body;
                    showChooseDeptMenuDialog(instance, dept, deps);
                }
                else
                {
                    LogUtil.w(TAG, "onPostExecute->can't found son department of current long clicked org, orgid = %d", dept.deptID);
                }
                super.onPostExecute(result);
            }
        }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, dept.deptID);
    }

    /**
     * Shows a progress dialog for the whole load and delivers up to two results: the local one
     * through publishProgress and the server one as the task result.
     */
    class DataLoadTask extends AsyncTask<Integer, ReturnMessage, ReturnMessage> {
        Dialog dialog;

        @Override
        protected void onPreExecute()
        {
            dialog = PromptUtil.showProgressMessage(getString(R.string.common_loading_label), OrganizationActivity.this, null);
        }

        @Override
        protected ReturnMessage doInBackground(Integer... params)
        {
            ReturnMessage localrm;
            // The root page finds its local data through the first child of department 0; a page
            // that has been opened deeper uses its own id. A failed local read publishes nothing.
            if (isFirstPage)
            {
                // 首页先查询根部门
                ContacterDAO dao = new ContacterDAO(instance);
                ReturnMessage rm = dao.querySonDepartmentList(0);
                if (rm.isSuccessFul())
                {
                    List<Department> deplist = (List<Department>) rm.body;
                    localrm = ContacterMgr.getInstance().getOrgListFromLocal(instance, deplist.get(0).deptID);
                    if (localrm.isSuccessFul())
                    {
                        LogUtil.i(TAG, "doInBackground->get org list from local success");
                        publishProgress(localrm);
                    }
                }
            }
            else
            {
                localrm = ContacterMgr.getInstance().getOrgListFromLocal(instance, params[0]);
                if (localrm.isSuccessFul())
                {
                    LogUtil.i(TAG, "doInBackground->get org list from local success");
                    publishProgress(localrm);
                }
            }
            // The server is queried on every path, with the page's id and filter_type.
            return ContacterMgr.getInstance().getOrgListFromServer(params[0], filter_type);
        }

        @Override
        protected void onProgressUpdate(ReturnMessage... values)
        {
            super.onProgressUpdate(values);
            // Drops the local result if the page was destroyed meanwhile, so a late load cannot
            // add its department back to the chain; only non-null bodies reach handleResult.
            if (instance == null || adapter == null) {
                LogUtil.e(TAG, "onProgressUpdate->This Acitvity has been destroyed ~ ");
                return;
            }
            if (values[0].body != null) {
                handleResult(values[0]);
            } else {
                LogUtil.w(TAG, "onProgressUpdate-> the return values is null");
            }
        }

        @Override
        protected void onPostExecute(ReturnMessage result)
        {
            // Dismissed before the destroyed-page check, so the progress dialog is closed in every
            // case.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (instance == null || adapter == null) {
                LogUtil.e(TAG, "onPostExecute->This Acitvity has been destroyed ~ ");
                return;
            }
            // Code 0 replaces the local data with the server's; no network, -1 and any other code
            // restore the title and show their own message.
            switch (result.errorCode) {
                case ErrorCodeConstants.UCC_NONETWORK_ERRORCODE: {
                    refreshTitle();
                    PromptUtil.showToastMessage(instance, getString(R.string.common_network_error_msg), false);
                    break;
                }
                case 0: {
                    handleResult(result);
                    notifyAdapterToRefresh();
                    break;
                }
                case -1:
                    refreshTitle();
                    PromptUtil.showToastMessage(instance, getString(R.string.choose_dept_staff_num_less_than_0), false);
                    break;
                default:
                    refreshTitle();
                    PromptUtil.showToastMessage(instance, getString(R.string.common_query_fail), false);
                    break;
            }
        }
    }

    @Override
    public void onInfoClick(int position)
    {
        // Info taps on a department row open it in any mode, using the position as the index into
        // organizations.
        Department dept = (Department) organizations.get(position);
        showNextDepartment(dept);
    }

    /**
     * 部门的选择由checkbox触发
     */
    @Override
    public void onCheckboxClick(int position, View v)
    {
        // This is the re-entry guard: it is cleared here and set back on the uncheck path, on the
        // cached path, and in the task's onPostExecute.
        if (!checkboxEnable) {
            return;
        }
        checkboxEnable = false;
        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_ck);
        View name = v.findViewById(R.id.addressbook_org_dept_item_name_tv);
        final Department dept = (Department) organizations.get(position);
        // Unchecking removes the department from the store and updates the count at once.
        if (checkBox.isChecked()) {
            checkBox.setBackgroundResource(R.mipmap.app_radio_not_checked);
            checkBox.setChecked(false);
            // 调整结构
            SelectedDataStore.getIntance().removeCheckedUIData(dept);
            updateConfirmBtn(false);
            checkboxEnable = true;
        } else {
            // The store's member list for this department (type 2) is reused only when the
            // department was cached today; otherwise the members are fetched.
            ArrayList<Contacter> memberList = SelectedDataStore.getIntance().getContactersFromMap(2, dept.deptID);
            if (dept != null && !VerifyUtil.isNullOrEmpty(memberList) && DateUtil.isToday(dept.cacheTime))
            {
                setSelected(dept, memberList, checkBox, name);
                checkboxEnable = true;
            }
            else
            {
                new AsyncTask<Department, Void, ReturnMessage>()
                {
                    private long cacheTime;
                    private Dialog dialog;

                    @Override
                    protected ReturnMessage doInBackground(Department... params)
                    {
                        Department dep = params[0];
                        ReturnMessage rm;
                        ContacterDAO dao = new ContacterDAO(instance);
                        ReturnMessage returnIds;
                        // Locally stored ids are used only when the cache is from today and a
                        // filter type above 0 is set; otherwise up to 10000 ids are fetched from
                        // the server.
                        if (DateUtil.isToday(dep.cacheTime) && filter_type > 0)
                        {
                            // 使用本地数据
                            returnIds = dao.queryStaffUserIds(dep.deptID);
                        }
                        else
                        {
                            returnIds = ContacterMgr.getInstance().getStaffIdsFromServer(dep.deptID, 10000, filter_type);
                        }
                        if (returnIds.isSuccessFul())
                        {
                            int[] ids = (int[]) returnIds.body;
                            // No ids results in the no-data code, which the user sees as a "no
                            // staff" message.
                            if (ids != null && ids.length > 0)
                            {
                                rm = ContacterMgr.getInstance().getStaffList(dep.deptID, ids);
                                if (rm.isSuccessFul())
                                {
                                    // Filter type 1 never records a cache time, so its picks
                                    // always load again. Other types store the time in seconds in
                                    // the database, and onPostExecute copies it into the listed
                                    // department.
                                    if (filter_type != 1) {
                                        cacheTime = System.currentTimeMillis() / 1000;
                                        dao.updateDeptCacheTime(dep.deptID, cacheTime);
                                    }
                                }
                            }
                            else
                            {
                                rm = new ReturnMessage(ErrorCodeConstants.DATABASE_NODATA_ERRORCODE);
                            }
                        }
                        else
                        {
                            // A failed id lookup is passed on with its own error code.
                            rm = returnIds;
                        }
                        return rm;
                    }

                    @Override
                    protected void onPreExecute()
                    {
                        dialog = PromptUtil.showProgressMessage(getString(R.string.common_waiting_msg), instance, null);
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(ReturnMessage rm)
                    {
                        super.onPostExecute(rm);
                        if (dialog != null)
                        {
                            dialog.dismiss();
                            dialog = null;
                        }
                        // Success goes through setSelected, which may still refuse the pick over
                        // the limit; the two known codes show specific messages, and any other
                        // code goes to ErrorHandler.
                        switch (rm.errorCode)
                        {
                            case 0:
                            {
                                ArrayList<Contacter> memberList = (ArrayList<Contacter>) rm.body;
                                if (cacheTime > 0L)
                                {
                                    updateCheckedDeptCacheTime(dept.deptID, cacheTime);
                                }
                                setSelected(dept, memberList, checkBox, name);
                                break;
                            }
                            case ErrorCodeConstants.DATABASE_NODATA_ERRORCODE:
                                PromptUtil.showToastMessage(instance, getString(R.string.choose_dept_staff_num_less_than_0), false);
                                break;
                            case ErrorCodeConstants.RESULT_ORG_MEMBERCOUNT_REACH_LIMIT:
                                PromptUtil.showToastMessage(instance, getString(R.string.org_member_reach_limit_msg), false);
                                break;
                            default:
                                ErrorHandler.handleErrorCode(instance, rm.errorCode, null);
                                break;
                        }
                        // Re-enables taps whatever the outcome.
                        checkboxEnable = true;
                    }
                }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, dept);
            }
            // Runs right after the department is selected on the cached path, and right after the
            // background task starts on the fetch path.
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelected(final Department dept, ArrayList<Contacter> memberList, final CheckBox checkBox, final View avatar)
    {
        // A clone, so the limit can be checked on the would-be selection without changing the
        // store.
        ArrayList<Object> data = (ArrayList<Object>) SelectedDataStore.getIntance().getCheckedRealData().clone();
        Contacter temp = null;
        UserInfo me = MyApplication.getInstance().getUser();
        for (Contacter c : memberList)
        {
            // Members already in the selection are skipped. When picking sessions, the member
            // equal to the current user is held aside and then removed from memberList, so they
            // are neither counted nor added.
            if (!data.contains(c))
            {
                // 选择会话时剔除自己
                if (isSelectSession && c.equals(me)){
                    temp = c;
                }else {
                    data.add(c);
                }
            }
        }
        if (temp != null){
            memberList.remove(temp);
        }
        if (filterSelf){
            // 选择人去除自己
            memberList.remove(me);
            data.remove(me);
        }
        // Counts the candidate list plus the preselected ids. For example, with a limit of 200, 2
        // defaults and 199 candidates, 201 > 200, so a dialog is shown and the checkbox and store
        // stay as they were.
        int selectCount = getSelectedContacterCount(data);
        if (selectCount > memberLimitCount)
        {
            // 超出最大人数限制
            String msg;
            if (isSelectSession){
                msg = String.format(getString(R.string.uc_contact_sessions_limit_count_msg),memberLimitCount);
            }else{
                msg = String.format(getString(R.string.uc_contact_member_limit_count_msg),memberLimitCount);
            }
            PromptUtil.showCustomAlertMessage(null, msg,
                    getString(R.string.call_iknow_text), null, this,
                    new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }, null, false);
        }
        else
        {
            // A null department means a single contact tap that uses the first list entry;
            // otherwise the whole member list is added under the department.
            if (dept == null)
            {
                // 头像区域
                addContacter(avatar, checkBox, memberList.get(0));
            }
            else
            {
                // 头像区域
                addDeptContacters(avatar, checkBox, dept, memberList);
            }
        }
    }

    private void addDeptContacters(final View avatar, final CheckBox checkBox, final Department dept, ArrayList<Contacter> memberList)
    {
        // The store records the department with its members before the checkbox is marked.
        SelectedDataStore.getIntance().addDeptContacters(dept, memberList);
        checkBox.setBackgroundResource(R.mipmap.app_radio_checked);
        checkBox.setChecked(true);
        // 头像区域
        int[] location = new int[2];
        avatar.getLocationInWindow(location);
        // 状态栏高度仅计算一次
        if (statusHeight == 0)
        {
            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            statusHeight = outRect.top;
        }
        // The animation starts 27 dp left of the avatar at a y measured below the status bar, and
        // it receives the new count text, which is why updateConfirmBtn is then called with true.
        PromptUtil.showSelectedOrgAnim(parent, avatar, selectedCountTV,
                SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs) + getMemberLimitCountDesc(), dept,
                location[0] - DeviceUtil.dip2px(this, 27), location[1] - statusHeight,
                metric.heightPixels - avatar.getHeight());
        updateConfirmBtn(true);
    }

    private void addContacter(final View avatar, final CheckBox checkBox, Contacter contacter)
    {
        checkBox.setBackgroundResource(R.mipmap.app_radio_checked);
        checkBox.setChecked(true);
        // 调整结构
        SelectedDataStore.getIntance().addCheckedUIData(contacter);
        SelectedDataStore.getIntance().addCheckedRealData(contacter);
        int[] location = new int[2];
        avatar.getLocationInWindow(location);
        if (statusHeight == 0)
        {
            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            statusHeight = outRect.top;
        }
        //启动一个动画效果 从头像处飞动到 数量表示处
        PromptUtil.showSelectedContacterAnim(parent, avatar, selectedCountTV,
                SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs)+getMemberLimitCountDesc(), contacter, true,
                location[0], location[1] - statusHeight, metric.heightPixels - avatar.getHeight());
        updateConfirmBtn(true);
    }
    /**
     * 更新列表中对应部门的缓存时间
     *
     * @param depid
     * @param cacheTime
     */
    private void updateCheckedDeptCacheTime(int depid, long cacheTime)
    {
        // Sets the new cache time on every listed department with that id, so the next checkbox
        // tap on it can reuse today's member list.
        if (!VerifyUtil.isNullOrEmpty(organizations))
        {
            for (Object obj : organizations)
            {
                if (obj instanceof Department)
                {
                    Department department = (Department) obj;
                    if (department.deptID == depid)
                    {
                        department.cacheTime = cacheTime;
                    }
                }
            }
        }
    }

}
