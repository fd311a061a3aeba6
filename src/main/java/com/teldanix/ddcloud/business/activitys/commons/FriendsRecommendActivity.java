/*
 * Shows two groups of people the user can pick to befriend: a horizontal strip of
 * system-recommended friends in the list header, and a paged list of colleagues below it. Both
 * requests start in onCreate. Each success parses the JSON with Gson into a bean and rebuilds a
 * parallel Boolean list with one entry per item; the adapters read that list to draw each toggle
 * and flip it on tap. The next button joins the custId of every ticked entry with "|" and sends
 * them in one add-friend request, or goes straight to the main screen when nothing is ticked.
 * Load-more increments pageNum and fetches colleagues again, appending them after page 1.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.MyColleagues;
import com.teldanix.ddcloud.business.bean.RecommendFriend;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_apply_ForAddFriend;
import com.teldanix.ddcloud.business.data.network.api.Api_query_MyColleagues;
import com.teldanix.ddcloud.business.data.network.api.Api_query_ReommonFriend;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.XListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友推荐
 */
public class FriendsRecommendActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Latest parsed colleague page. It is replaced on every successful load, so it holds only the
     * newest page, not the whole list.
     */
    private MyColleagues myColleagues;
    /**
     * Parsed recommendation response. The next-button handler indexes its recommendFriendList with
     * the same positions as mayKnowCheckList.
     */
    private RecommendFriend reCommendFriend;

    private RecyclerView mRecycle;
    private TextView tvCount;
    private XListView listView;
    private MyFreidsAdapter myFreidsAdapter;
    /**
     * The same instance is handed to myFreidsAdapter, so clearing or appending here and then
     * calling notifyDataSetChanged updates the list without a new adapter.
     */
    private List<MyColleagues.MyColleagueList> dataList;
    /**
     * Page number sent to the colleagues query, starting at 1. Page 1 replaces the list; higher
     * pages append to it.
     */
    private int pageNum = 1;
    /**
     * 头部推荐好友中选择添加为好友的集合
     */
    private ArrayList<Boolean> mayKnowCheckList = new ArrayList<>();
    /**
     * Tick state for the colleague rows, kept index-aligned with dataList: each colleague added
     * there adds one false here.
     */
    private ArrayList<Boolean> reCommandCheckList = new ArrayList<>();
    private StringBuffer stringBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_recommend);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        listView = (XListView) findViewById(R.id.listview);
        // Only load-more is used, and onRefresh is empty. Whether load-more stays on is decided
        // again after each page from that page's size.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // Builds the header, so tvCount and mRecycle exist before either query callback writes to
        // them.
        initview();
        dataList = new ArrayList<>();
        myFreidsAdapter = new MyFreidsAdapter(dataList, context);
        listView.setAdapter(myFreidsAdapter);
        // Both requests are started back to back and nothing here orders their callbacks; each one
        // touches only its own views and check list.
        queryRecommendFriends();
        queryMyColleagues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FriendsRecommendActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FriendsRecommendActivity");
    }

    /**
     * 头部推荐好友，
     */
    private void initview() {
        // Inflated without a parent because it is attached as a list header, not placed in a
        // layout.
        View listViewHeadView = View.inflate(context, R.layout.friends_recommand_heard, null);
        tvCount = (TextView) listViewHeadView.findViewById(R.id.count);
        mRecycle = (RecyclerView) listViewHeadView.findViewById(R.id.recycle);
        //创建横向的线性LayoutManager
        mRecycle.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        listView.addHeaderView(listViewHeadView);
    }

    /**
     * 查询系统推荐的好友
     */
    private void queryRecommendFriends() {
        new Api_query_ReommonFriend(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Log.d("----", "Api_query_ReommonFriend: " + result.toString());
                Gson gson = new Gson();
                reCommendFriend = gson.fromJson(result.toString(), RecommendFriend.class);
                MyRecycleViewAdapter adapter = new MyRecycleViewAdapter(context, reCommendFriend);
                mRecycle.setAdapter(adapter);
                // Rebuilt with one false per recommended friend, so every toggle starts unticked
                // and its index matches recommendFriendList.
                mayKnowCheckList.clear();
                for (int i = 0; i < reCommendFriend.recommendFriendList.size(); i++) {
                    mayKnowCheckList.add(false);
                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                Log.d("----", "Api_query_ReommonFriend+errorNo: " + info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }).excute();
    }

    /**
     * 查询我的同事
     */
    private void queryMyColleagues() {
        // Shown for every page request, including load-more, and hidden in each callback.
        ShowProgress();
        new Api_query_MyColleagues(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                Log.d("----122", "queryMyColleagues: " + result.toString());
                // Ends the footer loading state before the new rows are applied.
                istviewOnloadStateCancel();
                Gson gson = new Gson();
                myColleagues = gson.fromJson(result.toString(), MyColleagues.class);
                // count is a String, since its length() is used. The span runs from 2 to 2 +
                // count.length() because the prefix "您有" is two characters long. For count "12",
                // characters 2 to 4 are coloured, which is exactly the number.
                SpannableString spannableString = new SpannableString("您有" + myColleagues.count + "位同事在51伙伴");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#369dfc")), 2,
                        2 + myColleagues.count.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvCount.setText(spannableString);

                //添加数据
                if (pageNum == 1) {
                    dataList.clear();
                    reCommandCheckList.clear();
                    for (MyColleagues.MyColleagueList colleague :
                            myColleagues.myColleagueList) {
                        dataList.add(colleague);
                        reCommandCheckList.add(false);
                    }
                } else {
                    for (MyColleagues.MyColleagueList colleague :
                            myColleagues.myColleagueList) {
                        dataList.add(colleague);
                        reCommandCheckList.add(false);
                    }
                }
                // A page with more than 8 rows keeps load-more on, and 8 or fewer is treated as
                // the last page. For example, 10 rows leaves it on and 5 rows turns it off.
                if (myColleagues.myColleagueList.size() > 8) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                myFreidsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                ToastUtil.showToast(context,info);
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again. Page 1 is never decremented.
                if (pageNum > 1) {
                    pageNum--;
                }
                Log.d("----", "queryMyColleagues:+errorNo " + info);
                istviewOnloadStateCancel();
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
                // On token timeout only the progress and loading state are cleared; pageNum is not
                // rolled back here.
                HideProgress();
                istviewOnloadStateCancel();
            }
        }, pageNum + "").excute();
    }

    /**
     * 按钮的点击监听
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //跳过
            case R.id.next:
                //添加的客户id
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < mayKnowCheckList.size(); i++) {
                    if (mayKnowCheckList.get(i)) {
                        stringBuffer.append(reCommendFriend.recommendFriendList.get(i).custId + "|");
                    }
                }
                for (int i = 0; i < reCommandCheckList.size(); i++) {
                    if (reCommandCheckList.get(i)) {
                        stringBuffer.append(dataList.get(i).custId + "|");
                    }
                }

                // Removes the trailing "|", so "A|B|" becomes "A|B" before sending.
                if (stringBuffer.length() >= 1) {
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    //提交选中申请到服务器
                    uploadApply(stringBuffer);
                } else {
                    HideProgress();
                    // With nothing ticked, the user skips straight to MainContainerActivity
                    // without a request.
                    clearAllActivities();
                    startActivity(new Intent(context, MainContainerActivity.class));
                }
                break;

            case R.id.back:
                finish();
                break;
        }

    }

    /**
     * 提交选中申请到服务器
     */
    private void uploadApply(StringBuffer stringBuffer) {

        ShowProgress();
        // Sends the joined ids plus an empty second argument. Success shows a toast and moves to
        // the main screen; failure only shows the server message, so the user stays here and can
        // press next again.
        new Api_apply_ForAddFriend(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                ToastUtil.showToast(context,"注册成功");
                clearAllActivities();
                startActivity(new Intent(context, MainContainerActivity.class));
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, stringBuffer.toString(), "").excute();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the query, and onFail steps it back if the load fails.
        pageNum++;
        queryMyColleagues();
    }

    @Override
    public void onFinish() {

    }

    /**
     * 停止加载刷新
     */
    private void istviewOnloadStateCancel() {
        // Stops both footer and header indicators, so one call suits every callback.
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    /**
     * RecycleView adapter
     */
    public class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.ViewHolder> {

        private final Context context;
        private final RecommendFriend recommendFriend;

        /**
         * Keeps the parsed response; the item count and each row come from its
         * recommendFriendList.
         */
        public MyRecycleViewAdapter(Context context, RecommendFriend recommendFriend) {
            this.context = context;
            this.recommendFriend = recommendFriend;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.friends_recommand_recyclerview_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Binding reads mayKnowCheckList.get(position), so that list must hold at least as
            // many entries as recommendFriendList.
            RecommendFriend.RecommendFriendListBean recommendFriendListBean = recommendFriend.recommendFriendList.get(position);
            holder.user_icon.setTag(recommendFriendListBean.headUrl);
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, recommendFriendListBean.headUrl, holder.user_icon);
            //名字
            holder.user_name.setText(recommendFriendListBean.usrName);
            holder.user_postion.setText(recommendFriendListBean.comDuty);

            //添加好友
            if (mayKnowCheckList.get(position)) {
                // The toggle is drawn through its background image chosen from the stored flag,
                // not from the CheckBox's own checked state.
                holder.add_friends.setBackgroundResource(R.mipmap.recommend_right_1);
            } else {
                holder.add_friends.setBackgroundResource(R.mipmap.recommend_right_0);
            }
            holder.add_friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored flag at this position and rebinds every item so the
                    // background image follows.
                    mayKnowCheckList.set(position, !(mayKnowCheckList.get(position).booleanValue()));
                    notifyDataSetChanged();
                    Log.d("----", "mayKnowCheckList: " + mayKnowCheckList.toString());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Empty when the response has no recommendations, leaving the header strip blank.
            return recommendFriend.recommendFriendList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView user_icon;
            public CheckBox add_friends;
            public TextView user_name;
            public TextView user_company;
            public TextView user_postion;

            public ViewHolder(View convertView) {
                super(convertView);
                user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
                add_friends = (CheckBox) convertView.findViewById(R.id.add_friends);
                user_name = (TextView) convertView.findViewById(R.id.user_name);
                user_company = (TextView) convertView.findViewById(R.id.user_company);
                user_postion = (TextView) convertView.findViewById(R.id.user_postion);
            }
        }
    }


    /**
     * 好友推荐的AD
     */
    public class MyFreidsAdapter extends BaseAdapter {

        /**
         * The activity's dataList itself, so the activity's edits show up here after
         * notifyDataSetChanged.
         */
        private final List<MyColleagues.MyColleagueList> dataList;
        private final Context context;

        public MyFreidsAdapter(List<MyColleagues.MyColleagueList> dataList, Context context) {
            this.dataList = dataList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A row is inflated and its views looked up only when none is recycled. The Holder
            // stored in the tag lets a reused row skip the findViewById calls.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.friends_recommand_list_item, null);

                holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
                holder.recommand_add = (CheckBox) convertView.findViewById(R.id.recommand_add);
                holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
                holder.tv_userPosition = (TextView) convertView.findViewById(R.id.tv_userPosition);

                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.iv_user_icon.setTag(dataList.get(position).headUrl);
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, dataList.get(position).headUrl, holder.iv_user_icon);

            holder.tv_userName.setText(dataList.get(position).usrName);
            // Builds "company/department/duty" and drops empty parts with their slash. For
            // example, comName "X", deptName "" and comDuty "Y" give "X/Y".
            String userJob = (dataList.get(position).comName.equals("") ? "" : dataList.get(position).comName + "/") +
                    (dataList.get(position).deptName.equals("") ? "" : dataList.get(position).deptName + "/") +
                    ((dataList.get(position).comDuty).equals("") ? "" : dataList.get(position).comDuty);
            holder.tv_userPosition.setText(userJob);

            // Uses the same index into reCommandCheckList as into dataList, relying on the two
            // lists staying aligned.
            if (reCommandCheckList.get(position)) {
                holder.recommand_add.setBackgroundResource(R.mipmap.recommend_1);
            } else {
                holder.recommand_add.setBackgroundResource(R.mipmap.recommend_0);
            }
            holder.recommand_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this colleague's tick and redraws the list so the background image
                    // changes.
                    reCommandCheckList.set(position, !(reCommandCheckList.get(position).booleanValue()));
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class Holder {
            private ImageView iv_user_icon;
            private CheckBox recommand_add;
            private TextView tv_userName;
            private TextView tv_userPosition;
        }
    }
}
