/*
 * Loads a list of comments through Api_queryMyComments and shows them in a pull-to-refresh,
 * load-more list, opening the commented item when a row is tapped. Each load goes through
 * requestData, which parses the JSON reply with Gson into UserComment, replaces or extends the
 * shared dataList, notifies the adapter and switches between the list and the empty-state view.
 * The end of the swipe widget's refresh or load-more state is posted through the handler as
 * message codes 1, 2 and 3. The adapter and its click listeners read dataList directly, so that
 * list is the single source of rows.
 */
package com.teldanix.ddcloud.business.activitys.fragments;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicDetailActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicListActivity;
import com.teldanix.ddcloud.business.activitys.information.InfromationWebNewActivity;
import com.teldanix.ddcloud.business.activitys.information.informationImageActivity;
import com.teldanix.ddcloud.business.bean.UserComment;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_queryMyComments;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment {
    private SwipeRecyclerView xRecyclerView;
    /**
     * Last parsed reply; only its commentLogList is used, and only inside onSuccess.
     */
    private UserComment userComment;
    /**
     * Rows shown by the adapter: cleared and refilled on a first-page load, appended to on a
     * load-more, and read by position in the click listeners.
     */
    private List<UserComment.CommentLogListBean> dataList = new ArrayList<>();
    private MyCommentAdapter myCommentAdapter;
    /**
     * Empty-state view, shown instead of the list when dataList is empty after a load, or when a
     * load fails while nothing is shown.
     */
    private TextView image_null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        xRecyclerView = (SwipeRecyclerView) view.findViewById(R.id.comment_recycleView);
        image_null = (TextView) view.findViewById(R.id.image_null);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every return to the foreground reloads the first page, so rows appended by earlier
        // load-more calls are replaced by a fresh first page.
        requestData("-1");
    }

    private void initView() {
        xRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        myCommentAdapter = new MyCommentAdapter();
        xRecyclerView.setAdapter(myCommentAdapter);
        xRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                requestData("-1");
            }

            @Override
            public void onLoadMore() {
                // The id of the last row held is the paging cursor: with rows ending at commentId
                // "57", requestData("57") is called and the page it returns is appended.
                requestData(dataList.get(dataList.size() - 1).commentId);
            }
        });
        // Puts the widget into its refreshing state for the first load; the request made in
        // onResume ends that state with message 1.
        xRecyclerView.setRefreshing(true);
    }

    // "-1" requests the first page; otherwise loads comments after the given id
    private void requestData(final String commentId) {
        new Api_queryMyComments(new NetworkTaskListner() {

            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // The reply is turned into text with toString and parsed as a whole;
                // commentLogList holds the rows of this page.
                userComment = gson.fromJson(result.toString(), UserComment.class);

                // "-1" marks a first-page or refresh request, so the list is replaced rather than
                // appended and message 1 ends the refresh state.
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
                    // An empty page on load-more means there are no further rows, so message 3
                    // switches the widget to its no-more state; otherwise message 2 only ends the
                    // loading indicator.
                    if (userComment.commentLogList.size() > 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
                // Notified after both branches, so the adapter holds the new contents before
                // visibility is chosen.
                myCommentAdapter.notifyDataSetChanged();
                // Visibility follows the whole list, not the page: a load-more that returns zero
                // rows keeps the list visible when earlier rows exist.
                if(dataList.size()>0){
                    xRecyclerView.setVisibility(View.VISIBLE);
                    image_null.setVisibility(View.GONE);
                }else {
                    image_null.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                // A failure leaves dataList untouched; the empty view is shown only when there is
                // nothing to display.
                if (dataList.isEmpty()) {
                    image_null.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }
                // Uses the same message as success for each request kind, so the widget always
                // leaves its refreshing or loading state; a failed load-more never sends 3.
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
     * Message codes: 1 ends a refresh, 2 ends a load-more, 3 signals that no more rows exist.
     * Built without a Looper argument, so it binds to the thread that constructs the fragment.
     */
    Handler handler = new Handler() {
        @Override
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
                    xRecyclerView.onNoMore("");
                    break;
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Has a single view type: every row is a ViewHolderComment, and the adapter position indexes
     * dataList directly.
     */
    private class MyCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the layout_ attributes on the row's root element in the XML are
            // not applied.
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_comment_item_list, null);
            ViewHolderComment viewHolder = new ViewHolderComment(mView);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolderComment) {
                // A commentType of "01" shows topTitle and links the name to
                // CommunityTopicListActivity by forwardId; every other value takes the article
                // branch below.
                if (dataList.get(position).commentType.equals("01")) {
                    ((ViewHolderComment) holder).frag_comment_tv_name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_personal_id), null, getResources().getDrawable(R.mipmap.ic_public_enter), null);
                    ((ViewHolderComment) holder).frag_comment_tv_name.setText(dataList.get(position).topTitle);
                    ((ViewHolderComment) holder).frag_commment_type.setText("评论主题");

                    ((ViewHolderComment) holder).frag_commment_type.setTag(dataList.get(position));
                    ((ViewHolderComment) holder).frag_comment_tv_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            UserComment.CommentLogListBean tag = (UserComment.CommentLogListBean) ((ViewHolderComment) holder).frag_comment_tv_name.getTag();
                            // A stat of "R" or "F" blocks navigation with a toast; an empty
                            // forwardId also blocks it, with a different toast.
                            if (dataList.get(position).stat.equals("R") || dataList.get(position).stat.equals("F")) {
                                ToastUtil.showToast(getActivity(), "此圈子因违规而无法查看。如有疑问，请联系示例平台客服QQ：10000000。\n");
                            } else {
                                if (dataList.get(position).forwardId.equals("")) {
                                    ToastUtil.showToast(getActivity(), "抱歉，主题已被删除");
                                } else {
                                    Intent i = new Intent(getActivity(), CommunityTopicListActivity.class);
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
                            // An article type of "01" opens the image viewer with objId and
                            // commentTitle; any other type opens the web page activity, which
                            // receives a url extra only when type is "03".
                            if (dataList.get(position).type.equals("01")){
                                Intent picI = new Intent(getActivity(), informationImageActivity.class);
                                picI.putExtras(informationImageActivity.initParam("", 0, dataList.get(position).objId,dataList.get(position).commentTitle));
                                startActivity(picI);
                            }else {
                                Intent intent = new Intent(getActivity(), InfromationWebNewActivity.class);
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
                    });
                }

                // A stat of "D" replaces the title line with a fixed message instead of
                // commentTitle.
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
                        // Reads the bean stored as the row's tag, which is set just above from the
                        // same position, so it matches the data bound to this row.
                        UserComment.CommentLogListBean listBean = (UserComment.CommentLogListBean) ((ViewHolderComment) holder).ll_comment_item.getTag();
                        // A tap on the whole row checks stat first: "C" and "D" show toasts and
                        // stop; otherwise a commentType of "01" opens the topic detail for objId,
                        // and other types repeat the article routing used by the name tap.
                        if (listBean.stat.equals("C")) {
                            ToastUtil.showToast(getActivity(), "很遗憾！此主题已被其他用户举报。如有疑问，请联系示例平台客服QQ：10000000。\n");
                        } else if (listBean.stat.equals("D")) {
                            ToastUtil.showToast(getActivity(), "抱歉，主题已被删除");
                        } else {
                            if (listBean.commentType.equals("01")) {
                                Intent i = new Intent(getActivity(), CommunityTopicDetailActivity.class);
                                // The fixed "03" and "Y" arguments are passed unchanged to
                                // CommunityTopicDetailActivity.initParam along with the row's
                                // objId and topTitle.
                                i.putExtras(CommunityTopicDetailActivity.initParam(listBean.objId, listBean.topTitle, "03", "Y"));
                                startActivity(i);
                            } else {
                                if (dataList.get(position).type.equals("01")){
                                    Intent picI = new Intent(getActivity(), informationImageActivity.class);
                                    picI.putExtras(informationImageActivity.initParam("", 0, dataList.get(position).objId,dataList.get(position).commentTitle));
                                    startActivity(picI);
                                }else {
                                    Intent intent = new Intent(getActivity(), InfromationWebNewActivity.class);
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
            // The row count tracks dataList, so any change to that list needs
            // notifyDataSetChanged, as onSuccess does, before the view reflects it.
            return dataList.size();
        }


        /**
         * Caches the six views of one row so that each bind reuses them without further
         * findViewById lookups.
         */
        private class ViewHolderComment extends RecyclerView.ViewHolder {
            private final TextView frag_comment_tv_name;
            private final TextView frag_comment_tv_content;
            private final TextView frag_commment_theme;
            private final TextView frag_comment_tv_time;
            private final LinearLayout ll_comment_item;
            private final TextView frag_commment_type;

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
