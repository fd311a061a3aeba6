/*
 * Shows the user's collected items in a swipe-to-refresh list, fetching pages through
 * Api_queryMyCollects and binding each entry to a card with title, source, author, time,
 * thumbnails and attachment rows. requestData is the single entry point: the value "-1" reloads
 * from the start and clears dataList, while any other value is the collectId of the last loaded
 * item and appends the next page. The network callback updates the shared dataList, notifies the
 * adapter, toggles the empty placeholder and posts a code to handler so the SwipeRecyclerView
 * stops its refresh or load-more spinner. Taps on a card or on its thumbnails route by the item's
 * stat, collectType and type to a topic detail screen, an image page or a web page.
 */
package com.teldanix.ddcloud.business.activitys.fragments;

import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.WebViewActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicDetailActivity;
import com.teldanix.ddcloud.business.activitys.information.InfromationWebNewActivity;
import com.teldanix.ddcloud.business.activitys.information.informationImageActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.UserFollow;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_queryMyCollects;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.HorizontalListView;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends BaseFragment {
    /**
     * Created in initView and notified from requestData's success callback after every change to
     * dataList.
     */
    private MyFollowAdapter myFollowAdapter;
    /**
     * Backing list shared by the adapter, the load-more cursor and the empty-state check; in this
     * file it is cleared and refilled in place rather than reassigned, so the adapter keeps
     * reading the same instance.
     */
    public List<UserFollow.CollectLogListBean> dataList = new ArrayList<>();

    private SwipeRecyclerView xRecyclerView;
    /**
     * Placeholder shown instead of the list whenever dataList ends up empty after a response or a
     * failure.
     */
    private TextView image_null;

    /**
     * Uses the Handler's no-argument constructor, which binds it to the looper of the thread that
     * creates the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes sent by requestData: 1 ends a pull-to-refresh, 2 ends a load-more page, 3
            // tells the widget there are no more pages.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.fragment_follow, container, false);
        xRecyclerView = (SwipeRecyclerView) mView.findViewById(R.id.xRecycleView);
        image_null = (TextView) mView.findViewById(R.id.image_null);
        // Must run after xRecyclerView is looked up, since initView configures that widget
        // directly.
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, so returning from a detail screen replaces
        // any extra pages loaded earlier with a fresh first page.
        requestData("-1");
    }

    private void initView() {
        // The layout manager is set on the inner RecyclerView before the adapter so rows can be
        // laid out as a vertical list.
        xRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
//设置recyclerView属性
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        myFollowAdapter = new MyFollowAdapter();
        xRecyclerView.setAdapter(myFollowAdapter);


        //这里设置加载更多和刷新的监听事件
        xRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh uses the same "-1" reload value as onResume.
                requestData("-1");
            }

            @Override
            public void onLoadMore() {
                // The last loaded item's collectId is the paging cursor: if the list ends with an
                // item whose collectId is "57", the request passes "57" and its results are
                // appended. This relies on at least one item being loaded already.
                requestData(dataList.get(dataList.size() - 1).collectId);
            }
        });
        // Shows the refresh spinner at once; it stays until handler receives code 1 from the first
        // response or failure triggered by onResume.
        xRecyclerView.setRefreshing(true);//可以直接显示加载进度条
    }


    /**
     * collectId is "-1" for a full reload, otherwise the cursor of the last loaded item; it is
     * final so both callbacks can tell which kind of request they are answering.
     */
    private void requestData(final String collectId) {
        new Api_queryMyCollects(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object info) {
                Log.d("----", "FollowS: " + info.toString());
                Gson gson = new Gson();
                // Parses the string form of the response into UserFollow; collectLogList is then
                // read in either branch, so it has to be present in the response.
                UserFollow myBean = gson.fromJson(info.toString(), UserFollow.class);

                // A reload replaces the list; any other cursor means a next-page response to
                // append.
                if (collectId.equals("-1")) {
                    // Cleared before refilling so a refresh replaces rows instead of duplicating
                    // them.
                    dataList.clear();
                    for (UserFollow.CollectLogListBean tempInfo : myBean.collectLogList) {
                        dataList.add(tempInfo);
                    }
                    // Code 1 stops the refresh spinner after the replacement.
                    handler.sendEmptyMessage(1);
                } else {
                    for (UserFollow.CollectLogListBean tempInfo : myBean.collectLogList) {
                        dataList.add(tempInfo);
                    }
                    // An empty page marks the end: for example, a cursor request that returns 0
                    // items sends code 3 so the widget shows no-more instead of offering another
                    // load.
                    if (myBean.collectLogList.size() > 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
                // Runs after either branch; a full dataset notification covers both a replaced and
                // an appended list.
                myFollowAdapter.notifyDataSetChanged();

                // Empty state follows the list size after the merge: a refresh that returns 0
                // items hides the list and shows the placeholder, while an empty extra page leaves
                // earlier rows visible.
                if (dataList.size() > 0) {
                    xRecyclerView.setVisibility(View.VISIBLE);
                    image_null.setVisibility(View.GONE);
                } else {
                    image_null.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int resultCode, String errMsg) {
                Log.d("----", "errorNo: " + errMsg.toString());
                // A failure shows the placeholder only when no items are loaded. The spinner that
                // matches the request type is still stopped, so the widget does not stay stuck
                // loading.
                if (dataList.isEmpty()) {
                    image_null.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }
                if (collectId.equals("-1")) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onTokenTimeOut(boolean b) {

            }

        }, collectId).excute();
    }

    /**
     * 我的关注适配器
     */

    private class MyFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Returns the default type for every position, so all rows use the single holder created
         * in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Every row inflates the same item layout, so the instanceof check in onBindViewHolder
            // always matches holders made here.
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_follow_item_list, null);
            ViewHolderA viewHolderA = new ViewHolderA(mView);
            holder = viewHolderA;
            return holder;
        }

        /**
         * Caches the card's child views so binding does not repeat findViewById lookups on
         * recycled rows.
         */
        private class ViewHolderA extends RecyclerView.ViewHolder {
            private final TextView follow_item_title;
            private final HorizontalListView follow_item_image_list;
            private final LinearLayout follow_item_content_list;
            private final LinearLayout ll_follow_item;
            private final TextView follow_item_community_name;
            private final TextView follow_item_author_name;
            private final TextView follow_item_time;

            public ViewHolderA(View itemView) {
                super(itemView);
                follow_item_title = (TextView) itemView.findViewById(R.id.follow_item_title);
                follow_item_image_list = (HorizontalListView) itemView.findViewById(R.id.follow_item_image_list);
                follow_item_content_list = (LinearLayout) itemView.findViewById(R.id.follow_item_content_list);
                ll_follow_item = (LinearLayout) itemView.findViewById(R.id.ll_follow_item);
                follow_item_community_name = (TextView) itemView.findViewById(R.id.follow_item_community_name);
                follow_item_author_name = (TextView) itemView.findViewById(R.id.follow_item_author_name);
                follow_item_time = (TextView) itemView.findViewById(R.id.follow_item_time);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // All fields are read from dataList at the bound position; the click listeners below
            // read dataList again at click time, so they see whatever item then sits at that
            // index.
            if (holder instanceof ViewHolderA) {
                if (dataList.get(position).content != null) {
                    ((ViewHolderA) holder).follow_item_title.setText(dataList.get(position).content);
                }
                ((ViewHolderA) holder).follow_item_title.setText(dataList.get(position).content);
                ((ViewHolderA) holder).follow_item_community_name.setText(dataList.get(position).lowerLeft);
                ((ViewHolderA) holder).follow_item_author_name.setText(dataList.get(position).lowerLeftRight);
                ((ViewHolderA) holder).follow_item_time.setText(dataList.get(position).collectTimeDesc);
                // The thumbnail strip appears only for a non-empty picList. Its tag stores the
                // bean for the thumbnail click handler, and its height is a third of
                // Util.getScreenInfo(true, ...) minus 50, so a value of 1080 gives 310.
                if (dataList.get(position).picList != null && dataList.get(position).picList.size() > 0) {
                    ((ViewHolderA) holder).follow_item_image_list.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).follow_item_image_list.setTag(dataList.get(position));
                    ((ViewHolderA) holder).follow_item_image_list.setAdapter(new myPhotoAdapter((ArrayList<String>) dataList.get(position).picList));
                    ((ViewHolderA) holder).follow_item_image_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util
                            .getScreenInfo(
                                    true, getActivity()) / 3 - 50));

                } else {
                    ((ViewHolderA) holder).follow_item_image_list.setVisibility(View.GONE);
                }
                // Rebuilds the attachment rows for this item; setupOtherContent also resets the
                // container's visibility, so a recycled row does not keep an earlier item's state.
                setupOtherContent(((ViewHolderA) holder).follow_item_content_list, dataList.get(position));

                // Runs after the title, thumbnails and attachments are set, so a deleted item
                // ("C") overrides the title with the deleted-topic text and hides both the
                // attachments and the thumbnails.
                if (dataList.get(position).stat.equals("C")) {
                    ((ViewHolderA) holder).follow_item_title.setText("抱歉，该主题已被删除");
                    ((ViewHolderA) holder).follow_item_content_list.setVisibility(View.GONE);
                    ((ViewHolderA) holder).follow_item_image_list.setVisibility(View.GONE);
                }


                ((ViewHolderA) holder).ll_follow_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order matters: stat is checked first, so reported ("F") and deleted
                        // ("C") items only show a toast and never open a screen, even if their
                        // collectType or type would match later branches.
                        if (dataList.get(position).stat.equals("F")) {
                            ToastUtil.showToast(getActivity(), "很遗憾！此主题已被其他用户举报。如有疑问，请联系示例客服QQ：10000000。\n");
                        } else if(dataList.get(position).stat.equals("C")){
                            ToastUtil.showToast(getActivity(), "抱歉，主题已被删除");

                        } else if (dataList.get(position).collectType.equals("01")) {
                            Intent i = new Intent(getActivity(), CommunityTopicDetailActivity.class);
                            // collectType "01" opens the community topic detail with the item's
                            // objId and lowerLeft; this check comes before type, so it wins when
                            // both fields are "01".
                            i.putExtras(CommunityTopicDetailActivity.initParam(dataList.get(position).objId, dataList.get(position).lowerLeft,"03", "Y"));
                            startActivity(i);
                        } else if (dataList.get(position).type.equals("01")) {
                            Intent i = new Intent(getActivity(), informationImageActivity.class);
                            i.putExtras(informationImageActivity.initParam("", 0, dataList.get(position).objId,
                                    dataList.get(position).remark));
                            startActivity(i);
                        } else {
                            // Fallback for every other type: a web page opened with objId, remark
                            // as the title, summary and image as extras.
                            Intent ITemp = new Intent(getActivity(), InfromationWebNewActivity.class);
                            ITemp.putExtra("ActivityTitle", "关注");
                            ITemp.putExtra("id", dataList.get(position).objId);
                            ITemp.putExtra("title", dataList.get(position).remark);
                            ITemp.putExtra("summary", dataList.get(position).summary);
                            ITemp.putExtra("image", dataList.get(position).image);
                            // Only type "03" adds a url extra; the "02" branch adds nothing, so
                            // for "02" and any other value the activity receives no url.
                            if (dataList.get(position).type.equals("03")) {
                                ITemp.putExtra("url", dataList.get(position).url);
                            } else if (dataList.get(position).type.equals("02")) {
                            }
                            startActivity(ITemp);
                        }
                    }
                });
                ((ViewHolderA) holder).follow_item_image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The position parameter here is the thumbnail index and hides the outer
                        // row position; the bean comes from the tag set on the strip during
                        // binding, so every thumbnail of a card routes the same way.
                        UserFollow.CollectLogListBean listBean = (UserFollow.CollectLogListBean) parent.getTag();
                        // Checks only stat "F" before routing by collectType and then type, in the
                        // same order as the card click.
                        if (listBean.stat.equals("F")) {
                            ToastUtil.showToast(getActivity(), "很遗憾！此主题已被其他用户举报。如有疑问，请联系示例客服QQ：10000000。\n");
                        } else if (listBean.collectType.equals("01")) {
                            Intent i = new Intent(getActivity(), CommunityTopicDetailActivity.class);
                            i.putExtras(CommunityTopicDetailActivity.initParam(listBean.objId, listBean.lowerLeft, "03","Y"));
                            startActivity(i);
                        } else if (listBean.type.equals("01")) {
                            Intent i = new Intent(getActivity(), informationImageActivity.class);
                            i.putExtras(informationImageActivity.initParam("", 0, listBean.objId,
                                    listBean.remark));
                            startActivity(i);

                        } else {
                            Intent ITemp = new Intent(getActivity(), InfromationWebNewActivity.class);
                            ITemp.putExtra("ActivityTitle", "关注");
                            ITemp.putExtra("id", listBean.objId);
                            ITemp.putExtra("title", listBean.remark);
                            ITemp.putExtra("summary", listBean.summary);
                            ITemp.putExtra("image", listBean.image);
                            if (listBean.type.equals("03")) {
                                ITemp.putExtra("url", listBean.url);
                            } else if (listBean.type.equals("02")) {
                            }
                            startActivity(ITemp);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Row count follows dataList directly, so every change to it must be followed by a
            // notify call, as requestData does.
            return dataList.size();
        }
    }

    private void setupOtherContent(final LinearLayout llContainer, final UserFollow.CollectLogListBean info) {
        // The container belongs to a recycled holder, so old rows are removed first; without this,
        // rows from earlier bound items would pile up.
        llContainer.removeAllViews();
        // The container is hidden only when all six lists are empty; a single entry in any of them
        // shows it. Each list must be non-null, since size() is called on all six.
        if (info.fileList.size() <= 0 && info.voteList.size() <= 0 && info.todoList.size() <= 0 &&
                info.locationList.size() <= 0 &&
                info.scheduleList.size() <= 0 && info.urlList.size() <= 0) {
            llContainer.setVisibility(View.GONE);
        } else {
            llContainer.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < info.urlList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R
                    .id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_right);
            // The icon depends on whether the link contains a fixed address: a match gets the news
            // icon, any other URL the generic link icon.
            if (info.urlList.get(i).url.contains("http://i.sample-host.example")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.share_news);
            } else {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.post_link);
            }
            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            tv_item_community_topic_other_content_bottom.setText(info.urlList.get(i).urlName);
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color
                    .ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
            // The tag carries this row's UrlInfoVO, so the click handler reads its own entry from
            // the clicked view instead of the loop index.
            view.setTag(info.urlList.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserFollow.CollectLogListBean.UrlInfoVO info = (UserFollow.CollectLogListBean.UrlInfoVO) v
                            .getTag();
                    // Opens the link in WebViewActivity, using urlName as its title.
                    Intent voteI = new Intent(getActivity(), WebViewActivity.class);
                    voteI.putExtras(WebViewActivity.initParam(info.url, info.urlName));
                    startActivity(voteI);
                }
            });
        }
        // Vote rows show the vote title on top and the number of voters below, and have no click
        // handler.
        for (int i = 0; i < info.voteList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R
                    .id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_box);
            tv_item_community_topic_other_content_bottom.setText("投票  " +
                    info.voteList.get(i).voteNum +
                    "人已投");
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color
                    .ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_top.setText(info.voteList.get(i).voteTitle);
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color
                    .ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        // File rows show only the file name, with an icon chosen from its extension.
        for (int i = 0; i < info.fileList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R
                    .id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_right);

            // The extension is compared to strings with a leading dot, so a name like "report.pdf"
            // matches only if getExtensionFromPath returns ".pdf". Pairs doc/docx, xls/xlsx and
            // ppt/pptx share an icon; pdf, rar and zip each have one, and anything else gets the
            // unknown-document icon.
            if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".doc") || com.teldanix.ddcloud
                    .business.common.Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".docx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_doc);
            } else if (com.teldanix.ddcloud.business.common.Util.getExtensionFromPath(info.fileList.get(i)
                    .fileName).equals(".xls") || com.teldanix.ddcloud.business.common.Util.getExtensionFromPath
                    (info.fileList.get(i).fileName).equals(".xlsx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_xls);
            } else if (com.teldanix.ddcloud.business.common.Util.getExtensionFromPath(info.fileList.get(i)
                    .fileName).equals(".ppt") || com.teldanix.ddcloud.business.common.Util.getExtensionFromPath
                    (info.fileList.get(i).fileName).equals(".pptx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_ppt);
            } else if (com.teldanix.ddcloud.business.common.Util.getExtensionFromPath(info.fileList.get(i)
                    .fileName).equals(".pdf")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_pdf);
            } else if (com.teldanix.ddcloud.business.common.Util.getExtensionFromPath(info.fileList.get(i)
                    .fileName).equals(".rar")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_rar);
            } else if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".zip")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_zip);
            } else {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_unknown);
            }
            tv_item_community_topic_other_content_top.setText(info.fileList.get(i).fileName);
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color
                    .ddcloud_color_272727));
            tv_item_community_topic_other_content_bottom.setVisibility(View.GONE);
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        for (int i = 0; i < info.todoList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R
                    .id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_todo);
            tv_item_community_topic_other_content_bottom.setText("任务清单  已完成" +
                    info.todoList.get(i).todoNum +
                    "项/共" +
                    info.todoList.get(i).totalNum +
                    "项");
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color
                    .ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_top.setText(info.todoList.get(i).todoTitle);
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color
                    .ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        // Location rows hide the top line and show only the location name below.
        for (int i = 0; i < info.locationList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R
                    .id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_right);
            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_location);
            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            tv_item_community_topic_other_content_bottom.setText(info.locationList.get(i).locationName);
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color
                    .ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        // Schedule rows put the name on top and the time below in the lighter color.
        for (int i = 0; i < info.scheduleList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R
                    .id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id
                    .tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_date);
            tv_item_community_topic_other_content_top.setText(info.scheduleList.get(i).scheduleName);
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color
                    .ddcloud_color_272727));
            tv_item_community_topic_other_content_bottom.setText(info.scheduleList.get(i).scheduleTime);
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color
                    .ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
    }

    /**
     * Feeds the horizontal thumbnail strip, one view per image URL in picList; a new instance is
     * created on every bind.
     */
    private class myPhotoAdapter extends BaseAdapter {
        ArrayList<String> images;

        public myPhotoAdapter(ArrayList<String> titleImages) {
            images = titleImages;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Standard convertView reuse: the ViewHolder is stored as the view's tag on first inflate
         * and read back afterwards.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout
                        .item_activity_community_create_set_cover, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The check-mark view comes with the shared cover layout and is hidden on every bind,
            // since thumbnails here are not selectable.
            holder.ivCheck.setVisibility(View.GONE);
            holder.iv.setTag(images.get(position));
            // Tags the ImageView with its URL before loading, so the view always carries the
            // address of the image it is meant to show.
            BaseApplication.displayImageByImageLoader(images.get(position), holder.iv);
            // Thumbnails are square with a side of a quarter of Util.getScreenInfo(true, ...); a
            // value of 1080 gives 270 by 270.
            holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(com.teldanix.ddcloud.business.common.Util.getScreenInfo
                    (true, getActivity()) / 4,
                    com.teldanix.ddcloud.business.common.Util.getScreenInfo
                            (true, getActivity()) / 4));
            return convertView;
        }

        /**
         * Holds the thumbnail and check-mark views for one reused cell.
         */
        class ViewHolder {
            ImageView iv, ivCheck;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
