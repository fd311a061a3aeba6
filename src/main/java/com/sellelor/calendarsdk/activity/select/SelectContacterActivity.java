/*
 * A contact picker screen that reads a selection context (paramFrom) from the launching intent,
 * lists contacts under header rows, and hands the final selection back through
 * paramFrom.doneSelect. onCreate runs its setup in a fixed order: parse extras, find views, wire
 * listeners, load data, then add the picker header. Because of that order, the search bar header
 * added in findView sits above the picker header added later. The selection lives in the shared
 * SelectedDataStore singleton, which is cleared in initData and onDestroy and re-read in onResume,
 * because the organization, selected-list and external-contact screens edit it too. The visibility
 * of hiddenBar acts as a gate: it is hidden when search opens and shown again in onResume, and
 * list and bar taps are ignored while it is gone.
 */
package com.sellelor.calendarsdk.activity.select;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.activity.search.SearchFromOrganization;
import com.sellelor.calendarsdk.activity.select.task.ContacterTask;
import com.sellelor.calendarsdk.activity.select.task.Tag;
import com.sellelor.calendarsdk.adapter.CheckedImgAdapter;
import com.sellelor.calendarsdk.adapter.SelectContacterAdapter;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.listener.OnAsyncTaskFinishListener;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.IntentUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.calendarsdk.view.HorizontalListView;
import com.sellelor.calendarsdk.view.OnTouchingLetterChangedListener;
import com.sellelor.calendarsdk.view.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own item-click listener for the contact list, its own click listener for the
 * buttons and header bars, and a SelectCallbackListener whose callback forwards lists straight to
 * paramFrom.
 */
public class SelectContacterActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, SelectCallbackListener {
    private static final long serialVersionUID = 4674169780827741305L;
    public static final String TAG = "SelectContacterActivity";
    /**
     * Pressing confirm after adding more than this many members, not counting the default IDs,
     * shows a second confirmation dialog first.
     */
    public static final int SECOND_REMINDERS_MEMBER_COUNT = 30;
    /**
     * Of these request codes, onActivityResult handles only REQUEST_FOR_SEARCH,
     * REQUEST_FOR_AT_USER and REQUEST_FOR_TRANSFER_GROUP; any other code falls to its default
     * branch.
     */
    public static final int REQUEST_FOR_SEARCH = 1;
    public static final int REQUEST_FOR_SELECT_GROUP = 2;
    public static final int REQUEST_FOR_AT_USER = 3;
    public static final int REQUEST_FOR_SELECT_STAR_CONTACTER = 4;
    public static final int REQUEST_FOR_TRANSFER_GROUP = 5;
    public static final int FORWARD_SESSIONS_COUNT_LIMIT = 9;

    private Context instance;
    private ImageView backBtn;
    public TextView titleTV;
    private ListView contacterLV;
    private SideBar indexBar;
    private TextView dialog;

    public SelectContacterAdapter adapter;

    private ViewGroup parent;
    private DisplayMetrics metric;
    /**
     * Filled lazily on the first add animation from the top of the window's visible frame, then
     * subtracted from the avatar's y position so the animation starts under the status bar.
     */
    int statusHeight; // 状态栏高度
    private boolean isSelectSession; //是否选择单聊
    private boolean showHighLevel; //是否是高级版
    /**
     * Overwritten from paramFrom in processExtraData; when false, tapping a row completes the
     * selection at once with just that contact.
     */
    private boolean isMultiContacterSelectMode = true;
    private UserInfo curUser;
    private SelectFromWhere paramFrom;
    boolean showConfPart;
    int shareUserId;
    private boolean isForward; //是否是转发
    /**
     * Comes from the intent, or falls back to the user's config small-member limit, or 200 when
     * there is no user or config; every count shown and checked is compared against it.
     */
    private int memberLimitCount; // 添加参会人时的限制人数
    private boolean defaultIncludeMe = true; //创建群默认是否包含自己


    public CheckedImgAdapter<Object> selectedAdapter;

    // 默认已经选择的联系人ID
    int[] selDefaultContactIDs;

    // 默认已经选择的群组ID
    int[] selDefaultGroupIDs;

    List<Contacter> memberList;
    private List<Integer> bigDiscussion;

    LinearLayout headPickerArea; // 所有头部选择器集合


    RelativeLayout starContacterBar; // 星标联系人bar
    RelativeLayout highLevelBar; //高级版选项部分bar
    RelativeLayout orgTreeBar; // 组织架构bar
    RelativeLayout myDeptBar; // 我的部门bar
    RelativeLayout externalContsBar; // 外部联系人 bar

