/*
 * Lets the user choose which circles are pinned, then uploads that choice. A caller hands over the
 * full circle list through the static initParam before launching. onCreate then binds the views,
 * splits that list by its isTop flag into topGroupList and otherGroupList, and builds one adapter
 * over each. Tapping a row's button flips the model's flag, moves it to the end of the other list,
 * and refreshes both lists and section visibility. The banner's text button sends every circle
 * with its flag to Api_circle_top_manager and closes the screen on success.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.os.Bundle;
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
import com.teldanix.ddcloud.business.data.model.MyCircleInfoModel;
import com.teldanix.ddcloud.business.data.model.UploadCircleTopsModel;
import com.teldanix.ddcloud.business.data.network.api.Api_circle_top_manager;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CommunityManagerTopActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by initParam and read once by getParam. It belongs to the class, not the instance, so it
     * must already be set when onCreate runs.
     */
    private static ArrayList<MyCircleInfoModel> myGroupList;
    private RecyclerView rcv_activity_manager_top_istop;
    private RecyclerView rcv_activity_manager_top_all;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tf_common_top_banner_tv1;

    /**
     * getParam and the row click handlers keep this rule: every model here has isTop "Y" and every
     * model in otherGroupList does not. That rule is what lets onBindViewHolder choose which list
     * to index from the model's flag alone.
     */
    private ArrayList<MyCircleInfoModel> topGroupList = new ArrayList<MyCircleInfoModel>();
    private ArrayList<MyCircleInfoModel> otherGroupList = new ArrayList<MyCircleInfoModel>();
    /**
     * Each adapter keeps a reference to one of the two lists above, so a model moved between lists
     * only shows once both adapters are notified.
     */
    MyRecyclerAdapter topAdapter;
    MyRecyclerAdapter otherAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before initView, which uses the fields it fills. getParam must also
        // run before initView so the adapters are built over filled lists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_manager_top);
        findView();
        getParam();
        initView();
    }

    /**
     * Returns an empty Bundle; the list itself travels through the static field, so the Bundle
     * carries none of it.
     */
    public static Bundle initParam(ArrayList<MyCircleInfoModel> groupList) {
        Bundle b = new Bundle();
        myGroupList = groupList;
        return b;
    }

    /**
     * Clearing first keeps a repeated call from duplicating entries. Each model lands in exactly
     * one list, keeping its original order; for example, flags [Y, N, Y] give top [first, third]
     * and other [second]. isTop must be non-null, since equals is called on it.
     */
    private void getParam() {
        topGroupList.clear();
        otherGroupList.clear();
        for (MyCircleInfoModel model : myGroupList) {
            if (model.getIsTop().equals("Y")) {
                topGroupList.add(model);
            } else {
                otherGroupList.add(model);
            }
        }
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        rcv_activity_manager_top_istop = (RecyclerView) findViewById(R.id.rcv_activity_manager_top_istop);
        rcv_activity_manager_top_all = (RecyclerView) findViewById(R.id.rcv_activity_manager_top_all);
    }

    /**
     * Shows the shared banner's back icon, title and right-hand text button, and sends both clicks
     * to onClick.
     */
    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("完成");
        tf_common_title.setText("置顶");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        topAdapter = new MyRecyclerAdapter(topGroupList);
        otherAdapter = new MyRecyclerAdapter(otherGroupList);
        rcv_activity_manager_top_istop.setLayoutManager(new LinearLayoutManager(this));
        rcv_activity_manager_top_all.setLayoutManager(new LinearLayoutManager(this));
        rcv_activity_manager_top_istop.setAdapter(topAdapter);
        rcv_activity_manager_top_all.setAdapter(otherAdapter);
        // A section's header text, divider line and list are hidden together when its list is
        // empty, so an empty section leaves no header behind. Both row click handlers repeat these
        // same checks after every move.
        if (topGroupList.size() <= 0) {
            findViewById(R.id.tv_activity_community_manager_top_top).setVisibility(View.GONE);
            findViewById(R.id.line_activity_community_manager_top_top).setVisibility(View.GONE);
            rcv_activity_manager_top_istop.setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_activity_community_manager_top_top).setVisibility(View.VISIBLE);
            findViewById(R.id.line_activity_community_manager_top_top).setVisibility(View.VISIBLE);
            rcv_activity_manager_top_istop.setVisibility(View.VISIBLE);
        }
        if (otherGroupList.size() <= 0) {
            findViewById(R.id.tv_activity_community_manager_top_nottop).setVisibility(View.GONE);
            findViewById(R.id.line_activity_community_manager_top_nottop).setVisibility(View.GONE);
            rcv_activity_manager_top_all.setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_activity_community_manager_top_nottop).setVisibility(View.VISIBLE);
            findViewById(R.id.line_activity_community_manager_top_nottop).setVisibility(View.VISIBLE);
            rcv_activity_manager_top_all.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the back icon and the banner text button are handled; any other id falls through with
     * no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                this.finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                // Builds the upload in two passes, pinned circles first, each in current list
                // order. For example, top [A] and other [B, C] give [(A, Y), (B, N), (C, N)].
                // Every circle is sent, not only the changed ones.
                ArrayList<UploadCircleTopsModel> list = new ArrayList<UploadCircleTopsModel>();
                for (MyCircleInfoModel model : topGroupList) {
                    UploadCircleTopsModel temp = new UploadCircleTopsModel();
                    temp.setCircleId(model.getCircleId());
                    temp.setIsTop("Y");
                    list.add(temp);
                }
                for (MyCircleInfoModel model : otherGroupList) {
                    UploadCircleTopsModel temp = new UploadCircleTopsModel();
                    temp.setCircleId(model.getCircleId());
                    temp.setIsTop("N");
                    list.add(temp);
                }
                // Each callback below hides the progress indicator, so it is not left showing
                // whatever the outcome.
                ShowProgress();
                new Api_circle_top_manager(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        // The screen closes only after the request succeeds; until then the user's
                        // edits stay in the two lists.
                        HideProgress();
                        CommunityManagerTopActivity.this.finish();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        // The server's message is shown as a toast and the activity stays open, so
                        // the done button can be pressed again with the same lists.
                        ToastUtil.showToast(CommunityManagerTopActivity.this, info);
                        HideProgress();
                    }

                    // On token timeout the progress indicator is hidden so the user can retry.
                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                        HideProgress();
                    }
                }, list).excute();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page timing for the analytics library under the same page name that onPause ends,
        // so the two calls pair up.
        MobclickAgent.onPageStart("CommunityManagerTopActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityManagerTopActivity");
    }

    /**
     * adapter
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Shared with the activity's own list, so the click handlers' changes to topGroupList or
         * otherGroupList are what this adapter shows.
         */
        ArrayList<MyCircleInfoModel> groupList;
        public MyRecyclerAdapter(ArrayList<MyCircleInfoModel> groupList) {
            this.groupList = groupList;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // One row layout serves both lists; onBindViewHolder decides per row whether it shows
            // the pin or the unpin button.
            View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_main1_list, null);
            ViewHolderC viewHolder = new ViewHolderC(mView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolderC) holder).tv_item_layout_main1_list_top.setVisibility(View.VISIBLE);
            ((ViewHolderC) holder).tv_item_layout_main1_list.setText(groupList.get(position).getCircleName());
            // The flag picks the row's button text, colour, background and click handler. Pinned
            // models live only in topGroupList, so in this branch the position saved as the tag
            // indexes that list; in the other branch it indexes otherGroupList.
            if (groupList.get(position).getIsTop().equals("Y")) {
                ((ViewHolderC) holder).tv_item_layout_main1_list_top.setText("取消置顶");
                ((ViewHolderC) holder).tv_item_layout_main1_list_top.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
                ((ViewHolderC) holder).tv_item_layout_main1_list_top.setBackgroundResource(R.drawable.bg_item_layout_main1_list_gray);
                ((ViewHolderC) holder).tv_item_layout_main1_list_top.setTag(position);
                ((ViewHolderC) holder).tv_item_layout_main1_list_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the position at bind time. The notifyDataSetChanged calls
                        // below rebind every row, so the tags stay in step with the list after
                        // each move.
                        int index = (int) v.getTag();
                        topGroupList.get(index).setIsTop("N");
                        // The model is appended to otherGroupList before remove(index) drops it by
                        // position from topGroupList. Removing first would shift the indexes, so
                        // get(index) would return a different model. For example, with top [A, B],
                        // a tap on B at index 1 gives other a B at its end and leaves top as [A].
                        otherGroupList.add(topGroupList.get(index));
                        topGroupList.remove(index);
                        if (topGroupList.size() <= 0) {
                            findViewById(R.id.tv_activity_community_manager_top_top).setVisibility(View.GONE);
                            findViewById(R.id.line_activity_community_manager_top_top).setVisibility(View.GONE);
                            rcv_activity_manager_top_istop.setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.tv_activity_community_manager_top_top).setVisibility(View.VISIBLE);
                            findViewById(R.id.line_activity_community_manager_top_top).setVisibility(View.VISIBLE);
                            rcv_activity_manager_top_istop.setVisibility(View.VISIBLE);
                        }
                        if (otherGroupList.size() <= 0) {
                            findViewById(R.id.tv_activity_community_manager_top_nottop).setVisibility(View.GONE);
                            findViewById(R.id.line_activity_community_manager_top_nottop).setVisibility(View.GONE);
                            rcv_activity_manager_top_all.setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.tv_activity_community_manager_top_nottop).setVisibility(View.VISIBLE);
                            findViewById(R.id.line_activity_community_manager_top_nottop).setVisibility(View.VISIBLE);
                            rcv_activity_manager_top_all.setVisibility(View.VISIBLE);
                        }
                        // Both adapters are notified because one list lost a row and the other
                        // gained one.
                        topAdapter.notifyDataSetChanged();
                        otherAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                ((ViewHolderC) holder).tv_item_layout_main1_list_top.setText("置顶");
                ((ViewHolderC) holder).tv_item_layout_main1_list_top.setTextColor(getResources().getColor(R.color.white));
                ((ViewHolderC) holder).tv_item_layout_main1_list_top.setBackgroundResource(R.drawable.bg_item_layout_main1_list);
                ((ViewHolderC) holder).tv_item_layout_main1_list_top.setTag(position);
                ((ViewHolderC) holder).tv_item_layout_main1_list_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        // Mirrors the unpin handler: the flag becomes "Y" and the model is
                        // appended to the end of topGroupList, so a newly pinned circle appears
                        // below those already pinned.
                        otherGroupList.get(index).setIsTop("Y");
                        topGroupList.add(otherGroupList.get(index));
                        otherGroupList.remove(index);

                        if (topGroupList.size() <= 0) {
                            findViewById(R.id.tv_activity_community_manager_top_top).setVisibility(View.GONE);
                            findViewById(R.id.line_activity_community_manager_top_top).setVisibility(View.GONE);
                            rcv_activity_manager_top_istop.setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.tv_activity_community_manager_top_top).setVisibility(View.VISIBLE);
                            findViewById(R.id.line_activity_community_manager_top_top).setVisibility(View.VISIBLE);
                            rcv_activity_manager_top_istop.setVisibility(View.VISIBLE);
                        }
                        if (otherGroupList.size() <= 0) {
                            findViewById(R.id.tv_activity_community_manager_top_nottop).setVisibility(View.GONE);
                            findViewById(R.id.line_activity_community_manager_top_nottop).setVisibility(View.GONE);
                            rcv_activity_manager_top_all.setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.tv_activity_community_manager_top_nottop).setVisibility(View.VISIBLE);
                            findViewById(R.id.line_activity_community_manager_top_nottop).setVisibility(View.VISIBLE);
                            rcv_activity_manager_top_all.setVisibility(View.VISIBLE);
                        }
                        topAdapter.notifyDataSetChanged();
                        otherAdapter.notifyDataSetChanged();
                    }
                });
            }
            // The two badge icons follow literal codes from the model, checkStat "S" and
            // circleType "01". Both fields must be non-null, since equals is called on them.
            if (groupList.get(position).getCheckStat().equals("S")) {
                ((ViewHolderC) holder).iv_item_layout_main1_list_vip.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolderC) holder).iv_item_layout_main1_list_vip.setVisibility(View.GONE);
            }
            if (groupList.get(position).getCircleType().equals("01")) {
                ((ViewHolderC) holder).iv_item_layout_main1_list_private.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolderC) holder).iv_item_layout_main1_list_private.setVisibility(View.GONE);
            }
            ((ViewHolderC) holder).iv_item_layout_main1_list_private.setPadding(0, 0, 4, 4);
            ((ViewHolderC) holder).iv_item_layout_main1_list.setTag(groupList.get(position).getImageUrl());
            BaseApplication.displayImageByImageLoader(groupList.get(position).getImageUrl(), (((ViewHolderC) holder).iv_item_layout_main1_list));
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list's size, which changes whenever the click
            // handlers move models.
            return groupList.size();
        }

        /**
         * Holds the row's views, looked up once per inflated row, so binding does not search the
         * layout again.
         */
        class ViewHolderC extends RecyclerView.ViewHolder {
            TextView tv_item_layout_main1_list_top;
            TextView tv_item_layout_main1_list;
            ImageView iv_item_layout_main1_list;
            LinearLayout ll_item_layout_main1_list;
            ImageView iv_item_layout_main1_list_private;
            ImageView iv_item_layout_main1_list_vip;

            public ViewHolderC(View itemView) {
                super(itemView);
                tv_item_layout_main1_list_top = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_list_top);
                tv_item_layout_main1_list = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_list);
                iv_item_layout_main1_list = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_list);
                ll_item_layout_main1_list = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_main1_list);
                iv_item_layout_main1_list_private = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_list_private);
                iv_item_layout_main1_list_vip = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_list_vip);
            }
        }
    }
}
