/*
 * Shows the pending join requests for one circle and lets the user approve or reject each one. The
 * circle id comes in through the "CircleId" intent extra that initParam packs. loadData fetches
 * the pending members into valiMemberList, which the adapter reads directly, and switches between
 * the list and a placeholder view. Each row's agree or refuse button opens a confirmation dialog
 * whose positive button sends the verify request with "S" or "F" and reloads the list on success.
 * A Handler ends the swipe widget's refresh indicator half a second after a successful load.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.model.PendingMemberVO;
import com.teldanix.ddcloud.business.data.network.api.Api_verify_pending_member;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryCirclePendingMember;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CommunityMembersAgreeOrRefuseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private SwipeRecyclerView xrcv_activity_community_members_agree_or_refuse;
    /**
     * Backing list shared by reference with myAdapter. loadData clears and refills this same
     * object instead of replacing it, so the adapter sees the new rows once it is notified.
     */
    private ArrayList<PendingMemberVO> valiMemberList = new ArrayList<>();
    private TextView tv_activity_community_member_agree_or_refuse_nodata;
    private ImageView iv_activity_community_member_agree_or_refuse_nodata;
    private LinearLayout ll_activity_community_member_agree_or_refuse_nodata;
    MyRecyclerAdapter myAdapter;
    /**
     * Read once in getParam and reused for the pending-member query and for every verify request.
     * It is null if the starting intent had no "CircleId" extra.
     */
    private String circleId;

    /**
     * findView must run before initView because initView dereferences every view field. getParam
     * sets circleId, which every loadData call reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_members_agree_or_refuse);
        findView();
        getParam();
        initView();
    }

    /**
     * Builds the extras a caller attaches when starting this screen. The "CircleId" key must match
     * what getParam reads.
     */
    public static Bundle initParam(String circleId) {
        Bundle b = new Bundle();
        b.putString("CircleId", circleId);
        return b;
    }

    private void getParam() {
        circleId = getIntent().getStringExtra("CircleId");
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        xrcv_activity_community_members_agree_or_refuse = (SwipeRecyclerView) findViewById(R.id.xrcv_activity_community_members_agree_or_refuse);
        tv_activity_community_member_agree_or_refuse_nodata = (TextView) findViewById(R.id.tv_activity_community_member_agree_or_refuse_nodata);
        iv_activity_community_member_agree_or_refuse_nodata = (ImageView) findViewById(R.id.iv_activity_community_member_agree_or_refuse_nodata);
        ll_activity_community_member_agree_or_refuse_nodata = (LinearLayout) findViewById(R.id.ll_activity_community_member_agree_or_refuse_nodata);
    }

    /**
     * Configures the shared top banner and the swipe list. Load-more is disabled, so
     * pull-to-refresh is the only swipe gesture that reaches loadData.
     */
    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("待验证成员");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        myAdapter = new MyRecyclerAdapter(valiMemberList);
        xrcv_activity_community_members_agree_or_refuse.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        xrcv_activity_community_members_agree_or_refuse.setLoadMoreEnable(false);
        // onRefresh reloads the whole list. onLoadMore is empty because load-more is switched off
        // just above.
        xrcv_activity_community_members_agree_or_refuse.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        xrcv_activity_community_members_agree_or_refuse.setAdapter(myAdapter);
        // The placeholder shown after an empty or failed load also acts as a retry button through
        // onClick.
        ll_activity_community_member_agree_or_refuse_nodata.setOnClickListener(this);
        // Puts the widget into its refreshing state on open. loadData itself is reached only
        // through onRefresh, a placeholder tap or a successful verify.
        xrcv_activity_community_members_agree_or_refuse.setRefreshing(true);
    }

    /**
     * Message 1 ends the swipe refresh indicator, and loadData's success path posts it with a 500
     * ms delay. The no-argument Handler binds to the looper of the thread that constructs the
     * activity.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                xrcv_activity_community_members_agree_or_refuse.complete();
            }
            if (msg.what == 2) {
                xrcv_activity_community_members_agree_or_refuse.stopLoadingMore();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityMembersAgreeOrRefuseActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityMembersAgreeOrRefuseActivity");
        closeSoftInput();
    }

    /**
     * Both the back arrow and the placeholder are routed here, and a placeholder tap retries the
     * load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_activity_community_member_agree_or_refuse_nodata:
                loadData();
                break;
            case R.id.tf_common_back:
                finish();
                break;
        }
    }


    /**
     * Queries pending members for circleId and rebuilds the list. On success the list is cleared
     * before refilling, so repeated refreshes do not duplicate rows. An empty result shows the
     * no-person placeholder instead of the list. On failure the list is hidden behind the network
     * placeholder, and the server message is toasted when it is not empty. Both paths call
     * HideProgress, which clears the progress that showMyAlertDialog shows before a
     * verify-triggered reload.
     */
    private void loadData() {
        new QueryCirclePendingMember(new LoadDataListener() {

            @Override
            public void onDataLoadSuccess(Object result) {
                HideProgress();
                valiMemberList.clear();
                // The listener's result is cast to ArrayList<PendingMemberVO>. Copying it element
                // by element keeps valiMemberList as the same object the adapter holds.
                for (PendingMemberVO model : (ArrayList<PendingMemberVO>) result) {
                    valiMemberList.add(model);
                }
                if (valiMemberList.size() > 0) {
                    ll_activity_community_member_agree_or_refuse_nodata.setVisibility(View.GONE);
                    xrcv_activity_community_members_agree_or_refuse.setVisibility(View.VISIBLE);
                } else {
                    ll_activity_community_member_agree_or_refuse_nodata.setVisibility(View.VISIBLE);
                    xrcv_activity_community_members_agree_or_refuse.setVisibility(View.GONE);
                    iv_activity_community_member_agree_or_refuse_nodata.setImageResource(R.mipmap.group_no_person);
                    tv_activity_community_member_agree_or_refuse_nodata.setText("暂无待验证成员");
                }
                myAdapter.notifyDataSetChanged();
                // Only the success path schedules message 1, so the refresh indicator stops half a
                // second after the data is shown.
                mHandler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {
                HideProgress();
                ll_activity_community_member_agree_or_refuse_nodata.setVisibility(View.VISIBLE);
                xrcv_activity_community_members_agree_or_refuse.setVisibility(View.GONE);
                iv_activity_community_member_agree_or_refuse_nodata.setImageResource(R.mipmap.public_network);
                tv_activity_community_member_agree_or_refuse_nodata.setText("网络异常");
                if (!info.equals("")) {
                    ToastUtil.showToast(CommunityMembersAgreeOrRefuseActivity.this, info);
                }
            }
        }, circleId).run();
    }


    /**
     * Binds each pending member to a row with an avatar, a name, the verification text and
     * agree/refuse buttons. It renders whatever list it was given, which here is valiMemberList
     * itself.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<PendingMemberVO> memberList;

        public MyRecyclerAdapter(ArrayList<PendingMemberVO> memberList) {
            this.memberList = memberList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolderC viewHolderC;
            // Inflating with a null parent means the parent does not apply the item layout's root
            // layout parameters.
            View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_community_member_agree_or_refuse, null);
            viewHolderC = new ViewHolderC(mView);
            return viewHolderC;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ((ViewHolderC) holder).riv_item_community_member_agree_or_refuse.setTag(memberList.get(position).getHeadUrl());
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead,
                    memberList.get(position).getHeadUrl(),
                    ((ViewHolderC) holder).riv_item_community_member_agree_or_refuse);
            ((ViewHolderC) holder).riv_item_community_member_agree_or_refuse.setTag(R.mipmap.contact_nohead, memberList.get(position));
            ((ViewHolderC) holder).riv_item_community_member_agree_or_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PendingMemberVO info = (PendingMemberVO) view.getTag(R.mipmap.contact_nohead);
                    new MyUserInfoDialog(CommunityMembersAgreeOrRefuseActivity.this, info.getCustId()).show();
                }
            });
            ((ViewHolderC) holder).tv_item_community_member_name_agree_or_refuse.setText(memberList.get(position).getCustName());
            ((ViewHolderC) holder).tv_item_community_member_content_agree_or_refuse.setText(memberList.get(position).getVerifyContent());
            ((ViewHolderC) holder).tv_item_community_member_agree_or_refuse_agree.setTag(memberList.get(position));
            ((ViewHolderC) holder).tv_item_community_member_agree_or_refuse_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PendingMemberVO info = (PendingMemberVO) v.getTag();
                    // Agree passes check type "S" to the confirmation dialog, and refuse below
                    // passes "F".
                    showMyAlertDialog("是否同意加入", "S", info);
                }
            });

            ((ViewHolderC) holder).tv_item_community_member_agree_or_refuse_refuse.setTag(memberList.get(position));
            ((ViewHolderC) holder).tv_item_community_member_agree_or_refuse_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PendingMemberVO info = (PendingMemberVO) v.getTag();
                    showMyAlertDialog("是否确认拒绝加入", "F", info);
                }
            });
        }


        @Override
        public int getItemCount() {
            // Tracks the live size of valiMemberList, because the adapter holds that same list.
            return memberList.size();
        }


        class ViewHolderC extends RecyclerView.ViewHolder {
            RoundImageView riv_item_community_member_agree_or_refuse;
            TextView tv_item_community_member_agree_or_refuse_agree;
            TextView tv_item_community_member_agree_or_refuse_refuse;
            TextView tv_item_community_member_content_agree_or_refuse;
            TextView tv_item_community_member_name_agree_or_refuse;

            public ViewHolderC(View itemView) {
                super(itemView);
                riv_item_community_member_agree_or_refuse = (RoundImageView) itemView.findViewById(R.id.riv_item_community_member_agree_or_refuse);
                tv_item_community_member_content_agree_or_refuse = (TextView) itemView.findViewById(R.id.tv_item_community_member_content_agree_or_refuse);
                tv_item_community_member_name_agree_or_refuse = (TextView) itemView.findViewById(R.id.tv_item_community_member_name_agree_or_refuse);
                tv_item_community_member_agree_or_refuse_refuse = (TextView) itemView.findViewById(R.id.tv_item_community_member_agree_or_refuse_refuse);
                tv_item_community_member_agree_or_refuse_agree = (TextView) itemView.findViewById(R.id.tv_item_community_member_agree_or_refuse_agree);
            }
        }
    }


    /**
     * Asks for confirmation before verifying one member. Cancel only dismisses the dialog. Confirm
     * closes the keyboard, shows progress and sends circleId, the member's customer id and
     * checkType. On success the whole list is reloaded from the server. On failure progress is
     * hidden and the server message is toasted, and the list stays as it was.
     */
    private void showMyAlertDialog(String content, final String checkType, final PendingMemberVO member) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(content);
        builder.setCancelable(true);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeSoftInput();
                ShowProgress();
                new Api_verify_pending_member(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        HideProgress();
                        loadData();
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {

                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        HideProgress();
                        ToastUtil.showToast(CommunityMembersAgreeOrRefuseActivity.this, info);
                    }
                }, circleId, member.getCustId(), checkType).excute();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