    private LinearLayout searchBar; // 头部搜索条
    private LinearLayout calculateHeight; // 计算高度的控件
    /**
     * While this bar is GONE (set when search opens), taps on list rows, the org tree bar and the
     * external-contacts bar do nothing.
     */
    private LinearLayout hiddenBar;  //隐藏的组织架构row
    private HorizontalListView selectedBar;

    LinearLayout subGroupBar; // 群组bar
    TextView selectedCountTV; // 已选人数
    TextView confirmTV; // 确认按钮
    private EditText searchTV;


    private RelativeLayout selectedAreaLy; //已选择人员头像区域
    private View selected_rl;
    /**
     * Picks the server fetch in LoadUserTask (1 and 2 pick two specific fetches, anything else
     * fetches all contacts) and is passed on to the organization screens.
     */
    private int filterValue; //联系人过滤类型
    private int groupId;
    private boolean needFilter;
    private boolean hidemultiChat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData needs paramFrom from processExtraData and views from findView, and initListener
        // needs those views too. The DisplayMetrics read comes last because it is only used by add
        // animations after the user taps.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addbressbook_contacter_select);
        instance = this;
        processExtraData();
        findView();
        initListener();
        initData();
        initViewByParamFrom(paramFrom);
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
    }

    protected void processExtraData() {
        // paramFrom is read as a serializable extra first; only when that is absent and a non-zero
        // type int is given is it built by SelectFromUtil. Example for the limit: an extra of 0
        // falls back to the config value, or to 200 when curUser or its config is null.
        curUser = MyApplication.getInstance().getUser();
        Intent intent = this.getIntent();
        paramFrom = (SelectFromWhere) intent.getSerializableExtra("extra_select_from");
        int selectFromType = intent.getIntExtra("extra_select_from_type", 0);
        if (paramFrom == null && selectFromType != 0) {
            paramFrom = SelectFromUtil.createSelectFromByType(selectFromType);
            LogUtil.i(TAG, "processExtraData->create select from by type:%d", selectFromType);
        }
        paramFrom.loadExtraData(intent);
        showConfPart = intent.getBooleanExtra("extra_judge_change_title", false);
        shareUserId = intent.getIntExtra("extra_share_id", 0);
        isMultiContacterSelectMode = paramFrom.isMultiContacterSelectMode();

        memberLimitCount = intent.getIntExtra("extra_member_count_limit", 0);
        if (memberLimitCount <= 0) {
            if (curUser != null && curUser.getConfig() != null) {
                memberLimitCount = curUser.getConfig().getSmallMemberLimit();
            } else {
                memberLimitCount = 200;
            }
        }
    }

    public void initViewByParamFrom(SelectFromWhere paramFrom) {
        // The header bar is inflated without a parent and attached with addHeaderView at the end,
        // so it is listed after the search bar header added in findView.
        if (paramFrom instanceof SelectFromAddConfPart) {
            titleTV.setText(R.string.contact_add_parts_title);
        }

        headPickerArea = (LinearLayout) getLayoutInflater().inflate(R.layout.addressbook_header_bar, null);
        // The external contacts row is only shown when paramFrom's scope allows it. Its click
        // opens ExternalContactsActivity with the same context, the limit, and the number of
        // default IDs (not the IDs themselves).
        if (paramFrom.scope.canSelectExternalContacts()) {
            externalContsBar = (RelativeLayout) headPickerArea.findViewById(R.id.out_contacter_rl);
            externalContsBar.setVisibility(View.VISIBLE);
            headPickerArea.findViewById(R.id.line3).setVisibility(View.VISIBLE);
            externalContsBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "externalContsBar->onClick");
                    if (hiddenBar.getVisibility() != View.GONE) {
                        Intent intent = new Intent(instance, ExternalContactsActivity.class);
                        intent.putExtra("extra_select_from", paramFrom);
                        intent.putExtra("extra_member_count_limit", memberLimitCount);
                        if (selDefaultContactIDs != null) {
                            intent.putExtra("extra_data", selDefaultContactIDs.length);
                        }
                        startActivity(intent);
                    }
                }
            });
        }

        orgTreeBar = (RelativeLayout) headPickerArea.findViewById(R.id.org_tree_area);
        orgTreeBar.setOnClickListener(SelectContacterActivity.this);

        myDeptBar = (RelativeLayout) headPickerArea.findViewById(R.id.my_dept_area);
        myDeptBar.setOnClickListener(SelectContacterActivity.this);

        starContacterBar = (RelativeLayout) headPickerArea.findViewById(R.id.star_contact_area);
        highLevelBar = (RelativeLayout) headPickerArea.findViewById(R.id.high_level_rl);

        // The star contacts row and its divider are shown only in forward mode; the high-level row
        // likewise only when showHighLevel is set. Both route their clicks to onClick.
        if (isForward) {
            starContacterBar.setVisibility(View.VISIBLE);
            headPickerArea.findViewById(R.id.line).setVisibility(View.VISIBLE);
            starContacterBar.setOnClickListener(this);
        }

        if (showHighLevel) {
            headPickerArea.findViewById(R.id.line5).setVisibility(View.VISIBLE);
            highLevelBar.setVisibility(View.VISIBLE);
            highLevelBar.setOnClickListener(this);
        }
        contacterLV.addHeaderView(headPickerArea);
    }

    protected void findView() {
        // The count and confirm buttons start disabled; updateConfirmBtn enables them once the
        // selection exceeds the baseline.
        parent = (ViewGroup) findViewById(R.id.parent);
        titleTV = (TextView) findViewById(R.id.common_title_tv);
        backBtn = (ImageView) findViewById(R.id.common_back_btn);
        backBtn.setVisibility(View.VISIBLE);

        contacterLV = (ListView) findViewById(R.id.addressbook_contacter_select_list_view);
        selected_rl = findViewById(R.id.selected_rl);
        selected_rl.setOnClickListener(this);
        selectedCountTV = (TextView) findViewById(R.id.selected_contact_btn);
        confirmTV = (TextView) findViewById(R.id.confirm_btn);
        selectedCountTV.setEnabled(false);
        confirmTV.setEnabled(false);

        searchBar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.common_search_bar, null);
        hiddenBar = (LinearLayout) searchBar.findViewById(R.id.hidden_bar);
        calculateHeight = (LinearLayout) searchBar.findViewById(R.id.calculate_view_height);

        searchTV = (EditText) searchBar.findViewById(R.id.common_search_btn);
        selectedAreaLy = (RelativeLayout) findViewById(R.id.selected_area_ly);

        // The search field uses input type TYPE_NULL, so tapping it opens the search screen for a
        // result instead of raising a keyboard. The bar is hidden here and stays hidden until
        // onResume, which blocks other taps meanwhile.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.common_search_btn || i == R.id.common_search_bar) {
                    hiddenBar.setVisibility(View.GONE);
                    IntentUtil.showSearchUIForResult(SelectContacterActivity.this, new SearchFromOrganization(), REQUEST_FOR_SEARCH);
                }
            }
        };

        searchBar.setOnClickListener(listener);
        searchTV.setOnClickListener(listener);
        searchTV.setInputType(InputType.TYPE_NULL);
        contacterLV.addHeaderView(searchBar);
        selectedBar = (HorizontalListView) findViewById(R.id.common_select_bar);
    }

    /**
     * 初始化第一级导航
     */
    private List<Department> createFirstStage() {
        // Builds the root breadcrumb, with deptID -1 and the address book title. onClick pushes it
        // to the application cache before opening the organization tree.
        List<Department> entityList = new ArrayList<Department>(0);
        Department firstNode = new Department();
        firstNode.deptID = -1;
        firstNode.deptName = instance.getString(R.string.address_book);
        entityList.add(firstNode);
        return entityList;
    }

    protected void initData() {
        // The store is cleared before the defaults are written, so a selection left by an earlier
        // picker instance does not carry over.
        selDefaultContactIDs = paramFrom.getDefaultSelectUserIds();
        selDefaultGroupIDs = paramFrom.getDefaultSelectGroupIds();
        SelectedDataStore.getIntance().clear();
        Contacter my = curUser;

        // 已经选择的联系人存到SelectedDataStore中
        SelectedDataStore.getIntance().setSelectedContacters(selDefaultContactIDs);

        if (!isSelectSession) {
            // Unless sharing on someone's behalf (shareUserId > 0), the current user is
            // preselected and the store is flagged. That flag is why updateConfirmBtn treats a
            // count of 1 as the baseline when there are no default IDs.
            if (shareUserId <= 0 && defaultIncludeMe) {
                SelectedDataStore.getIntance().setDefaultIncludeMe(defaultIncludeMe);
                SelectedDataStore.getIntance().addCheckedRealData(my); // 默认包含自己
            }

            // For conference-participant and conference-forward contexts, email/phone contacts
            // passed in the intent are preselected as real data.
            if (paramFrom instanceof SelectFromAddConfPart || paramFrom instanceof SelectFromConfForward) {
                @SuppressWarnings("unchecked")
                List<ExternalContact> out = (List<ExternalContact>) getIntent().getSerializableExtra("extra_email_phone_list");

                if (out != null) {
                    SelectedDataStore.getIntance().setOut(out);
                    for (ExternalContact e : out) {
                        SelectedDataStore.getIntance().addCheckedRealData(e);
                    }
                }
            }
        }

        titleTV.setText(R.string.contact_select_members_title);

        indexBar = (SideBar) findViewById(R.id.common_side_bar);
        dialog = (TextView) findViewById(R.id.common_sidebar_dialog);
        indexBar.setTextView(dialog);
        adapter = new SelectContacterAdapter(instance, R.layout.addressbook_contacter_select_item, selDefaultContactIDs, shareUserId, showConfPart, isMultiContacterSelectMode);

        // In forward mode the side index is hidden and the list starts empty. With needFilter set,
        // contacts load from the server in LoadUserTask. Otherwise the cached contacts from
        // ContacterMgr are shown at once, and the index is hidden if there are none.
        if (isForward) {
            indexBar.setVisibility(View.GONE);
            contacterLV.setAdapter(adapter);
        } else {
            if (needFilter) {
                contacterLV.setAdapter(adapter);
                new LoadUserTask().executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
            } else {
                adapter.setData(ContacterMgr.getInstance().getContacters());
                contacterLV.setAdapter(adapter);
                if (adapter.getCount() <= 0) {
                    indexBar.setVisibility(View.GONE);
                }
            }
        }

        // The selected bar only fills in the avatar and name for Contacter items; any other item
        // type is shown without content being set.
        selectedAdapter = new CheckedImgAdapter<Object>(instance, new ArrayList<Object>(0), new CheckedImgAdapter.OnItemShowListener<Object>() {
            @Override
            public void onItemShow(View itemView, TextView textView, Object item) {
                ImageView avatarIV = (ImageView) itemView;
                if (item instanceof Contacter) {
                    Contacter contacter = (Contacter) item;
                    AvatarUtil.setContacterAvatar(avatarIV, null, contacter.avatarUrl);
                    textView.setText(contacter.realName);
                }
            }
        });
        selectedBar.setAdapter(selectedAdapter);

        ViewTreeObserver vto = calculateHeight.getViewTreeObserver();
        // Runs before every draw to keep the side bar's top aligned with the measured height of
        // calculateHeight; returning true lets the draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                indexBar.setTop(calculateHeight.getMeasuredHeight());
                return true;
            }
        });

        indexBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // List positions include the header views, so the header count is added to the
                // adapter's section position. An empty letter scrolls back to the top, and a
                // letter with no section (-1) does nothing.
                if (s.length() > 0) {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        contacterLV.setSelection(contacterLV.getHeaderViewsCount() + position);
                    }
                } else {
                    contacterLV.setSelection(0);
                }
            }
        });

        // Staff passed in from an organization screen who are not in the ContacterMgr cache are
        // added under the department name as their section label. Keying the map by userID means a
        // staff member listed twice is added once.
        Map<Integer, Contacter> chooseFromOrgStaffs = new HashMap<Integer, Contacter>();
        String curDeptName = getIntent().getStringExtra("extra_cur_deptname");
        List<Contacter> staffList = getIntent().getParcelableArrayListExtra("extra_contacter_list");
        if (staffList == null || staffList.size() == 0) {
            LogUtil.d(TAG, "chooseFromOrgStaffs is null");
        } else {
            int l = staffList.size();
            for (int i = 0; i < l; i++) {
                Contacter staff = staffList.get(i);
                Contacter contacter = ContacterMgr.getInstance().getContacterFromCache(staff.userID);
                if (contacter == null) {
                    staff.realPinyin = curDeptName;
                    staff.isOrgMember = true;
                    chooseFromOrgStaffs.put(staff.userID, staff);
                }
            }
            adapter.addAll(chooseFromOrgStaffs.values());
        }
    }


    protected void initListener() {
        backBtn.setOnClickListener(this);
        selectedCountTV.setOnClickListener(this);
        confirmTV.setOnClickListener(this);
        contacterLV.setOnItemClickListener(this);

        // Tapping an avatar in the selected bar removes it there and unchecks the matching list
        // row. For a Discussion only the counts and buttons are refreshed.
        selectedBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = SelectContacterActivity.this.selectedAdapter.remove(position);
                if (item != null) {
                    if (item instanceof Contacter) {
                        Contacter contacter = (Contacter) item;
                        SelectContacterActivity.this.adapter.unCheckItem(contacter);
                        SelectContacterActivity.this.adapter.notifyDataSetChanged();
                        updateConfirmBtn(false);
                    } else if (item instanceof Discussion) {
                        updateConfirmBtn(false);
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // The selection may have changed on another screen, so the list's checked state is rebuilt
        // from the store before the counts and buttons are refreshed. The search gate is also
        // reopened here.
        super.onResume();
        LogUtil.i(TAG, "onResume");
        if (isForward) {
            adapter.deleteCheck();
        }
        addNotExistInList();
        adapter.notifyDataSetChanged();
        updateConfirmBtn(false);
        hiddenBar.setVisibility(View.VISIBLE);
    }


    /**
     * 添加不在通讯录里面的已选人员
     */
    private void addNotExistInList() {
        // First pass: every row not checked by default gets flag 1 if the store holds it and 0
        // otherwise. Second pass: selected contacts that are missing from the list are appended
        // under the "from organization" section and checked.
        if (!isForward) {
            List<Contacter> selectedContacters = getSelectedContacterDataSet();
            List<Contacter> needAddContacters = new ArrayList<>();


            List<Integer> checkedArray = adapter.getCheckedArray();
            int size = adapter.getCount();
            for (int i = 0; i < size; i++) {
                Contacter item = (Contacter) adapter.getItem(i);
                if (!adapter.isDefaultChecked(item.userID)) {
                    if (selectedContacters.contains(item)) {
                        checkedArray.set(i, 1);
                    } else {
                        checkedArray.set(i, 0);
                    }
                }
            }

            if (selectedContacters != null) {
                for (Contacter con : selectedContacters) {
                    if (!adapter.contains(con)) {
                        needAddContacters.add(con);
                    }

                    if (!adapter.isDefaultChecked(con.userID)) {
                        adapter.checkItem(con);
                    }
                }

                adapter.addAll(needAddContacters);
                for (Contacter needCheck : needAddContacters) {
                    needCheck.realPinyin = getString(R.string.contact_select_from_org);
                    needCheck.isOrgMember = true;
                    adapter.checkItem(needCheck);
                }
            }
        }
    }

    /**
     * Returns only the Contacter entries of the store's UI data, in order, and an empty list when
     * the store returns null.
     */
    private List<Contacter> getSelectedContacterDataSet() {
        List<Contacter> contacters = new ArrayList<>();
        List<Object> UiData = SelectedDataStore.getIntance().getCheckedUIData();
        if (UiData != null) {
            contacters = new ArrayList<>(UiData.size());
            for (Object obj : UiData) {
                if (obj instanceof Contacter) {
                    contacters.add((Contacter) obj);
                }
            }
        }
        return contacters;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index subtracts the header count, so taps on the search or picker headers give a
        // negative index and are ignored. Rows whose flag is 2 ignore taps as well.
        if (hiddenBar.getVisibility() != View.GONE) {
            List<Integer> checkedList = adapter.getCheckedArray();
            int index = position - contacterLV.getHeaderViewsCount();
            if (index >= 0 && checkedList.get(index) != 2) {
                // This relies on the row layout: child 1 is a RelativeLayout whose first child is
                // the CheckBox, which gives the row's current state.
                RelativeLayout checkBoxFromLayout = (RelativeLayout) ((LinearLayout) view).getChildAt(1);
                CheckBox checkBox = (CheckBox) checkBoxFromLayout.getChildAt(0);

                Object info = adapter.getItem(index);
                if (info instanceof Contacter) {
                    Contacter contacter = (Contacter) info;
                    if (!isMultiContacterSelectMode) {
                        // 单选
                        ArrayList<Contacter> selectContacter = new ArrayList<>();
                        selectContacter.add(contacter);
                        paramFrom.doneSelect(instance, selectContacter);
                    } else {
                        // Rows reported as the current user's default check cannot be toggled.
                        // Unchecking clears the flag and drops the contact from the store's UI
                        // data. Checking goes through the limit check, with the row's portrait as
                        // the start point of the add animation.
                        if (!adapter.isCurUserDefaultChecked(contacter.userID)) {
                            if (checkBox.isChecked()) {
                                checkedList.set(index, 0);
                                SelectedDataStore.getIntance().removeCheckedUIData(contacter);
                                updateConfirmBtn(false);
                                adapter.notifyDataSetChanged();

                            } else {
                                ArrayList<Contacter> data = new ArrayList<>(1);
                                data.add(contacter);
                                View img = view.findViewById(R.id.common_portrait_iv);
                                checkShowLimitDialog(null, data, img, contacter.avatarUrl);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: with a limit of 200 the count text becomes "5/200"; with Integer.MAX_VALUE there is
     * no suffix, just "5".
     */
    private String getMemberLimitCountDesc() {
        return memberLimitCount < Integer.MAX_VALUE ? ("/" + memberLimitCount) : "";
    }

    private void queryContacter(final View avatar, int userId, final int index) {
        // Uses >= because one more contact is about to be added. Under the limit, the contact is
        // loaded by ID on the thread pool, and onFinish stores it, checks the row by index and
        // plays the add animation.
        int selectCount = SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs);
        if (selectCount >= memberLimitCount) {
            PromptUtil.showCustomAlertMessage(null, String.format(getString(R.string.uc_contact_sessions_limit_count_msg), memberLimitCount),
                    getString(R.string.call_iknow_text), null, this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, false);
        } else {
            new ContacterTask<Tag>(null, userId, new OnAsyncTaskFinishListener<Contacter>() {
                @Override
                public void onFinish(Contacter contacter, Object param) {
                    SelectedDataStore.getIntance().addCheckedUIData(contacter);
                    SelectedDataStore.getIntance().addCheckedRealData(contacter);
                    adapter.checkItem(index);
                    adapter.notifyDataSetChanged();
                    if (statusHeight == 0) {
                        Rect outRect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                        statusHeight = outRect.top;
                    }
                    int[] location = new int[2];
                    avatar.getLocationInWindow(location);
                    PromptUtil.showSelectedContacterAnim(parent, avatar, selectedCountTV, SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs) + getMemberLimitCountDesc(), contacter, false, location[0], location[1] - statusHeight, metric.heightPixels - avatar.getHeight());
                    updateConfirmBtn(true);
                }
            }).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
        }
    }

    /**
     * 当已选择的用户过多时提示用户
     */
    private void checkShowLimitDialog(final Discussion discussion, final ArrayList<Contacter> contacters, final View avatar, final String avatarUrl) {
        // In session mode the projected count is the stored count plus one. Otherwise the real
        // data is cloned, contacts not yet in the store are added to the copy, and contacts
        // already in the store are removed from the caller's list. That list is therefore trimmed
        // even when the limit dialog is shown.
        int selectCount;
        if (isSelectSession) {
            selectCount = SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs);
            selectCount++;
        } else {
            ArrayList<Object> data = (ArrayList<Object>) SelectedDataStore.getIntance().getCheckedRealData().clone();
            Iterator<Contacter> iterator = contacters.iterator();
            while (iterator.hasNext()) {
                Contacter c = iterator.next();
                if (!SelectedDataStore.getIntance().exist(c)) {
                    if (!data.contains(c)) {
                        data.add(c);
                    }
                } else {
                    iterator.remove();
                }
            }
            // Example: 198 real items, 3 new contacts, no default IDs and a limit of 200 give 201,
            // so the dialog is shown and nothing is added.
            selectCount = getSelectedContacterCount(data);
        }
        if (selectCount > memberLimitCount) {
            String msg = String.format(getString(isSelectSession ? R.string.uc_contact_sessions_limit_count_msg : R.string.uc_contact_member_limit_count_msg), memberLimitCount);
            PromptUtil.showCustomAlertMessage(null, msg, getString(R.string.call_iknow_text), null, this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, null, false);
        } else {
            if (discussion == null) {
                addMember(avatar, contacters);
            } else {
                addMember(discussion, contacters);
            }
        }
    }

    private void addMember(View avatar, List<Contacter> data) {
        // With an avatar, each contact is stored and checked, and the animation flies from the
        // avatar's window position to the count button, labelled with the first contact.
        // updateConfirmBtn(true) leaves the count text alone because that text goes to the
        // animation helper. Without an avatar (search results), the count text is set directly.
        if (avatar != null) {
            int[] location = new int[2];
            avatar.getLocationInWindow(location);

            if (statusHeight == 0) {
                Rect outRect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                statusHeight = outRect.top;
            }
            for (Contacter contacter : data) {
                SelectedDataStore.getIntance().addCheckedUIData(contacter);
                SelectedDataStore.getIntance().addCheckedRealData(contacter);
                adapter.checkItem(contacter);
            }
            PromptUtil.showSelectedContacterAnim(parent, avatar, selectedCountTV, SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs) + getMemberLimitCountDesc(), data.get(0), false, location[0], location[1] - statusHeight, metric.heightPixels - avatar.getHeight());
            updateConfirmBtn(true);
        } else {
            for (Contacter contacter : data) {
                SelectedDataStore.getIntance().addCheckedUIData(contacter);
                SelectedDataStore.getIntance().addCheckedRealData(contacter);
                adapter.checkItem(contacter);
            }
            updateConfirmBtn(false);
        }
        adapter.notifyDataSetChanged();
    }

    private void addMember(Discussion discussion, ArrayList<Contacter> data) {
        // In session mode the whole discussion is stored as a group; otherwise the discussion is
        // stored with the contacts picked from it.
        if (isSelectSession) {
            SelectedDataStore.getIntance().addGroup(discussion);
        } else {
            SelectedDataStore.getIntance().addGroupContacters(discussion, data);
        }
        updateConfirmBtn(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.common_back_btn) {
            onBackPressed();

        } else if (i == R.id.selected_contact_btn || i == R.id.selected_rl) {
            Intent intent = new Intent(instance, SelectedListActivity.class);
            intent.putExtra("extra_select_from", paramFrom);
            intent.putExtra("extra_member_count_limit", memberLimitCount);
            intent.putExtra("extra_userid_list", selDefaultContactIDs);
            startActivity(intent);

        } else if (i == R.id.confirm_btn) {

            // Example: a stored count of 35 with 3 default IDs gives 32 newly added, which is more
            // than 30, so the second confirmation dialog is shown. Either way doneSelect is only
            // called when there is real data.
            int addCount = SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs);
            if (selDefaultContactIDs != null) {
                addCount -= selDefaultContactIDs.length;
            }
            if (addCount > SECOND_REMINDERS_MEMBER_COUNT) {
                // 超过30人二次提示
                PromptUtil.showCustomAlertMessage(getString(R.string.common_prompt_dialog_title), String.format(getString(R.string.uc_contact_confirm_member_count_msg), addCount),
                        getString(R.string.common_confirm_btn_title), getString(R.string.common_cancel_btn_title), instance, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ArrayList<Object> realData = SelectedDataStore.getIntance().getCheckedRealData();
                                if (!VerifyUtil.isNullOrEmpty(realData)) {
                                    paramFrom.doneSelect(instance, realData);
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
            } else {
                ArrayList<Object> realData = SelectedDataStore.getIntance().getCheckedRealData();
                if (!VerifyUtil.isNullOrEmpty(realData)) {
                    paramFrom.doneSelect(instance, realData);
                }
            }

        } else if (i == R.id.org_tree_area) {
            // The org tree only opens while the search gate is open, and it starts from the root
            // breadcrumb. The my-department entry below is not gated: it opens straight at the
            // user's department with SINGLE_TOP.
            if (hiddenBar.getVisibility() != View.GONE) {
                Intent intent = new Intent(instance, OrganizationActivity.class);
                intent.putExtra("is_first_page", true);
                intent.putExtra("is_select_org", true);
                intent.putExtra("extra_select_from", paramFrom);
                intent.putExtra("extra_userid_list", selDefaultContactIDs);
                intent.putExtra("extra_share_id", shareUserId);
                intent.putExtra("extra_member_count_limit", memberLimitCount);
                intent.putExtra("extra_is_select_session", isSelectSession);
                intent.putExtra("extra_filter_type", filterValue);
                MyApplication.getInstance().pushToCache("extra_navigation_entity", createFirstStage());
                startActivity(intent);
            }
        } else if (i == R.id.my_dept_area) {
            Intent intent = new Intent(instance, OrganizationActivity.class);
            if (curUser != null) {
                intent.putExtra("extra_organization_id", curUser.deptID);
            }
            intent.putExtra("only_show_mydept", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("extra_select_from", paramFrom);
            intent.putExtra("extra_userid_list", selDefaultContactIDs);
            intent.putExtra("extra_share_id", shareUserId);
            intent.putExtra("is_select_org", true);
            intent.putExtra("extra_member_count_limit", memberLimitCount);
            intent.putExtra("extra_is_select_session", isSelectSession);
            intent.putExtra("extra_filter_type", filterValue);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared store so the selection is not kept after this screen goes.
        LogUtil.i(TAG, "onDestroy");
        if (selectedAdapter != null) {
            selectedAdapter.clear();
            selectedAdapter = null;
        }
        if (adapter != null) {
            adapter.clear();
        }
        SelectedDataStore.getIntance().clear();
        super.onDestroy();
    }


    protected int getSelectedContacterCount(List<Object> selectData) {
        // Example: 4 selected items plus 2 default IDs give 6.
        int selectedCount = selectData.size();
        if (selDefaultContactIDs != null) {
            selectedCount += selDefaultContactIDs.length;
        }
        return selectedCount;
    }

    protected void updateConfirmBtn(boolean hasSet) {
        // The baseline is the number of default IDs, or 1 when the current user was preselected,
        // or 0. Example: with no defaults and the user preselected, a count of 1 keeps the buttons
        // disabled and a count of 2 enables them.
        int selectedCount = SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs);
        int oldCount = 0;
        if (selDefaultContactIDs != null) {
            oldCount = selDefaultContactIDs.length;
        } else {
            if (SelectedDataStore.getIntance().isDefaultIncludeMe()) {
                oldCount = 1;
            }
        }
        if (selectedCount > oldCount) {
            selectedCountTV.setEnabled(true);
            confirmTV.setEnabled(true);
            selected_rl.setEnabled(true);
        } else {
            selectedCountTV.setEnabled(false);
            confirmTV.setEnabled(false);
            selected_rl.setEnabled(false);
        }

        if (!hasSet) {
            selectedCountTV.setText(selectedCount + getMemberLimitCountDesc());
        }
        selectedAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search results may carry a discussion; they go through the limit check with no avatar,
        // so they are added without animation. The @-user and transfer-group results are handed
        // straight to doneSelect.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FOR_SEARCH: // 从搜索界面返回数据
                    ArrayList<Contacter> selectContacters = data.getParcelableArrayListExtra("extra_return_contacter");
                    if (selectContacters != null && !selectContacters.isEmpty()) {
                        Serializable se = data.getSerializableExtra("extra_discussion");
                        Discussion discussion = null;
                        if (se != null) {
                            discussion = (Discussion) se;
                        }
                        checkShowLimitDialog(discussion, selectContacters, null, null);
                    } else {
                        LogUtil.w(TAG, "select contacter is null");
                    }
                    break;
                case REQUEST_FOR_AT_USER: // AT联系人
                    ArrayList<Contacter> atUserList = data.getParcelableArrayListExtra("extra_contacter_list");
                    paramFrom.doneSelect(SelectContacterActivity.this, atUserList);
                    break;
                case REQUEST_FOR_TRANSFER_GROUP: // 转群
                    ArrayList<Contacter> list = data.getParcelableArrayListExtra("extra_contacter_list");
                    paramFrom.doneSelect(SelectContacterActivity.this, list);
                    break;
                default:
                    break;
            }
        } else {
            LogUtil.w(TAG, "invalid resultCode or empty data from activity result");
        }
    }

    @Override
    public <T> void callback(Context context, ArrayList<T> selectedList) {
        paramFrom.doneSelect(instance, selectedList);
    }

    /**
     * Fetches contacts on the thread pool by filterValue, then replaces the adapter's data on the
     * main thread and hides the side index when the result is empty. On failure only the error
     * code is logged.
     */
    class LoadUserTask extends AsyncTask<Void, Void, ReturnMessage> {

        @Override
        protected ReturnMessage doInBackground(Void... params) {
            if (filterValue == 1) {
                return ContacterMgr.getInstance().getCloudUserFromServer();
            } else if (filterValue == 2) {
                return ContacterMgr.getInstance().getTaskUserFromServer();
            } else {
                return ContacterMgr.getInstance().getContactersFromServer(instance);
            }
        }

        @Override
        protected void onPostExecute(ReturnMessage rm) {
            if (rm.isSuccessFul()) {
                adapter.setData((List<Contacter>) rm.body);
                if (adapter.getCount() <= 0) {
                    indexBar.setVisibility(View.GONE);
                }
            } else {
                LogUtil.e(TAG, "LoadUserTask->error code:%d", rm.errorCode);
            }
        }
    }
}
