/*
 * Shows a pageable, pull-to-refresh list of comment records fetched through Api_queryMyComments,
 * parsed from JSON with Gson into UserComment and held in dataList, which the inner adapter
 * renders row by row. onResume and pull-to-refresh request with the sentinel "-1", which replaces
 * the list, while load-more passes the last loaded row's commentId, which appends the next page.
 * Each response reports back to the swipe view through handler messages 1 to 3, which end the
 * refresh, end the load-more, or mark that no pages remain. It also switches between the list and
 * an empty-state view. Rows are either topic comments or article comments, and tapping a row's
 * name or body either opens the matching detail screen or shows a toast, depending on the row's
 * status and type fields.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import android.content.Intent;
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
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicDetailActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicListActivity;
import com.teldanix.ddcloud.business.activitys.information.InfromationWebNewActivity;
import com.teldanix.ddcloud.business.activitys.information.informationImageActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.UserComment;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_queryMyComments;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only so the title-bar back button can finish the screen.
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;
    /**
     * Holds only the most recent parsed response; rows that must survive paging are copied into
     * dataList.
     */
    private UserComment userComment;
    private SwipeRecyclerView xRecyclerView;
    /**
     * Single source of rows shared by the request callbacks and the adapter; the adapter reads it
     * by position, so it must be changed and then followed by a notify call.
     */
    private List<UserComment.CommentLogListBean> dataList = new ArrayList<>();
    private MyCommentAdapter myCommentAdapter;
    private TextView image_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_comment);
        xRecyclerView = (SwipeRecyclerView) findViewById(R.id.comment_recycleView);
        image_null = (TextView) findViewById(R.id.image_null);
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        initView();
    }

    /**
     * Reloads the first page every time the screen returns to the foreground, so coming back from
     * a detail screen resets any pages loaded by scrolling. Page tracking starts here and ends in
     * onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestData("-1");
        MobclickAgent.onPageStart("CommentActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onPageEnd("CommentActivity");
    }

    /**
     * Created during construction on the main thread, so these swipe-view state calls run on the
     * main looper. Message 1 ends a refresh, 2 ends a load-more, and 3 tells the view no further
     * pages exist.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    xRecyclerView.complete();
                    break;
                case 2:
                    xRecyclerView.stopLoadingMore();
                    break;
                case 3:
                    // The empty string is passed as the no-more text shown by the swipe view.
                    xRecyclerView.onNoMore("");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets up the title bar and the RecyclerView, then wires the refresh and load-more callbacks
     * into requestData. The adapter must be attached before any response arrives, because
     * onSuccess calls notifyDataSetChanged on it.
     */
    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("评论");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        xRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        myCommentAdapter = new MyCommentAdapter();
        xRecyclerView.setAdapter(myCommentAdapter);

        xRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                requestData("-1");
            }

            @Override
            public void onLoadMore() {
                // Uses the last row's commentId as a paging cursor. For example, if the last
                // loaded row has commentId "105", the next request asks for the comments after it.
                // A value of "-1" would instead mean a fresh first page.
                requestData(dataList.get(dataList.size() - 1).commentId);
            }
        });
        // Puts the view into its refreshing state before the first response arrives; message 1
        // from onSuccess or onFail later ends it through complete().
        xRecyclerView.setRefreshing(true);
    }

    /**
     * Sends one request for the page identified by commentId and routes the outcome back through
     * onSuccess or onFail. Because commentId is final, each callback can tell whether it answers a
     * refresh ("-1") or a load-more.
     */
    private void requestData(final String commentId) {
        new Api_queryMyComments(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                userComment = gson.fromJson(result.toString(), UserComment.class);
                // The "-1" sentinel marks a refresh, so the old rows are cleared before the new
                // page is copied in; any other value appends to the existing rows.
                if (commentId.equals("-1")) {
                    dataList.clear();
                    for (UserComment.CommentLogListBean list : userComment.commentLogList) {
                        dataList.add(list);
                    }
                    handler.sendEmptyMessage(1);
                } else {
                    for (UserComment.CommentLogListBean list : userComment.commentLogList) {
                        dataList.add(list);
                    }
                    // A load-more page with rows only stops the loading indicator. An empty page
                    // sends message 3 instead, so the view stops offering further pages.
                    if (userComment.commentLogList.size() > 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
                // Called on both paths, because the list may have been fully replaced or extended
                // at the end.
                myCommentAdapter.notifyDataSetChanged();
                // The empty-state view is shown whenever the combined list has no rows, including
                // after a refresh that returns nothing.
                if (dataList.size() > 0) {
                    xRecyclerView.setVisibility(View.VISIBLE);
                    image_null.setVisibility(View.GONE);
                } else {
                    image_null.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                // A failure shows the empty view and hides the list only when no rows are
                // loaded. The sentinel check then ends whichever loading state is active.
                if (dataList.isEmpty()) {
                    image_null.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }
                if (commentId.equals("-1")) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
            }
        }, commentId).excute();

    }

    /**
     * Only the back button is registered with this listener; any other id falls through and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                this.finish();
                break;
        }
    }

    /**
     * Binds each element of dataList to one item view. Every bind installs fresh click listeners
     * that capture the current position, so clicks resolve against the row last bound to that
     * holder.
     */
    private class MyCommentAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.fragment_comment_item_list, null);
            ViewHolderComment viewHolder = new ViewHolderComment(mView);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolderComment) {
                // A commentType of "01" renders the row as a topic comment that shows the topic
                // title; any other value renders it as an article comment with a fixed label.
                if (dataList.get(position).commentType.equals("01")) {
                    ((ViewHolderComment) holder).frag_comment_tv_name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_personal_id), null, getResources().getDrawable(R.mipmap.ic_public_enter), null);
                    ((ViewHolderComment) holder).frag_comment_tv_name.setText(dataList.get(position).topTitle);
                    ((ViewHolderComment) holder).frag_commment_type.setText("评论主题");
                    ((ViewHolderComment) holder).frag_commment_type.setTag(dataList.get(position));
                    ((ViewHolderComment) holder).frag_comment_tv_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserComment.CommentLogListBean listBean = (UserComment.CommentLogListBean) ((ViewHolderComment) holder).frag_comment_tv_name.getTag();
                            // Rows with stat "R" or "F" show a toast and never navigate. After
                            // that, an empty forwardId means the topic can no longer be opened;
                            // otherwise forwardId becomes the parameter for the topic list screen.
                            if (dataList.get(position).stat.equals("R") || dataList.get(position).stat.equals("F")) {
                                ToastUtil.showToast(context, "此圈子因违规而无法查看。如有疑问，请联系51伙伴客服QQ：100000000。\n");
                            } else {
                                if (dataList.get(position).forwardId.equals("")) {
                                    ToastUtil.showToast(context, "抱歉，主题已被删除");
                                } else {
                                    Intent i = new Intent(context, CommunityTopicListActivity.class);
                                    i.putExtras(CommunityTopicListActivity.initParam(dataList.get(position).forwardId));
                                    startActivity(i);
                                }

                            }
                        }
                    });
                } else {
                    ((ViewHolderComment) holder).frag_comment_tv_name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_personal_information), null, getResources().getDrawable(R.mipmap.ic_public_enter), null);
                    ((ViewHolderComment) holder).frag_comment_tv_name.setText("资讯");
                    ((ViewHolderComment) holder).frag_commment_type.setText("评论文章");
                    ((ViewHolderComment) holder).frag_comment_tv_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Article routing: type "01" opens the image screen with objId and
                            // commentTitle, and every other type opens the web screen.
                            if (dataList.get(position).type.equals("01")) {
                                Intent picI = new Intent(context, informationImageActivity.class);
                                picI.putExtras(informationImageActivity.initParam("", 0, dataList.get(position).objId, dataList.get(position).commentTitle));
                                startActivity(picI);
                            } else {
                                Intent intent = new Intent(context, InfromationWebNewActivity.class);
                                intent.putExtra("ActivityTitle", "评论");
                                intent.putExtra("id", dataList.get(position).objId);
                                intent.putExtra("title", dataList.get(position).commentTitle);
                                intent.putExtra("summary", dataList.get(position).summary);
                                intent.putExtra("image", dataList.get(position).image);
                                // Only type "03" supplies a url extra; other types open the web
                                // screen with id, title, summary and image alone.
                                if (dataList.get(position).type.equals("03")) {
                                    intent.putExtra("url", dataList.get(position).url);
                                } else if (dataList.get(position).type.equals("02")) {
                                }
                                startActivity(intent);
                            }
                        }
                    });
                }
                // A stat of "D" replaces the title line with a fixed message, while the content
                // and time still show the stored values.
                if (dataList.get(position).stat.equals("D")) {
                    ((ViewHolderComment) holder).frag_commment_theme.setText("抱歉,该主题已被删除");
                } else {
                    ((ViewHolderComment) holder).frag_commment_theme.setText(dataList.get(position).commentTitle);
                }
                ((ViewHolderComment) holder).frag_comment_tv_content.setText(dataList.get(position).content);
                ((ViewHolderComment) holder).frag_comment_tv_time.setText(dataList.get(position).commentTimeDesc);
                ((ViewHolderComment) holder).ll_comment_item.setTag(dataList.get(position));
                ((ViewHolderComment) holder).ll_comment_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserComment.CommentLogListBean listBean = (UserComment.CommentLogListBean) ((ViewHolderComment) holder).ll_comment_item.getTag();
                        // Status checks come before type routing, so a row with stat "C" or "D"
                        // shows a toast whatever its commentType or type.
                        if (listBean.stat.equals("C")) {//主题已被其他用户举报
                            ToastUtil.showToast(context, "很遗憾！此主题已被其他用户举报。如有疑问，请联系51伙伴客服QQ：100000000。\n");
                        } else if (listBean.stat.equals("D")) {//主题已被删除
                            ToastUtil.showToast(context, "抱歉，主题已被删除");
                        } else {
                            // Topic comments open the topic detail screen with the row's objId and
                            // topTitle plus the fixed arguments given here; article comments
                            // follow the same type routing as the name click.
                            if (listBean.commentType.equals("01")) {
                                Intent i = new Intent(context, CommunityTopicDetailActivity.class);
                                i.putExtras(CommunityTopicDetailActivity.initParam(listBean.objId, listBean.topTitle, "03", "Y"));
                                startActivity(i);
                            } else {
                                if (dataList.get(position).type.equals("01")) {
                                    Intent picI = new Intent(context, informationImageActivity.class);
                                    picI.putExtras(informationImageActivity.initParam("", 0, dataList.get(position).objId, dataList.get(position).commentTitle));
                                    startActivity(picI);
                                } else {
                                    Intent intent = new Intent(context, InfromationWebNewActivity.class);
                                    intent.putExtra("ActivityTitle", "评论");
                                    intent.putExtra("id", dataList.get(position).objId);
                                    intent.putExtra("title", dataList.get(position).commentTitle);
                                    intent.putExtra("summary", dataList.get(position).summary);
                                    intent.putExtra("image", dataList.get(position).image);
                                    if (dataList.get(position).type.equals("03")) {
                                        intent.putExtra("url", dataList.get(position).url);
                                    } else if (dataList.get(position).type.equals("02")) {
                                    }
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count always tracks dataList directly, so any change to the list must be
            // followed by a notify call before the RecyclerView next lays out.
            return dataList.size();
        }

        /**
         * Caches the six views of one item layout so that binding does not repeat findViewById;
         * the ids must exist in fragment_comment_item_list, or the fields stay null.
         */
        private class ViewHolderComment extends RecyclerView.ViewHolder {
            private final LinearLayout ll_comment_item;
            private final TextView frag_comment_tv_name;
            private final TextView frag_comment_tv_content;
            private final TextView frag_commment_type;
            private final TextView frag_commment_theme;
            private final TextView frag_comment_tv_time;

            public ViewHolderComment(View itemView) {
                super(itemView);
                ll_comment_item = (LinearLayout) itemView.findViewById(R.id.ll_comment_item);
                frag_comment_tv_name = (TextView) itemView.findViewById(R.id.frag_comment_tv_name);
                frag_comment_tv_content = (TextView) itemView.findViewById(R.id.frag_comment_tv_content);
                frag_commment_type = (TextView) itemView.findViewById(R.id.frag_commment_type);
                frag_commment_theme = (TextView) itemView.findViewById(R.id.frag_commment_theme);
                frag_comment_tv_time = (TextView) itemView.findViewById(R.id.frag_comment_tv_time);
            }
        }


    }

}
