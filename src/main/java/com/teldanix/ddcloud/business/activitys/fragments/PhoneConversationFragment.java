/*
 * Shows a paged, pull-to-refresh list of phone conference records and opens a record's conference
 * detail when it is tapped. The "index" argument, read in onViewCreated, picks which of two
 * QueryPhoneConversation requests is sent and how item titles are coloured. loadData sends the
 * request for a page; its callbacks replace or extend converList, refresh the adapter, and post a
 * message to mHandler that ends the list widget's refresh, load-more or no-more state. The
 * pageIndex field is shared by the load listener, the retry click and the query callbacks, which
 * read it to tell a first page from a later one.
 */
package com.teldanix.ddcloud.business.activitys.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

/*
 * 功能描述：电话会议Fragment
 */
public class PhoneConversationFragment extends MyLazyFragment implements View.OnClickListener {

    /**
     * Root view from onCreateView; its context is used for inflating rows, toasts and the
     * BaseActivity progress calls, so those calls assume the host activity is a BaseActivity.
     */
    private View thisView;
    private SwipeRecyclerView recycleView_fragment_phone_conversation;
    private LinearLayout rl_fragment_phone_conversation_nodata;
    /**
     * Set from the arguments in getParam: 1 sends the "U" query and any other value sends "F"; 2
     * also switches rows to grey titles.
     */
    private int index;
    /**
     * Current 1-based page. Refresh, retry and the load-more listener change it before calling
     * loadData, and the query callbacks read this field, not loadData's parameter, to decide
     * between replacing and appending.
     */
    private int pageIndex = 1;
    /**
     * Set only once the views exist, so a visibility callback that arrives earlier does not start
     * a load against null views.
     */
    private boolean isPrepared;
    /**
     * Backing list for MyRecyclerAdapter; cleared and refilled by a non-empty first page, appended
     * to by later pages.
     */
    private ArrayList<PhoneConversationModel> converList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.layout_fragment_phone_conversation, container, false);
        findView(thisView);
        isPrepared = true;
        return thisView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: index must be read before any load, and initView must create myAdapter
        // before onVisible, because the load callbacks call myAdapter.notifyDataSetChanged.
        getParam();
        initView(view);
        onVisible();
    }

    /**
     * Builds the arguments Bundle that getParam reads; it holds only the "index" key.
     */
    public static Bundle initParam(int index) {
        Bundle b = new Bundle();
        b.putInt("index", index);
        return b;
    }

    private void getParam() {
        // Bundle.getInt returns 0 for a missing key, and 0 takes the "F" query branch in loadData.
        index = getArguments().getInt("index");
    }

    @Override
    protected void onVisible() {
        // Requests whatever page pageIndex currently holds; it is not reset here.
        if (isPrepared) loadData(pageIndex + "");
    }

    @Override
    protected void onInvisible() {
    }

    private void findView(View view) {
        recycleView_fragment_phone_conversation = (SwipeRecyclerView) view.findViewById(R.id.recycleView_fragment_phone_conversation);
        rl_fragment_phone_conversation_nodata = (LinearLayout) view.findViewById(R.id.rl_fragment_phone_conversation_nodata);
    }

    private void initView(View view) {
        recycleView_fragment_phone_conversation.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        recycleView_fragment_phone_conversation.getRecyclerView().setLayoutManager(new LinearLayoutManager(thisView.getContext()));
        recycleView_fragment_phone_conversation.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadData(pageIndex + "");
            }

            @Override
            public void onLoadMore() {
                // Assumes ten records per page: with pageIndex 2 and 20 records the list is full,
                // so page 3 is requested; with 15 records the last page was short, so no request
                // is made and message 3 marks the end after 500 ms.
                if (converList.size() >= (pageIndex * 10)) {
                    pageIndex++;
                    loadData(pageIndex + "");
                } else {
                    // 控件调用加载完毕的方法
                    mHandler.sendEmptyMessageDelayed(3, 500);
                }
            }
        });
        // The adapter reads converList directly, so changes to that list must be followed by
        // notifyDataSetChanged.
        myAdapter = new MyRecyclerAdapter();
        recycleView_fragment_phone_conversation.setAdapter(myAdapter);
        // Tapping the no-data view goes through onClick, which reloads page 1.
        rl_fragment_phone_conversation_nodata.setOnClickListener(this);
    }

    /**
     * The String parameter shadows the pageIndex field; only the query receives it, while the
     * callbacks check the field.
     */
    private void loadData(String pageIndex) {
        if (index == 1) {
            new QueryPhoneConversation(new LoadDataListener() {
                @Override
                public void onDataLoadSuccess(Object result) {
                    ((BaseActivity) thisView.getContext()).HideProgress();
                    // Page 1 (initial load, refresh or retry) replaces the list; any later page
                    // appends.
                    if (PhoneConversationFragment.this.pageIndex == 1) {
                        // An empty first page swaps the list for the no-data view and leaves
                        // converList and the adapter unchanged.
                        if (((ArrayList) result).size() <= 0) {
                            rl_fragment_phone_conversation_nodata.setVisibility(View.VISIBLE);
                            recycleView_fragment_phone_conversation.setVisibility(View.GONE);
                        } else {
                            rl_fragment_phone_conversation_nodata.setVisibility(View.GONE);
                            recycleView_fragment_phone_conversation.setVisibility(View.VISIBLE);
                            // Clearing first makes a refresh replace the old rows instead of
                            // duplicating them.
                            converList.clear();
                            for (PhoneConversationModel item : (ArrayList<PhoneConversationModel>) result) {
                                converList.add(item);
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                        // Sent for both empty and non-empty first pages so the pull-to-refresh
                        // indicator always ends.
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // An empty later page means the list is exhausted, so the widget is told
                        // there is no more data.
                        if (((ArrayList) result).size() <= 0) {
                            mHandler.sendEmptyMessage(3);
                        } else {
                            for (PhoneConversationModel item : (ArrayList<PhoneConversationModel>) result) {
                                converList.add(item);
                            }
                            // Stops the load-more indicator after the new rows are appended.
                            mHandler.sendEmptyMessage(2);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onDataLoadFail(int errorNo, String info) {
                    ((BaseActivity) thisView.getContext()).HideProgress();
                    // A toast is shown only when the failure carries a non-empty message.
                    if (info != null && !info.equals("")) ToastUtil.showToast(thisView.getContext(), info);
                    // A failed first page hides the list behind the no-data view, which can be
                    // tapped to retry; a failed later page stops the load-more indicator and
                    // steps the page counter back so the same page can be requested again.
                    if (PhoneConversationFragment.this.pageIndex == 1) {
                        rl_fragment_phone_conversation_nodata.setVisibility(View.VISIBLE);
                        recycleView_fragment_phone_conversation.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(1);
                    } else {
                        PhoneConversationFragment.this.pageIndex--;
                        mHandler.sendEmptyMessage(2);
                    }
                }
            }, "U", pageIndex).run();
        } else {
            // Same page handling as the branch above; only the query argument differs.
            new QueryPhoneConversation(new LoadDataListener() {
                @Override
                public void onDataLoadSuccess(Object result) {
                    ((BaseActivity) thisView.getContext()).HideProgress();
                    if (PhoneConversationFragment.this.pageIndex == 1) {
                        if (((ArrayList) result).size() <= 0) {
                            rl_fragment_phone_conversation_nodata.setVisibility(View.VISIBLE);
                            recycleView_fragment_phone_conversation.setVisibility(View.GONE);
                        } else {
                            rl_fragment_phone_conversation_nodata.setVisibility(View.GONE);
                            recycleView_fragment_phone_conversation.setVisibility(View.VISIBLE);
                            converList.clear();
                            for (PhoneConversationModel item : (ArrayList<PhoneConversationModel>) result) {
                                converList.add(item);
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                        mHandler.sendEmptyMessage(1);
                    } else {
                        if (((ArrayList) result).size() <= 0) {
                            mHandler.sendEmptyMessage(3);
                        } else {
                            for (PhoneConversationModel item : (ArrayList<PhoneConversationModel>) result) {
                                converList.add(item);
                            }
                            mHandler.sendEmptyMessage(2);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onDataLoadFail(int errorNo, String info) {
                    ((BaseActivity) thisView.getContext()).HideProgress();
                    if (info != null && !info.equals("")) ToastUtil.showToast(thisView.getContext(), info);
                    if (PhoneConversationFragment.this.pageIndex == 1) {
                        rl_fragment_phone_conversation_nodata.setVisibility(View.VISIBLE);
                        recycleView_fragment_phone_conversation.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(1);
                    } else {
                        PhoneConversationFragment.this.pageIndex--;
                        mHandler.sendEmptyMessage(2);
                    }
                }
            }, "F", pageIndex).run();
        }
    }

    /**
     * Created in initView; used by both load branches and never replaced afterwards.
     */
    MyRecyclerAdapter myAdapter;

    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(thisView.getContext()).inflate(R.layout.item_fragment_phone_conversation, null);
            ViewHolder viewHolder = new ViewHolder(mView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both text colour and background are set on every bind, because a recycled holder
            // would otherwise keep the colours from its previous row.
            if (index == 2) {
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_title.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_title.setBackgroundColor(Color.rgb(238, 238, 238));
            } else {
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_title.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
                ((ViewHolder) holder).tv_item_fragment_phone_conversation_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
            ((ViewHolder) holder).ll_item_fragment_phone_conversation.setTag(R.id.ll_item_fragment_phone_conversation, converList.get(position));
            ((ViewHolder) holder).ll_item_fragment_phone_conversation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneConversationModel model = (PhoneConversationModel) v.getTag(R.id.ll_item_fragment_phone_conversation);
                    // A null or empty event id cannot be opened, so the user sees the same error
                    // toast as a parse failure and nothing else happens.
                    if (model.getEventId() == null || model.getEventId().equals("")) {
                        ToastUtil.showToast(thisView.getContext(), "查看会议详情异常！");
                        return;
                    }
                    try {
                        // A non-numeric id throws NumberFormatException, which the catch below
                        // turns into the error toast.
                        final long eventId = Long.parseLong(model.getEventId());
                        // The calendar login state is kept in AccountInfo as the string "true";
                        // any other value, including none stored, means a login is needed first.
                        if (!AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_login_status", "").equals("true")) {
                            // Without a stored token no login is attempted; the user only sees the
                            // failure toast.
                            if (AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", "").equals("")) {
                                ToastUtil.showToast(thisView.getContext(), "全时登录失败");
                            } else {
                                ((BaseActivity) PhoneConversationFragment.this.thisView.getContext()).ShowProgress();
                                // Logs in with the stored user id and token. Success stores "true"
                                // and opens the detail; an error stores "false" and hides the
                                // progress, so the next tap retries the login.
                                UCCalendarClient.login(AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_user_id", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_cydelix_token", ""), new UCCalendarLoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Log.i("ddcloud", "全时登录成功");
                                        ((BaseActivity) PhoneConversationFragment.this.thisView.getContext()).HideProgress();
                                        AccountInfo.getInstance().setString("DangDai_CloudCol_cydelix_login_status", "true");
                                        UCCalendarClient.showConfDetail(thisView.getContext(), eventId);
                                    }

                                    @Override
                                    public void onError(UCCalendarError ucCalendarError) {
                                        Log.i("ddcloud", "全时登录失败");
                                        ((BaseActivity) PhoneConversationFragment.this.thisView.getContext()).HideProgress();
                                        AccountInfo.getInstance().setString("DangDai_CloudCol_cydelix_login_status", "false");
                                    }
                                });
                            }
                        } else {
                            // Already logged in, so the detail opens without another login.
                            UCCalendarClient.showConfDetail(thisView.getContext(), eventId);
                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(thisView.getContext(), "查看会议详情异常！");
                    }
                }
            });
            ((ViewHolder) holder).tv_item_fragment_phone_conversation_title.setText(converList.get(position).getTitle());
            ((ViewHolder) holder).tv_item_fragment_phone_conversation_name.setText(converList.get(position).getHostName());
            ((ViewHolder) holder).tv_item_fragment_phone_conversation_time.setText(getConversationTime(converList.get(position).getStartTime(), converList.get(position).getEndTime(), converList.get(position).getDay()));
        }

        // 自定义ViewHolder
        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_item_fragment_phone_conversation;
            TextView tv_item_fragment_phone_conversation_title;
            TextView tv_item_fragment_phone_conversation_time;
            TextView tv_item_fragment_phone_conversation_name;

            /**
             * Views are looked up once per holder and reused on every bind.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                ll_item_fragment_phone_conversation = (LinearLayout) itemView.findViewById(R.id.ll_item_fragment_phone_conversation);
                tv_item_fragment_phone_conversation_title = (TextView) itemView.findViewById(R.id.tv_item_fragment_phone_conversation_title);
                tv_item_fragment_phone_conversation_time = (TextView) itemView.findViewById(R.id.tv_item_fragment_phone_conversation_time);
                tv_item_fragment_phone_conversation_name = (TextView) itemView.findViewById(R.id.tv_item_fragment_phone_conversation_name);
            }
        }

        @Override
        public int getItemCount() {
            return converList.size();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the no-data view registers this listener; tapping it resets to page 1 and reloads,
        // acting as a retry.
        switch (v.getId()) {
            case R.id.rl_fragment_phone_conversation_nodata:
                pageIndex = 1;
                loadData(pageIndex + "");
                break;
        }
    }

    /**
     * Maps the load results to the list widget: 1 ends a refresh, 2 ends a load-more, 3 marks that
     * there are no more pages. It is created without a Looper argument, so it binds to the thread
     * that creates the fragment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    recycleView_fragment_phone_conversation.complete();
                    break;
                case 2:
                    recycleView_fragment_phone_conversation.stopLoadingMore();
                    break;
                case 3:
                    recycleView_fragment_phone_conversation.onNoMore("");
                    break;
            }
        }
    };

    /**
     * Turns compact timestamps into a display line: characters 0–7 become a dashed year-month-day,
     * characters 8–11 become HH:mm, and the day text goes between them, giving "yyyy-MM-dd day
     * HH:mm-HH:mm".
     */
    private String getConversationTime(String startTime, String endTime, String day) {
        String showTime = "";
        try {
            // An empty end time shows only the start time; a null end time throws here and falls
            // through to the empty result.
            if (!endTime.equals("")) {
                // A start time shorter than 12 characters throws StringIndexOutOfBoundsException,
                // so nothing is assembled.
                String showDay = startTime.substring(0, 4) + "-" + startTime.substring(4, 6) + "-" + startTime.substring(6, 8);
                String showStartTime = startTime.substring(8, 10) + ":" + startTime.substring(10, 12);
                String showEndTime = endTime.substring(8, 10) + ":" + endTime.substring(10, 12);
                showTime = showDay + " " + day + " " + showStartTime + "-" + showEndTime;
            } else {
                String showDay = startTime.substring(0, 4) + "-" + startTime.substring(4, 6) + "-" + startTime.substring(6, 8);
                String showStartTime = startTime.substring(8, 10) + ":" + startTime.substring(10, 12);
                showTime = showDay + " " + day + " " + showStartTime;
            }
        } catch (Exception e) {
            // malformed times yield an empty string
        }
        // Empty when parsing failed, so the row shows blank time text rather than a partial value.
        return showTime;
    }

}
