/*
 * Shows a paged list of phone conferences in three sections: in progress, not started and ended. A
 * floating section header follows the scroll position. loadData fetches a page through
 * QueryPhoneConversation. Page 1 replaces the three lists and later pages append to them, with
 * each item sorted by its event status. The adapter lays the three lists end to end as one index
 * range. Refresh and load-more callbacks from the SwipeRecyclerView drive loadData, and each load
 * reports back through mHandler messages 1 to 3. Tapping an item or the banner's action text logs
 * in to the calendar SDK when needed, caching the login status in AccountInfo, before opening a
 * conference's detail or the create-conference screen.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.model.PhoneConversationModel;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryPhoneConversation;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.UCCalendarError;
import com.sellelor.calendarsdk.UCCalendarLoginCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PhoneConversationActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRecyclerView xrcv_acitivity_phone_conversation;
    private TextView tv_activity_phone_conversation, tf_common_top_banner_tv1, tf_common_title;
    private ImageView tf_common_back;
    private LinearLayout ll_fragment_phone_conversation_nodata;
    MyRecyclerAdapter myAdapter;
    /**
     * Items whose event status is "N", shown first. The three lists share one index space in the
     * adapter, so any change to them has to be followed by notifyDataSetChanged.
     */
    private ArrayList<PhoneConversationModel> doingConverList = new ArrayList<>();
    /**
     * Items with status "U", shown after the in-progress ones.
     */
    private ArrayList<PhoneConversationModel> unstartConverList = new ArrayList<>();
    /**
     * Every item whose status is neither "N" nor "U", shown last.
     */
    private ArrayList<PhoneConversationModel> endingtConverList = new ArrayList<>();
    /**
     * Page most recently requested, starting at 1. The load callbacks read this field, not the
     * page they were called for, to choose between replacing and appending. A failed later page
     * steps it back.
     */
    private int pageIndex = 1;
    /**
     * Tags set on each row root by onBindViewHolder. HAS_STICKY_VIEW marks the first row of a
     * section and NONE_STICKY_VIEW marks the other rows. The scroll listener reads them to move
     * the floating header.
     */
    public static final int FIRST_STICKY_VIEW = 1, HAS_STICKY_VIEW = 2, NONE_STICKY_VIEW = 3;
    /**
     * Carries load-state changes to the list. Message 1 ends a refresh, 2 ends a load-more, and 3
     * shows the no-more footer with empty text. onLoadMore posts 3 with a 500 ms delay.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    xrcv_acitivity_phone_conversation.complete();
                    break;
                case 2:
                    xrcv_acitivity_phone_conversation.stopLoadingMore();
                    break;
                case 3:
                    xrcv_acitivity_phone_conversation.onNoMore("");
                    break;
            }
        }
    };

    /**
     * Pairs with onPause so the analytics agent records the time spent on this page.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PhoneConversationActivity");
    }

    /**
     * Ends the analytics page span started in onResume before calling the base class's
     * closeSoftInput.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PhoneConversationActivity");
        closeSoftInput();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_conversation);

        // findView must run before initView, which dereferences every field it fills.
        findView();

        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        xrcv_acitivity_phone_conversation = (SwipeRecyclerView) findViewById(R.id.xrcv_acitivity_phone_conversation);
        tv_activity_phone_conversation = (TextView) findViewById(R.id.tv_activity_phone_conversation);
        ll_fragment_phone_conversation_nodata = (LinearLayout) findViewById(R.id.ll_fragment_phone_conversation_nodata);
    }

    private void initView() {
        // Sets up the shared top banner: a back icon, a title, and a clickable right-hand action
        // text that starts a conference.
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("发起会议");
        tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.ddcloud_color_2f96fc));
        tf_common_title.setText("电话会议");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        // The no-data view doubles as a retry button; tapping it reloads page 1 through onClick.
        ll_fragment_phone_conversation_nodata.setOnClickListener(this);
        xrcv_acitivity_phone_conversation.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        xrcv_acitivity_phone_conversation.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        xrcv_acitivity_phone_conversation.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, which makes loadData's success callback replace
                // all three lists.
                pageIndex = 1;
                loadData(pageIndex + "");
            }

            @Override
            public void onLoadMore() {
                // Assumes a full page holds 10 items, so if every page so far was full another may
                // exist. For example, 20 items with pageIndex 2 gives 20 >= 20, so page 3 is
                // requested. 25 items with pageIndex 3 gives 25 < 30, so only the no-more footer
                // appears, after 500 ms.
                if ((doingConverList.size() + unstartConverList.size() + endingtConverList.size()) >= (pageIndex * 10)) {
                    pageIndex++;
                    loadData(pageIndex + "");
                } else {
                    mHandler.sendEmptyMessageDelayed(3, 500);
                }
            }
        });
        myAdapter = new MyRecyclerAdapter();
        xrcv_acitivity_phone_conversation.setAdapter(myAdapter);
        // Keeps the floating header tv_activity_phone_conversation in step with the rows scrolling
        // beneath it.
        xrcv_acitivity_phone_conversation.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //这个方法是获得置顶条目  名称（类别）
                View stickyInfoView = recyclerView.findChildViewUnder(tv_activity_phone_conversation.getMeasuredWidth() / 2, 5);
                // The row 5 px below the list top, at the header's horizontal centre, gives the
                // name of the section now under the header. The name comes from the content
                // description set in onBindViewHolder.
                if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
                    tv_activity_phone_conversation.setText(String.valueOf(stickyInfoView.getContentDescription()));
                }
                //这个方法是获得碰撞条目  类别状态
                View transInfoView = recyclerView.findChildViewUnder(tv_activity_phone_conversation.getMeasuredWidth() / 2, tv_activity_phone_conversation.getMeasuredHeight() + 1);
                // transInfoView is the row just below the header's bottom edge. Its tag tells
                // whether that row opens a new section.
                if (transInfoView != null && transInfoView.getTag() != null) {
                    int transViewStatus = (int) transInfoView.getTag();
                    // dealtY is negative while the row overlaps the header. For example, a header
                    // height of 40 and a row top of 30 give -10, which moves the header up 10 px
                    // so the next section seems to push it away.
                    int dealtY = transInfoView.getTop() - tv_activity_phone_conversation.getMeasuredHeight();
                    if (transViewStatus == HAS_STICKY_VIEW) {
                        // Once that row's top reaches 0 or less, the header snaps back to 0 and
                        // the text check above has switched it to the new section.
                        if (transInfoView.getTop() > 0) {
                            tv_activity_phone_conversation.setTranslationY(dealtY);
                        } else {
                            tv_activity_phone_conversation.setTranslationY(0);
                        }
                    } else if (transViewStatus == NONE_STICKY_VIEW) {
                        // An ordinary row under the header means no section boundary is near, so
                        // any earlier shift is cleared.
                        tv_activity_phone_conversation.setTranslationY(0);
                    }
                }
            }
        });
    }

    /**
     * Runs on each start, so returning to this screen puts the list into its refreshing state
     * again.
     */
    protected void onStart() {
        super.onStart();
        xrcv_acitivity_phone_conversation.setRefreshing(true);
    }

    /**
     * Presents the three lists as one sequence. In-progress rows take positions 0 to d-1,
     * not-started rows take d to d+u-1, and ended rows follow, where d and u are the sizes of the
     * first two lists.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with a null parent, so the RecyclerView is not used to resolve the
            // root layout parameters of the item layout.
            View mView = LayoutInflater.from(PhoneConversationActivity.this).inflate(R.layout.item_fragment_phone_conversation, null);
            ViewHolder viewHolder = new ViewHolder(mView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each of the three blocks below matches a separate position range, so only one of
            // them binds a given row. A block has to set every view it touches, because a recycled
            // holder keeps whatever its previous row left in it.
            if (doingConverList.size() > 0 && position >= 0 && position < doingConverList.size()) {
                if (position == 0) {
                    ((ViewHolder) holder).tv_item_fragment_phone_conversation_stats.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).tv_item_fragment_phone_conversation_stats.setText("正在进行的会议");
                    ((ViewHolder) holder).ll_item_fragment_phone_conversation.setTag(HAS_STICKY_VIEW);
                } else {
                    ((ViewHolder) holder).tv_item_fragment_phone_conversation_stats.setVisibility(View.GONE);
                    ((ViewHolder) holder).ll_item_fragment_phone_conversation.setTag(NONE_STICKY_VIEW);
                }
                ((ViewHolder) holder).ll_item_fragment_phone_conversation.setBackgroundColor(getResources().getColor(R.color.white));
                ((ViewHolder) holder).view_item_fragment_phone_conversation_1.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f6f6f6));
                ((ViewHolder) holder).view_item_fragment_phone_conversation_2.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f6f6f6));
                ((ViewHolder) holder).ll_item_fragment_phone_conversation.setContentDescription("正在进行的会议");
                ((ViewHolder) holder).ll_item_fragment_phone_conversation_content.setTag(R.id.ll_item_fragment_phone_conversation, doingConverList.get(position));
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_title.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_title.setText(doingConverList.get(position).getTitle());
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_name.setText(doingConverList.get(position).getHostName());
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_time.setText(getConversationTime(doingConverList.get(position).getStartTime(), doingConverList.get(position).getEndTime(), doingConverList.get(position).getDay()));
            }
            // For example, with 2 in-progress and 3 not-started items, position 4 maps to
            // unstartConverList index 4 - 2 = 2, and position 2 is the first row of this section.
            if (unstartConverList.size() > 0 && position >= doingConverList.size() && position < unstartConverList.size() + doingConverList.size()) {
                // The first row of a section shows the section title inline and is tagged
                // HAS_STICKY_VIEW for the scroll listener.
                if (position == doingConverList.size()) {
                    ((ViewHolder) holder).tv_item_fragment_phone_conversation_stats.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).tv_item_fragment_phone_conversation_stats.setText("未开始的会议");
                    ((ViewHolder) holder).ll_item_fragment_phone_conversation.setTag(HAS_STICKY_VIEW);
                } else {
                    ((ViewHolder) holder).tv_item_fragment_phone_conversation_stats.setVisibility(View.GONE);
                    ((ViewHolder) holder).ll_item_fragment_phone_conversation.setTag(NONE_STICKY_VIEW);
                }
                ((ViewHolder) holder).ll_item_fragment_phone_conversation.setBackgroundColor(getResources().getColor(R.color.white));
                ((ViewHolder) holder).view_item_fragment_phone_conversation_1.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f6f6f6));
                ((ViewHolder) holder).view_item_fragment_phone_conversation_2.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f6f6f6));
                ((ViewHolder) holder).ll_item_fragment_phone_conversation.setContentDescription("未开始的会议");
                ((ViewHolder) holder).ll_item_fragment_phone_conversation_content.setTag(R.id.ll_item_fragment_phone_conversation, unstartConverList.get(position - doingConverList.size()));
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_title.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_title.setText(unstartConverList.get(position - doingConverList.size()).getTitle());
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_name.setText(unstartConverList.get(position - doingConverList.size()).getHostName());
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_time.setText(getConversationTime(unstartConverList.get(position - doingConverList.size()).getStartTime(), unstartConverList.get(position - doingConverList.size()).getEndTime(), unstartConverList.get(position - doingConverList.size()).getDay()));
            }

            // Ended rows start after both earlier lists, so with sizes 2 and 3, position 5 is the
            // first ended row and maps to index 0. These rows use grey backgrounds, dividers and
            // title colour.
            if (endingtConverList.size() > 0 && position >= (doingConverList.size() + unstartConverList.size()) && position < (endingtConverList.size() + unstartConverList.size() + doingConverList.size())) {
                if (position == (doingConverList.size() + unstartConverList.size())) {
                    ((ViewHolder) holder).tv_item_fragment_phone_conversation_stats.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).tv_item_fragment_phone_conversation_stats.setText("已结束的会议");
                    ((ViewHolder) holder).ll_item_fragment_phone_conversation.setTag(HAS_STICKY_VIEW);
                } else {
                    ((ViewHolder) holder).tv_item_fragment_phone_conversation_stats.setVisibility(View.GONE);
                    ((ViewHolder) holder).ll_item_fragment_phone_conversation.setTag(NONE_STICKY_VIEW);
                }
                ((ViewHolder) holder).ll_item_fragment_phone_conversation.setBackgroundColor(Color.rgb(241, 240, 240));
                ((ViewHolder) holder).view_item_fragment_phone_conversation_1.setBackgroundColor(Color.rgb(227, 227, 227));
                ((ViewHolder) holder).view_item_fragment_phone_conversation_2.setBackgroundColor(Color.rgb(227, 227, 227));
                ((ViewHolder) holder).ll_item_fragment_phone_conversation.setContentDescription("已结束的会议");
                ((ViewHolder) holder).ll_item_fragment_phone_conversation_content.setTag(R.id.ll_item_fragment_phone_conversation, endingtConverList.get(position - doingConverList.size() - unstartConverList.size()));
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_title.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_title.setText(endingtConverList.get(position - doingConverList.size() - unstartConverList.size()).getTitle());
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_name.setText(endingtConverList.get(position - doingConverList.size() - unstartConverList.size()).getHostName());
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_time.setText(getConversationTime(endingtConverList.get(position - doingConverList.size() - unstartConverList.size()).getStartTime(), endingtConverList.get(position - doingConverList.size() - unstartConverList.size()).getEndTime(), endingtConverList.get(position - doingConverList.size() - unstartConverList.size()).getDay()));
            }

            ((ViewHolder) holder).ll_item_fragment_phone_conversation_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is read from the tag set during binding, so the click acts on the
                    // item most recently bound to this view.
                    PhoneConversationModel conversationModel = (PhoneConversationModel) v.getTag(R.id.ll_item_fragment_phone_conversation);
                    if (conversationModel.getEventId() == null || conversationModel.getEventId().equals(""))
                        ToastUtil.showToast(PhoneConversationActivity.this, "查看会议详情异常！");
                    try {
                        // parseLong throws on a missing or non-numeric id, and the catch below
                        // turns that into the detail-error toast.
                        final Long eventId = Long.parseLong(conversationModel.getEventId());
                        // A cached "true" login status skips the SDK login. Otherwise a login
                        // needs a stored token, and an empty token only produces a login-failure
                        // toast.
                        if (!AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_login_status", "").equals("true")) {
                            if (AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", "").equals("")) {
                                ToastUtil.showToast(PhoneConversationActivity.this, "全时登录失败");
                            } else {
                                ShowProgress();
                                // Logs in with the stored user id and token. The callback records
                                // the outcome so later taps can skip the login.
                                UCCalendarClient.login(AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_user_id", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", ""),
                                        new UCCalendarLoginCallback() {
                                            @Override
                                            public void onSuccess() {
                                                HideProgress();
                                                AccountInfo.getInstance().setString("DangDai_CloudCol_cydelix_login_status", "true");
                                                // Uses the eventId captured before the login, so the
                                                // detail opened is that of the tapped conference.
                                                UCCalendarClient.showConfDetail(PhoneConversationActivity.this, eventId);
                                            }

                                            @Override
                                            public void onError(UCCalendarError err) {
                                                HideProgress();
                                                // Storing "false" makes the next tap try the login
                                                // again; nothing is shown to the user here.
                                                AccountInfo.getInstance().setString("DangDai_CloudCol_cydelix_login_status", "false");
                                            }
                                        });
                            }
                        } else {
                            UCCalendarClient.showConfDetail(PhoneConversationActivity.this, eventId);
                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(PhoneConversationActivity.this, "查看会议详情异常！");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Must equal the sum of the three lists to match the position ranges in
            // onBindViewHolder.
            return doingConverList.size() + unstartConverList.size() + endingtConverList.size();
        }

        /**
         * Looks up the row's views once per inflated row, so binding does not repeat findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_item_fragment_phone_conversation_content, ll_item_fragment_phone_conversation;
            TextView tv_item_fragment_phone_conversation_title, tv_item_fragment_phone_conversation_time,
                    tv_item_fragment_phone_conversation_name, tv_item_fragment_phone_conversation_stats;
            View view_item_fragment_phone_conversation_1, view_item_fragment_phone_conversation_2;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_item_fragment_phone_conversation_content = (LinearLayout) itemView.findViewById(R.id.ll_item_fragment_phone_conversation_content);
                ll_item_fragment_phone_conversation = (LinearLayout) itemView.findViewById(R.id.ll_item_fragment_phone_conversation);
                tv_item_fragment_phone_conversation_title = (TextView) itemView.findViewById(R.id.tv_item_fragment_phone_conversation_title);
                tv_item_fragment_phone_conversation_time = (TextView) itemView.findViewById(R.id.tv_item_fragment_phone_conversation_time);
                tv_item_fragment_phone_conversation_name = (TextView) itemView.findViewById(R.id.tv_item_fragment_phone_conversation_name);
                tv_item_fragment_phone_conversation_stats = (TextView) itemView.findViewById(R.id.tv_item_fragment_phone_conversation_stats);
                view_item_fragment_phone_conversation_1 = itemView.findViewById(R.id.view_item_fragment_phone_conversation_1);
                view_item_fragment_phone_conversation_2 = itemView.findViewById(R.id.view_item_fragment_phone_conversation_2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the three views that register this activity as their click
        // listener.
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                // Same login-when-needed flow as the item click, but a success opens the
                // create-conference screen with an empty list of strings.
                if (!AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_login_status", "").equals("true")) {
                    if (AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", "").equals("")) {
                        ToastUtil.showToast(PhoneConversationActivity.this, "全时登录失败");
                    } else {
                        ToastUtil.showToast(PhoneConversationActivity.this, "登录全时...");
                        ShowProgress();
                        UCCalendarClient.login(AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_user_id", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", ""),
                                new UCCalendarLoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        HideProgress();
                                        AccountInfo.getInstance().setString("DangDai_CloudCol_cydelix_login_status", "true");
                                        UCCalendarClient.createConference(PhoneConversationActivity.this, new ArrayList<String>());
                                    }

                                    @Override
                                    public void onError(UCCalendarError err) {
                                        HideProgress();
                                        AccountInfo.getInstance().setString("DangDai_CloudCol_cydelix_login_status", "false");
                                    }
                                });
                    }
                } else {
                    UCCalendarClient.createConference(PhoneConversationActivity.this, new ArrayList<String>());
                }
                break;
            case R.id.ll_fragment_phone_conversation_nodata:
                // Retry from the no-data view, which works the same as a pull refresh by reloading
                // page 1.
                pageIndex = 1;
                loadData(pageIndex + "");
                break;
        }
    }

    /**
     * Builds the display time by reading characters by position. Characters 0 to 8 of startTime
     * give yyyy-MM-dd, and characters 8 to 12 of each timestamp give HH:mm. For example, an input
     * of the form yyyyMMddHHmm gives "yyyy-MM-dd day HH:mm-HH:mm", and an empty endTime drops the
     * "-HH:mm" end part.
     */
    private String getConversationTime(String startTime, String endTime, String day) {
        String date = "";
        try {
            if (!endTime.equals("")) {
                String dates = startTime.substring(0, 4) + "-" + startTime.substring(4, 6) + "-" + startTime.substring(6, 8);
                String starttimes = startTime.substring(8, 10) + ":" + startTime.substring(10, 12);
                String enttimes = endTime.substring(8, 10) + ":" + endTime.substring(10, 12);
                date = dates + " " + day + " " + starttimes + "-" + enttimes;
            } else {
                String dates = startTime.substring(0, 4) + "-" + startTime.substring(4, 6) + "-" + startTime.substring(6, 8);
                String starttimes = startTime.substring(8, 10) + ":" + startTime.substring(10, 12);
                date = dates + " " + day + " " + starttimes;
            }
        } catch (Exception e) {
            // Any failure, such as a timestamp shorter than 12 characters or a null argument,
            // yields an empty string instead of an exception.
            date = "";
        }
        return date;
    }


    /**
     * Requests one page of conferences, with pageNum holding the page number as text. The request
     * object is built and run at once.
     */
    private void loadData(final String pageNum) {
        new QueryPhoneConversation(new LoadDataListener() {
            public void onDataLoadSuccess(Object result) {
                HideProgress();
                // First page: an empty result shows only the no-data view and leaves the lists as
                // they were. Otherwise all three lists are rebuilt from scratch.
                if (pageIndex == 1) {
                    if (((ArrayList<PhoneConversationModel>) result).size() <= 0) {
                        ll_fragment_phone_conversation_nodata.setVisibility(View.VISIBLE);
                        xrcv_acitivity_phone_conversation.setVisibility(View.GONE);
                    } else {
                        ll_fragment_phone_conversation_nodata.setVisibility(View.GONE);
                        xrcv_acitivity_phone_conversation.setVisibility(View.VISIBLE);
                        unstartConverList.clear();
                        doingConverList.clear();
                        endingtConverList.clear();
                        for (PhoneConversationModel pcm : (ArrayList<PhoneConversationModel>) result) {
                            // Sorting by status means results need not arrive grouped: "N" goes to
                            // in-progress, "U" to not-started and anything else to ended.
                            if (pcm.getEventStat().equals("N")) {
                                doingConverList.add(pcm);
                            } else if (pcm.getEventStat().equals("U")) {
                                unstartConverList.add(pcm);
                            } else {
                                endingtConverList.add(pcm);
                            }
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                    // Ends the refresh state whether or not data came back.
                    mHandler.sendEmptyMessage(1);
                } else {
                    // Later pages: an empty page shows the no-more footer. Otherwise items are
                    // appended to their own sections, so rows from a new page can land in the
                    // middle of the list rather than at its end.
                    if (((ArrayList<PhoneConversationModel>) result).size() <= 0) {
                        mHandler.sendEmptyMessage(3);
                    } else {
                        for (PhoneConversationModel pcm : (ArrayList<PhoneConversationModel>) result) {
                            if (pcm.getEventStat().equals("N")) {
                                doingConverList.add(pcm);
                            } else if (pcm.getEventStat().equals("U")) {
                                unstartConverList.add(pcm);
                            } else {
                                endingtConverList.add(pcm);
                            }
                        }
                        // The stop-loading message is posted to the handler, so it is handled
                        // after the data-set change below has been signalled.
                        mHandler.sendEmptyMessage(2);
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }

            public void onDataLoadFail(int errorNo, final String msg) {
                HideProgress();
                // The server's message is shown only when it is non-null and non-empty.
                if (msg != null && !msg.equals("")) {
                    ToastUtil.showToast(PhoneConversationActivity.this, msg);
                }
                // A failed first page shows the no-data view so the user can tap to retry. A
                // failed later page steps pageIndex back, so the same page is requested again,
                // and stops the loading-more state.
                if (pageIndex == 1) {
                    ll_fragment_phone_conversation_nodata.setVisibility(View.VISIBLE);
                    xrcv_acitivity_phone_conversation.setVisibility(View.GONE);
                    mHandler.sendEmptyMessage(1);
                } else {
                    pageIndex--;
                    mHandler.sendEmptyMessage(2);
                }
            }
        }, "", pageNum).run();
    }
}
