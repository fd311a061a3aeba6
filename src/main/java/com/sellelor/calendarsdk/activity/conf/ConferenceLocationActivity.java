/*
 * Lets the user pick a conference location: an outside place, found by a map keyword search in the
 * current city or taken from the device's current position, or a free-text place inside the
 * company. onCreate wires the views, applies any address passed in the intent, loads past
 * addresses on a background thread, starts locating through GisUtil and creates the POI search
 * objects. Location and search callbacks are posted to the UI thread, where they switch between
 * the locating, failed and located panes and fill the result list. The chosen address is kept in
 * mConfAddress, and setResult returns it under "extra_conf_address" once it passes the check for
 * the current address type.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.adapter.HistoryAddressAdapter;
import com.sellelor.calendarsdk.db.ConferenceDAO;
import com.sellelor.calendarsdk.entity.ConfAddress;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.util.DimenUtil;
import com.sellelor.calendarsdk.util.GisUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.calendarsdk.view.SearchFooterBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Acts as its own click, item-click, location and map-search listener, so each callback below is
 * dispatched by view id or by the search result it receives.
 */
public class ConferenceLocationActivity extends BaseActivity implements View.OnClickListener,
        GisUtil.OnLocateActionListener, AdapterView.OnItemClickListener, OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener {

    private static final String TAG = "ConferenceLocationActivity";

    /**
     * Address kinds, also written into ConfAddress.type by this screen (searched and located
     * places get 1, typed in-company places get 2).
     */
    public static final int TYPE_ADDRESS_OUTSIDE = 1;
    public static final int TYPE_ADDRESS_INCOMPANY = 2;

    /**
     * Location progress; only the failed state is read back, to allow a retry tap on the failure
     * prompt.
     */
    private static final int TYPE_LOCATION_STATE_LOCATING = 3;
    private static final int TYPE_LOCATION_STATE_LOCATE_FAIL = 4;
    private static final int TYPE_LOCATION_STATE_LOCATE_SUCCESS = 5;

    /**
     * Decides which history list is shown, whether the keyboard search key searches, and how
     * setResult validates the text.
     */
    private int curAddrType = TYPE_ADDRESS_OUTSIDE;
    private int curLocationState = TYPE_LOCATION_STATE_LOCATING;

    /**
     * Type menu popup, kept so the type area can toggle it closed.
     */
    private PopupWindow popUpWin;
    /**
     * Progress popup shown while a POI search runs; onGetPoiResult dismisses it and clears the
     * field.
     */
    private PopupWindow pop;
    private RotateAnimation upAnimation;
    private RotateAnimation downAnimation;

    private GisUtil gis;
    private Context mContext;

    /* ui */
    private ImageView mBackBtn;
    private TextView mTitleTV;
    private EditText mLocationET;
    private RelativeLayout mLocationTypeArea;
    private TextView mLocationTypeTV;
    private ImageView mDownImg;
    private ImageButton mClearBtn;
    private FrameLayout mLocateStateArea;
    private TextView mHistoryTipsTV;
    private TextView mLocateFailPrompt;
    private ListView mHistoryAddrLV;
    private Button mCompleteBtn;

    // loading layout
    private RelativeLayout mLocatingPrompt;
    private ImageView mLoadingImg;

    // located success layout
    private RelativeLayout mLocateSuccessArea;
    private TextView mLocateSuccessTV;
    private TextView mLocateSuccessDetaliTV;

    /* delegate/adapter */
    private BDLocation curLocation;
    /**
     * Both lists stay null until LoadHistoryAddrTask finishes, and the menu handlers treat null as
     * empty.
     */
    private List<ConfAddress> inCompanyAddressList;
    private List<ConfAddress> outsideAddressList;
    private HistoryAddressAdapter mHistoryAdapter;
    /**
     * Same adapter class as the history list, but it holds only the current POI search results.
     */
    private HistoryAddressAdapter mSearchAdapter;
    private ListView mPoiSearchResultLV;
    private RelativeLayout mNotSearchResultArea;

    SearchFooterBar footerBar;

    /** POI搜索 */
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;

    /**
     * Address currently chosen from the intent, a list row or the located place; cleared by the
     * clear button and by switching type. In outside mode setResult accepts only this object, and
     * only while its name equals the text field.
     */
    private ConfAddress mConfAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conf_location_layout);
        mContext = this;
        initView();
        initListener();
        // Runs after initView and initListener, so the text it sets goes through the text watcher
        // and shows the footer bar with the preset name.
        processExtraData();
        initData();
        initRotateAnimation();

        // Locating starts right away; its callbacks only touch views, so they are safe to arrive
        // at any point after initView.
        gis = new GisUtil(this);
        gis.setLocateListener(this);
        gis.start();
        // The search objects exist before the user can trigger searchButtonProcess, which calls
        // mPoiSearch without a null check.
        initPoiSearch();
    }

    private void initView() {
        mBackBtn = (ImageView) findViewById(R.id.common_back_btn);
        mTitleTV = (TextView) findViewById(R.id.common_title_tv);
        mLocationET = (EditText) findViewById(R.id.conf_location_et);
        mLocationTypeArea = (RelativeLayout) findViewById(R.id.location_type_area);
        mLocationTypeTV = (TextView) findViewById(R.id.location_type_tv);
        mDownImg = (ImageView) findViewById(R.id.location_type_img);
        mClearBtn = (ImageButton) findViewById(R.id.location_clear_btn);
        mLocateStateArea = (FrameLayout) findViewById(R.id.outside_gps_prompt_area);
        mLocatingPrompt = (RelativeLayout) findViewById(R.id.locating_postion_prompt);
        mHistoryTipsTV = (TextView) findViewById(R.id.history_address_tips);
        mLocateFailPrompt = (TextView) findViewById(R.id.locate_fail_prompt);
        mLocateSuccessTV = (TextView) findViewById(R.id.location_tv);
        mLocateSuccessDetaliTV = (TextView) findViewById(R.id.location_detail_tv);
        mLoadingImg = (ImageView) findViewById(R.id.loading_iv);
        mLocateSuccessArea = (RelativeLayout) findViewById(R.id.locate_success_area);
        mHistoryAddrLV = (ListView) findViewById(R.id.history_address_list_view);
        mPoiSearchResultLV = (ListView) findViewById(R.id.poi_search_result_lv);
        mNotSearchResultArea = (RelativeLayout) findViewById(R.id.not_search_result_area);
        mCompleteBtn = (Button) findViewById(R.id.common_complete_btn);
        mCompleteBtn.setText(R.string.chatoption_group_save_title);
        mTitleTV.setText(R.string.add_conference_location_text);
        mCompleteBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.VISIBLE);

        mHistoryAdapter = new HistoryAddressAdapter(this);
        mHistoryAddrLV.setAdapter(mHistoryAdapter);

        mSearchAdapter = new HistoryAddressAdapter(this);
        mPoiSearchResultLV.setAdapter(mSearchAdapter);

        /* 初始化底部栏 */
        footerBar = new SearchFooterBar(this);
        footerBar.setClickable(true);
        footerBar.setVisibility(View.GONE);
        footerBar.showPromptBar();
        mNotSearchResultArea.addView(footerBar, -1, -2);
    }

    private void initListener() {
        mBackBtn.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        mLocationTypeArea.setOnClickListener(this);
        mLocateSuccessArea.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        mHistoryAddrLV.setOnItemClickListener(this);
        mPoiSearchResultLV.setOnItemClickListener(this);
        mLocateFailPrompt.setOnClickListener(this);

        addTextChangeListenerForEditText();
        setOnEditorActionListener();
        // Tapping the footer hides it and searches; unlike the keyboard search action, this path
        // does not check the address type.
        footerBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                footerBar.setVisibility(View.GONE);
                searchButtonProcess();
            }
        });
    }

    private void processExtraData() {
        // Read before the remind check, but only applied when the screen is not in start-trip
        // mode.
        ConfAddress confAddress = (ConfAddress) getIntent().getSerializableExtra("extra_conf_address");
        /* start trip check */
        boolean bConfRemind = getIntent().getBooleanExtra("conf_location_remind_action", false);
        // Start-trip mode hides the type selector and returns before any passed address is
        // applied, so the type stays outside.
        if (bConfRemind) {
            mLocationTypeArea.setVisibility(View.GONE);
            mTitleTV.setText(R.string.uc_conf_start_trip_location_label);
            mLocationET.setHint(R.string.uc_conf_input_start_location_label);
            return;
        }

        if (confAddress != null) {
            // The passed address's own type picks the label, and whether the locate area is shown.
            if (confAddress.isOutsideType()) {
                curAddrType = TYPE_ADDRESS_OUTSIDE;
                mLocationTypeTV.setText(R.string.add_conference_outside_text);
                mLocateStateArea.setVisibility(View.VISIBLE);
            } else {
                curAddrType = TYPE_ADDRESS_INCOMPANY;
                mLocationTypeTV.setText(R.string.add_conference_incompany_text);
                mLocateStateArea.setVisibility(View.GONE);
            }
            // Setting the text fires the watcher, so the footer bar appears with the saved name.
            mLocationET.setText(confAddress.name);
            // Kept so that saving without edits passes the name check in setResult without a new
            // search.
            mConfAddress = confAddress;
        }
    }

    private void initPoiSearch() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }

    /**
     * <p>
     * 给编辑框添加文字变化监听器
     * </p>
     */
    private void addTextChangeListenerForEditText() {
        mLocationET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear button and a footer offering to search that exact
                // keyword; empty text hides both.
                String keyword = String.valueOf(s);
                if (StringUtils.isEmpty(keyword)) {
                    mClearBtn.setVisibility(View.GONE);
                    footerBar.setVisibility(View.GONE);
                } else {
                    footerBar.setPromptKeywordText(keyword);
                    footerBar.setVisibility(View.VISIBLE);
                    mClearBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field swaps the result list back to the locate/history area.
                if (TextUtils.isEmpty(String.valueOf(s))) {
                    hiddenSearchUI();
                }
            }
        });
    }

    private void setOnEditorActionListener() {
        mLocationET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                // Only outside mode searches from the keyboard; returning false elsewhere leaves
                // the action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && curAddrType == TYPE_ADDRESS_OUTSIDE) {
                    searchButtonProcess();
                    res = true;
                }
                return res;
            }
        });
    }

    private void initData() {
        // 获取历史会议地点
        new LoadHistoryAddrTask().executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    /**
     * 初始化旋转动画
     */
    private void initRotateAnimation() {
        // 箭头朝上
        upAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // 300 ms rotation about the icon's centre; fillAfter keeps the arrow pointing up while the
        // menu stays open.
        upAnimation.setDuration(300);
        upAnimation.setFillAfter(true);
        // 箭头朝下
        downAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Reverse of upAnimation, from -180 back to 0, run when the menu is dismissed.
        downAnimation.setDuration(300);
        downAnimation.setFillAfter(true);
    }

    /**
     * 开始过度动画(箭头朝下)
     */
    private void startDownAnimation() {
        mDownImg.startAnimation(downAnimation);
    }

    /**
     * 开始过度动画(箭头朝上)
     */
    private void startUpAnimation() {
        mDownImg.startAnimation(upAnimation);
    }

    /**
     * <p>
     * 显示PopupWindow
     * </p>
     */
    private void showPopUpWindow(View anchor) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated fresh on every open and hidden until after the popup is shown, so the slide-in
        // below starts from an invisible menu.
        RelativeLayout parent = (RelativeLayout) inflater.inflate(R.layout.conf_location_menu, null);
        TextView inCompanyLayout = (TextView) parent.findViewById(R.id.tv_incompany_label);
        TextView outsideLayout = (TextView) parent.findViewById(R.id.tv_outside_label);
        parent.setVisibility(View.GONE);

        inCompanyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching type drops the chosen address and the text, so a place picked for one
                // type can't be saved under the other.
                curAddrType = TYPE_ADDRESS_INCOMPANY;
                mLocateStateArea.setVisibility(View.GONE);
                mConfAddress = null;
                mLocationET.setText("");
                mLocationTypeTV.setText(R.string.add_conference_incompany_text);

                // 显示历史会议地点
                if (VerifyUtil.isNullOrEmpty(inCompanyAddressList)) {
                    mHistoryTipsTV.setVisibility(View.GONE);
                    if (mHistoryAdapter != null) {
                        mHistoryAdapter.setData(null);
                    }
                } else {
                    mHistoryTipsTV.setVisibility(View.VISIBLE);
                    if (mHistoryAdapter != null) {
                        mHistoryAdapter.setData(inCompanyAddressList);
                    }
                }
                // Returns from any search result list to the history area before closing the menu.
                hiddenSearchUI();
                popUpWin.dismiss();
            }
        });
        outsideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the in-company handler, but it also shows the locate area again.
                curAddrType = TYPE_ADDRESS_OUTSIDE;
                mLocateStateArea.setVisibility(View.VISIBLE);
                mConfAddress = null;
                mLocationET.setText("");
                mLocationTypeTV.setText(R.string.add_conference_outside_text);
                // 显示历史会议地点
                if (VerifyUtil.isNullOrEmpty(outsideAddressList)) {
                    mHistoryTipsTV.setVisibility(View.GONE);
                    if (mHistoryAdapter != null) {
                        mHistoryAdapter.setData(null);
                    }
                } else {
                    mHistoryTipsTV.setVisibility(View.VISIBLE);
                    if (mHistoryAdapter != null) {
                        mHistoryAdapter.setData(outsideAddressList);
                    }
                }

                // This branch calls no hiddenSearchUI itself; the empty text set above reaches it
                // only through the watcher.
                popUpWin.dismiss();
            }
        });

        // The arrow turns up as the menu opens; the dismiss listener turns it back.
        startUpAnimation();

        // 160 dp converted to pixels is the distance the menu slides in from above.
        int height = DimenUtil.dp2px(ConferenceLocationActivity.this, 160);

        popUpWin = new PopupWindow(parent, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Fires for every way the popup closes (item tap, outside touch or the type area toggle),
        // so the arrow always returns down.
        popUpWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                startDownAnimation();
            }
        });

        popUpWin.setAnimationStyle(0);
        // A background plus outside-touchable and focusable lets a touch outside the popup close
        // it.
        popUpWin.setBackgroundDrawable(new BitmapDrawable());
        popUpWin.setOutsideTouchable(true);
        popUpWin.setFocusable(true);

        // Placed directly below the type area passed in as the anchor.
        popUpWin.showAsDropDown(anchor);
        popUpWin.update();

        // 菜单向下滑动的华东动画
        TranslateAnimation enterAnimation = new TranslateAnimation(0, 0, -height, 0);
        enterAnimation.setDuration(300);
        parent.setVisibility(View.VISIBLE);
        parent.startAnimation(enterAnimation);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops locating and releases both search objects; nulling them guards against a second
        // destroy.
        super.onDestroy();
        if (gis != null) {
            gis.stop();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
            mPoiSearch = null;
        }
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
            mSuggestionSearch = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the keyboard before the activity finishes.
        hideInputMethodPanel();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_back_btn) {
            onBackPressed();
        } else if (id == R.id.common_complete_btn) {
            // Calls the no-argument overload below, which validates and finishes.
            setResult();
        } else if (id == R.id.location_type_area) {
            // The type area toggles the menu: closes it if open, otherwise builds a new one.
            if (popUpWin != null && popUpWin.isShowing()) {
                popUpWin.dismiss();
            } else {
                showPopUpWindow(mLocationTypeArea);
            }
        } else if (id == R.id.locate_success_area) {
            // Nothing to pick until a fix has arrived.
            if (curLocation == null) {
                return;
            }

            ConfAddress confAddress = new ConfAddress();
            // 1 is TYPE_ADDRESS_OUTSIDE.
            confAddress.type = 1;
            // Same naming rule as onLocateOK, so the text field matches the displayed place and
            // equals confAddress.name, letting setResult accept it.
            if (VerifyUtil.isNullOrEmpty(curLocation.getPoiList())) {
                mLocationET.setText(curLocation.getLocationDescribe());
                confAddress.name = curLocation.getLocationDescribe();
            } else {
                mLocationET.setText(curLocation.getPoiList().get(0).getName());
                confAddress.name = curLocation.getPoiList().get(0).getName();
            }
            // Street-level address built from district, street and number, with coordinates taken
            // from the fix.
            confAddress.address = curLocation.getDistrict() + curLocation.getStreet() + curLocation.getStreetNumber();
            confAddress.latitude = curLocation.getLatitude();
            confAddress.longitude = curLocation.getLongitude();
            mConfAddress = confAddress;
        } else if (id == R.id.location_clear_btn) {
            // Dropping the address before clearing the text means an empty field always saves as
            // an empty address.
            mConfAddress = null;
            mLocationET.setText("");
        } else if (id == R.id.locate_fail_prompt) {
            // Retries only after a failure, so taps while locating or located do nothing.
            if (curLocationState == TYPE_LOCATION_STATE_LOCATE_FAIL && gis != null) {
                gis.requestLocation();
            }
        }
    }

    /**
     * 隐藏搜索界面
     */
    private void hiddenSearchUI() {
        // Shows the locate/history area and hides search results; showSearchUI does the opposite.
        mNotSearchResultArea.setVisibility(View.VISIBLE);
        mPoiSearchResultLV.setVisibility(View.GONE);
    }

    /**
     * 显示搜索界面
     */
    private void showSearchUI() {
        mNotSearchResultArea.setVisibility(View.GONE);
        mPoiSearchResultLV.setVisibility(View.VISIBLE);
    }

    /**
     * Empty text returns an address with an empty name, clearing the location. Outside mode needs
     * a chosen address whose name equals the text: picking "A" then editing to "AB" gives the
     * search prompt. In-company mode wraps any typed text as a new address of type 2.
     */
    public void setResult() {
        hideInputMethodPanel();
        String name = mLocationET.getText().toString().trim();
        ConfAddress confAddress = null;

        if (TextUtils.isEmpty(name)) {
            confAddress = new ConfAddress();
            confAddress.name = "";
            Intent intent = new Intent();
            intent.putExtra("extra_conf_address", confAddress);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            if (curAddrType == TYPE_ADDRESS_OUTSIDE) {
                // 判断之前选中的地理位置名称和现在的是否一致
                if (mConfAddress == null) {
                    PromptUtil.showToastMessage(this, getString(R.string.plz_input_outside_address_text), false);
                    return;
                } else if (!mConfAddress.name.equals(name)) {
                    PromptUtil.showToastMessage(this, getString(R.string.plz_search_poi_text), false);
                    return;
                } else {
                    confAddress = mConfAddress;
                }
            } else if (curAddrType == TYPE_ADDRESS_INCOMPANY) {
                // In-company addresses carry no coordinates, only the typed name and the fixed
                // "in_company" marker.
                confAddress = new ConfAddress();
                confAddress.name = name;
                confAddress.type = TYPE_ADDRESS_INCOMPANY;
                confAddress.address = "in_company";
            }

            Intent intent = new Intent();
            intent.putExtra("extra_conf_address", confAddress);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void hideInputMethodPanel() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Skips when no view has focus, since there is no window token to hide from.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onLocateStart() {
        // Posting to a view runs the update on the UI thread, whichever thread GisUtil calls from.
        mLocatingPrompt.post(new Runnable() {
            @Override
            public void run() {
                curLocationState = TYPE_LOCATION_STATE_LOCATING;

                mLocatingPrompt.setVisibility(View.VISIBLE);
                // The spinner is a frame animation held as the image's background.
                AnimationDrawable anim = (AnimationDrawable) mLoadingImg.getBackground();
                anim.start();
                mLocateFailPrompt.setVisibility(View.GONE);
                mLocateSuccessArea.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLocateOK(final BDLocation location) {
        // curLocation is assigned on the UI thread, the same thread that reads it in the search
        // and located-place tap.
        mLocateSuccessArea.post(new Runnable() {
            @Override
            public void run() {
                curLocationState = TYPE_LOCATION_STATE_LOCATE_SUCCESS;

                curLocation = location;
                mLoadingImg.clearAnimation();
                mLocatingPrompt.setVisibility(View.GONE);
                mLocateFailPrompt.setVisibility(View.GONE);
                mLocateSuccessArea.setVisibility(View.VISIBLE);
                // The first POI's name is preferred; the location description is used when there
                // are no POIs.
                if (VerifyUtil.isNullOrEmpty(location.getPoiList())) {
                    mLocateSuccessTV.setText(location.getLocationDescribe());
                } else {
                    mLocateSuccessTV.setText(location.getPoiList().get(0).getName());
                }
                // Empty parts are dropped, e.g. district "X", empty street and number "5" give
                // "X5".
                mLocateSuccessDetaliTV.setText((TextUtils.isEmpty(location.getDistrict()) ? "" : location
                        .getDistrict())
                        + (TextUtils.isEmpty(location.getStreet()) ? "" : location.getStreet())
                        + (TextUtils.isEmpty(location.getStreetNumber()) ? "" : location.getStreetNumber()));
            }
        });
    }

    @Override
    public void onLocateFail() {
        // Shows the failure prompt, whose tap retries through onClick while this state holds.
        mLocateFailPrompt.post(new Runnable() {
            @Override
            public void run() {
                curLocationState = TYPE_LOCATION_STATE_LOCATE_FAIL;

                mLoadingImg.clearAnimation();
                mLocatingPrompt.setVisibility(View.GONE);
                mLocateFailPrompt.setVisibility(View.VISIBLE);
                mLocateSuccessArea.setVisibility(View.GONE);

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConfAddress item = null;
        if (parent.getId() == R.id.history_address_list_view) {
            item = mHistoryAdapter.getItem((int) id);
        } else if (parent.getId() == R.id.poi_search_result_lv) {
            item = mSearchAdapter.getItem((int) id);
        }
        if (item != null) {
            // Text and chosen address are set together, so their names match and setResult accepts
            // the pick.
            mLocationET.setText(item.name);
            mConfAddress = item; // 记录搜索地点
        }
    }

    /**
     * Needs a non-empty keyword and a located city; otherwise it shows a toast or does nothing.
     * The search is asynchronous and its answer comes to onGetPoiResult.
     */
    private void searchButtonProcess() {
        LogUtil.i(TAG, "start poi search");
        String keyword = mLocationET.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            if (null != curLocation && null != curLocation.getCity()) {
                // Kept in pop so the result callback can close it.
                pop = PromptUtil.showProgressMsg(this, getString(R.string.common_loading_label));
                mPoiSearch.searchInCity((new PoiCitySearchOption()).city(curLocation.getCity()).keyword(keyword));
            } else {
                PromptUtil.showToastMessage(this, getString(R.string.locate_current_position_failed), false);
            }

        }
    }

    /**
     * Detail, indoor and suggestion results are not used; these bodies only satisfy the listener
     * interfaces.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetPoiResult(final PoiResult result) {
        // Posted so that dismissing the progress popup and updating the list happen on the UI
        // thread.
        mLocateSuccessArea.post(new Runnable() {
            @Override
            public void run() {
                if (null != pop && pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
                // Checked in order: a null or not-found result gives "no result", network errors
                // give the network toast, NO_ERROR shows the list, and any other code falls back
                // to "no result".
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    PromptUtil.showToastMessage(ConferenceLocationActivity.this,
                            getString(R.string.poi_search_no_result), false);
                } else if (result.error == SearchResult.ERRORNO.NETWORK_ERROR
                        || result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
                    PromptUtil.showToastMessage(ConferenceLocationActivity.this,
                            getString(R.string.conf_room_network_exception), false);
                } else {// 正常返回搜索结果
                    LogUtil.i(TAG, "poi search finished, error code = %s", result.error);
                    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                        showSearchUI();
                        List<PoiInfo> poiInfoList = result.getAllPoi();
                        setSearchResult(poiInfoList);
                    } else {
                        PromptUtil.showToastMessage(ConferenceLocationActivity.this,
                                getString(R.string.poi_search_no_result), false);
                    }
                }
            }
        });
    }

    /**
     * 设置搜索结果，刷新UI
     */
    private void setSearchResult(List<PoiInfo> poiInfoList) {
        // Each POI becomes an outside address; POIs without coordinates are dropped, so the list
        // can be shorter than the result, or even empty without a toast.
        if (VerifyUtil.isNullOrEmpty(poiInfoList)) {
            PromptUtil.showToastMessage(this, getString(R.string.poi_search_no_result), false);
        } else {
            int size = poiInfoList.size();
            LogUtil.i(TAG, "poi search success, poi list size = %d", size);
            // Sized for every POI, though entries lacking a location are skipped below.
            List<ConfAddress> confAddressList = new ArrayList<ConfAddress>(size);
            for (int i = 0; i < size; i++) {
                PoiInfo poi = poiInfoList.get(i);
                ConfAddress confAddress = new ConfAddress();
                confAddress.type = TYPE_ADDRESS_OUTSIDE;
                confAddress.name = poi.name;
                confAddress.address = poi.address;
                if (poi.location != null) {
                    confAddress.latitude = poi.location.latitude;
                    confAddress.longitude = poi.location.longitude;
                    confAddressList.add(confAddress);
                }
            }
            if (mSearchAdapter != null) {
                mSearchAdapter.update(confAddressList);
            }
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }

    /**
     * Reads saved addresses from ConferenceDAO off the UI thread; onPostExecute then stores them
     * on the UI thread.
     */
    private class LoadHistoryAddrTask extends AsyncTask<Void, Void, ReturnMessage> {
        @Override
        protected ReturnMessage doInBackground(Void... params) {
            return new ConferenceDAO(ConferenceLocationActivity.this).queryHistoryAddrList();
        }

        @Override
        protected void onPostExecute(ReturnMessage returnMessage) {
            super.onPostExecute(returnMessage);
            if (returnMessage.isSuccessFul()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (HashMap<String, Object>) returnMessage.body;
                inCompanyAddressList = (List<ConfAddress>) map.get("in_company");
                outsideAddressList = (List<ConfAddress>) map.get("outside");

                // The adapter is filled only when the outside list is non-empty; a non-empty
                // in-company list then appears only after choosing that type in the menu.
                if (VerifyUtil.isNullOrEmpty(outsideAddressList)) {
                    mHistoryTipsTV.setVisibility(View.GONE);
                } else {
                    if (mHistoryAdapter != null) {
                        mHistoryAdapter.setData(curAddrType == TYPE_ADDRESS_OUTSIDE ? outsideAddressList
                                : inCompanyAddressList);
                    }
                }
            } else {
                mHistoryTipsTV.setVisibility(View.GONE);
            }
        }
    }

}
