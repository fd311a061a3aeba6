/*
 * Shows the user's friends grouped by company in an expandable list, lets the user tick friends,
 * and opens a chat with them when the banner's 完成 text is tapped. When the network is up, onStart
 * fetches the groups, parses the JSON into connectFriendGroup, resets the tick flags in
 * childDataList and the picked list dataList, and installs a fresh GroupAdapter with every group
 * expanded. Tapping a child row flips its flag, adds or removes that friend in dataList and shows
 * the count in the banner. GroupAdapter reads connectFriendGroup directly, so it is only set on
 * the list after a successful query.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.ConnectFriendGroup;
import com.teldanix.ddcloud.business.bean.PersonBean;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_query_MyfriendsInGrp;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 群组人选择activity
 */
public class CommonMyFriendSelectActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tf_common_top_banner_tv1;
    private ExpandableListView elv_layout_common_my_friend_select;

    private LinearLayout ll_layout_common_my_friend_select_no_data;
    private ImageView iv_layout_common_my_friend_select_no_data;
    private TextView tv_layout_common_my_friend_select_no_data;

    /**
     * Null until the first successful query; GroupAdapter indexes into its companyList, and
     * childDataList mirrors its shape group by group.
     */
    private ConnectFriendGroup connectFriendGroup;
    //list中间list的bool值
    List<List<Boolean>> childDataList = new ArrayList<>();
    //选择的数据list .用于调转到群聊页面
    private List<ConnectFriendGroup.CompanyListBean.ListBean> dataList = new ArrayList<>();
    /**
     * Replaced with a new instance on every successful query, so positions from an earlier result
     * are not reused.
     */
    private GroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_my_friend_select);
        // findView must run before initView, which uses the views it looks up.
        findView();
        getParam();
        initView();
    }

    /**
     * Querying here rather than in onCreate refetches the list each time the screen becomes
     * visible again, and a successful reply clears any ticks made earlier.
     */
    @Override
    protected void onStart() {
        super.onStart();
        queryData();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        elv_layout_common_my_friend_select = (ExpandableListView) findViewById(R.id.elv_layout_common_my_friend_select);
        ll_layout_common_my_friend_select_no_data = (LinearLayout) findViewById(R.id.ll_layout_common_my_friend_select_no_data);
        iv_layout_common_my_friend_select_no_data = (ImageView) findViewById(R.id.iv_layout_common_my_friend_select_no_data);
        tv_layout_common_my_friend_select_no_data = (TextView) findViewById(R.id.tv_layout_common_my_friend_select_no_data);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("好友");
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("完成");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(CommonMyFriendSelectActivity.this);
        tf_common_top_banner_tv1.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
    }

    public static Bundle initParam() {
        Bundle b = new Bundle();
        return b;
    }

    private void getParam() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            // Opens a chat only when at least one friend is picked; otherwise asks the user to
            // choose one.
            case R.id.tf_common_top_banner_tv1://完成

                if (dataList.size() < 1) {
                    ToastUtil.showToast(context, "请选择好友");
                } else {
                    startConversation();
                }
                break;
        }
    }

    //获取通讯录列表
    private void queryData() {

        // Offline, only a toast is shown: no progress indicator, and the current list and
        // selection are left as they are.
        if (!Util.isNetworkConnected(this)) {
            ToastUtil.showToast(context, R.string.network_error);
        } else {
            ShowProgress();
            Api_query_MyfriendsInGrp api = new Api_query_MyfriendsInGrp(new NetworkTaskListner() {

                @Override
                public void onSuccess(Object result) {
                    HideProgress();
                    Gson gson = new Gson();
                    connectFriendGroup = gson.fromJson(result.toString(), ConnectFriendGroup.class);
                    // An empty companyList swaps the list for the no-data panel; one or more
                    // groups show the list instead.
                    if (connectFriendGroup.companyList.size() > 0) {
                        ll_layout_common_my_friend_select_no_data.setVisibility(View.GONE);
                        elv_layout_common_my_friend_select.setVisibility(View.VISIBLE);
                    } else {
                        ll_layout_common_my_friend_select_no_data.setVisibility(View.VISIBLE);
                        elv_layout_common_my_friend_select.setVisibility(View.GONE);
                    }
                    // Flags and selection are rebuilt from scratch, and the banner drops its
                    // count, e.g. from 完成(2) back to 完成.
                    childDataList.clear();
                    dataList.clear();
                    tf_common_top_banner_tv1.setText("完成");
                    // Builds one false flag per friend, giving childDataList the same shape as
                    // companyList: groups of 3 and 2 friends give
                    // [[false,false,false],[false,false]].
                    for (int i = 0; i < connectFriendGroup.companyList.size(); i++) {
                        List<Boolean> list = new ArrayList<Boolean>();
                        for (int j = 0; j < connectFriendGroup.companyList.get(i).list.size(); j++) {
                            list.add(false);
                        }
                        // A repeat query starts from cleared flags and an empty selection.
                        childDataList.add(i, list);
                    }

                    // The adapter is set before the groups are expanded, since expandGroup works
                    // through the list's adapter.
                    adapter = new GroupAdapter();
                    elv_layout_common_my_friend_select.setAdapter(adapter);
                    // Expands every group so all friends are visible without tapping a header.
                    for (int i = 0; i < connectFriendGroup.companyList.size(); i++) {
                        elv_layout_common_my_friend_select.expandGroup(i);
                    }
                }

                @Override
                public void onFail(int taskcode, String message) {
                    // On failure the no-data panel is shown with the network image and a 网络异常
                    // message.
                    HideProgress();
                    ToastUtil.showToast(context, message);
                    ll_layout_common_my_friend_select_no_data.setVisibility(View.VISIBLE);
                    iv_layout_common_my_friend_select_no_data.setImageResource(R.mipmap.public_network);
                    tv_layout_common_my_friend_select_no_data.setText("网络异常");
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {

                }
            }, "1");
            api.excute();
        }
    }

    private void startConversation() {
        //生成群主id list
        ArrayList<String> targetUserIds = new ArrayList<>();
        // One object reused across the loop, so afterwards it holds the last picked friend; the
        // single-pick branch relies on that being the only one.
        PersonBean person = new PersonBean();

        String title = "";
        for (int i = 0; i < dataList.size(); i++) {
            targetUserIds.add(dataList.get(i).custId);

            person.setCustId(dataList.get(i).custId);
            person.setName(dataList.get(i).usrName);
            // Caches each picked friend's display data for the chat library, falling back to
            // custId when the name is empty and to a fixed default image address when headUrl is
            // empty.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(dataList.get(i).custId, dataList.get(i).usrName.equals("") ? dataList.get(i).custId : dataList.get(i).usrName, Uri.parse(dataList.get(i).headUrl.equals("") ? "http://images.example/default_avatar.png" : dataList.get(i).headUrl)));

            // Title part is the name, or for a nameless friend the last five characters of custId,
            // e.g. ABCDEFGHIJ gives FGHIJ.
            if (dataList.get(i).usrName.equals("")) {
                title += dataList.get(i).custId.substring(dataList.get(i).custId.length() - 5, dataList.get(i).custId.length());
            } else {
                title += dataList.get(i).usrName;
            }
            // Every part gets a trailing comma; the discussion branch cuts the last one, so Li and
            // Wang give Li,Wang, and then Li,Wang.
            title += ",";
        }
        // Two or more picks create a discussion named by the joined title; the activity finishes
        // right away without waiting for the empty success or error callbacks.
        if (targetUserIds.size() > 1) { //创建兴趣组会话
            title = title.substring(0, title.length() - 1);
            RongIM.getInstance().createDiscussionChat(this, targetUserIds, title, new RongIMClient.CreateDiscussionCallback() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
            finish();
        } else if (targetUserIds.size() == 1) {//创建单聊
            // One pick opens a private chat with that friend, titled by name, or by custId when
            // the name is empty.
            RongIM.getInstance().startPrivateChat(context, person.getCustId(), person.getName().equals("") ? person.getCustId() : person.getName());
            finish();
        } else {
            ToastUtil.showToast(CommonMyFriendSelectActivity.this, "请选择好友");
        }
    }

    /**
     * Serves connectFriendGroup's companies as groups and their friends as children, drawing each
     * child's tick from childDataList.
     */
    public class GroupAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return connectFriendGroup.companyList.size();
        }

        @Override
        public int getChildrenCount(int group_position) {
            return connectFriendGroup.companyList.get(group_position).list.size();
        }

        @Override
        public Object getGroup(int group_position) {
            return connectFriendGroup.companyList.get(group_position);
        }

        @Override
        public Object getChild(int group_position, int child_position) {
            return connectFriendGroup.companyList.get(group_position).list.get(child_position);
        }

        @Override
        public long getGroupId(int group_position) {
            // Ids are the plain positions, reported as stable by hasStableIds.
            return group_position;
        }

        @Override
        public long getChildId(int group_position, int child_position) {
            return child_position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int group_position, boolean is_expanded, View convert_view, ViewGroup parent) {
            GroupHolder holder = null;

            // Reuses a recycled row when given one, keeping its holder in the view tag so
            // findViewById runs only on inflation.
            if (convert_view == null) {
                convert_view = View.inflate(context, R.layout.invite_member_item_group, null);
                holder = new GroupHolder(convert_view);
                convert_view.setTag(holder);
            } else {
                holder = (GroupHolder) convert_view.getTag();
            }

            ConnectFriendGroup.CompanyListBean comListBean = (ConnectFriendGroup.CompanyListBean) getGroup(group_position);

            holder.groupName.setText(comListBean.comName);
            // Shows the company's friend count in parentheses, e.g. (3).
            holder.groupNum.setText("" + "(" + comListBean.list.size() + ")");

            return convert_view;
        }

        @Override
        public View getChildView(final int group_position, final int child_position, boolean is_last_child, View convert_view, ViewGroup parent) {

            ChildHolder holder;
            if (convert_view == null) {
                convert_view = View.inflate(context, R.layout.invite_member_item_child, null);
                holder = new ChildHolder(convert_view);
                convert_view.setTag(holder);
            } else {
                holder = (ChildHolder) convert_view.getTag();
            }

            final ConnectFriendGroup.CompanyListBean.ListBean    infosBean = (ConnectFriendGroup.CompanyListBean.ListBean) getChild(group_position, child_position);

            holder.child_user_img.setTag(infosBean.headUrl);
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, infosBean.headUrl, holder.child_user_img);

            holder.nickName.setText(infosBean.usrName);

            // The icon is set from the flag on every bind, so a recycled row never keeps the tick
            // of the friend it showed before.
            if (childDataList.get(group_position).get(child_position)) {
                holder.check.setImageResource(R.mipmap.recommend_right_1);
            } else {
                holder.check.setImageResource(R.mipmap.recommend_right_0);
            }

            // A new listener per bind captures this row's positions, friend and holder, so a
            // recycled row acts on the friend it now shows.
            holder.ll_child.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Selected: drop the friend from dataList and clear the icon; not selected:
                    // add and tick. Either way the banner shows the new count, e.g. 完成(2).
                    if (childDataList.get(group_position).get(child_position)) {
                        dataList.remove(infosBean);
                        holder.check.setImageResource(R.mipmap.recommend_right_0);
                        tf_common_top_banner_tv1.setText("完成(" + dataList.size() + ")");
                    } else {
                        dataList.add(infosBean);
                        holder.check.setImageResource(R.mipmap.recommend_right_1);
                        tf_common_top_banner_tv1.setText("完成(" + dataList.size() + ")");
                    }

                    // Flips the flag after dataList is updated, keeping the two in step for the
                    // next tap and the next bind.
                    childDataList.get(group_position).set(child_position, !childDataList.get(group_position).get(child_position));

                    // Redraws the list so every visible row is rebound from the updated flags.
                    notifyDataSetChanged();


                }
            });
            return convert_view;
        }

        @Override
        public boolean isChildSelectable(int group_position, int child_position) {
            return true;
        }

        /**
         * Caches the header's name and count views for reuse with recycled rows.
         */
        class GroupHolder {
            TextView groupName;
            TextView groupNum;

            public GroupHolder(View view) {
                groupName = (TextView) view.findViewById(R.id.invite_member_groupName);
                groupNum = (TextView) view.findViewById(R.id.invite_member_groupNum);
            }
        }

        /**
         * Caches the child row's avatar, tick icon, name and the tappable row layout.
         */
        class ChildHolder {
            ImageView child_user_img;
            ImageView check;
            TextView nickName;
            LinearLayout ll_child;

            public ChildHolder(View view) {
                child_user_img = (ImageView) view.findViewById(R.id.invite_child_img);
                check = (ImageView) view.findViewById(R.id.invite_member_check);
                nickName = (TextView) view.findViewById(R.id.invite_child_name);
                ll_child = (LinearLayout) view.findViewById(R.id.ll_child);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page tracking for this screen; onPause ends it under the same simple class name,
        // so the two calls pair up.
        MobclickAgent.onPageStart(CommonMyFriendSelectActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CommonMyFriendSelectActivity.class.getSimpleName());
    }
}
