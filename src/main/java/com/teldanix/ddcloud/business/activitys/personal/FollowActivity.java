/*
 * Shows the signed-in user's followed items as a paged, pull-to-refresh list and opens each item
 * in a screen chosen by its type codes. requestData fetches one page through Api_queryMyCollects,
 * parses the JSON with Gson into UserFollow, and either replaces or extends the shared dataList
 * that MyFollowAdapter reads by position. The Handler then stops the refresh or load-more spinner
 * of the SwipeRecyclerView, or marks the end of the list. Each row shows text fields, an optional
 * thumbnail strip backed by myPhotoAdapter, and an attachment area that setupOtherContent rebuilds
 * on every bind.
 */
package com.teldanix.ddcloud.business.activitys.personal;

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
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.UserFollow;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_queryMyCollects;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.HorizontalListView;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注
 */
public class FollowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Placeholder shown instead of the list whenever dataList is empty after a load or any request
     * fails.
     */
    private TextView image_null;
    private ImageView tf_common_back;
    private TextView tf_common_title;

    /**
     * Wrapper that owns both the inner RecyclerView and the refresh/load-more indicators, which
     * the Handler later stops.
     */
    private SwipeRecyclerView xRecyclerView;

    /**
     * Single backing store for the adapter; requestData is its only writer, replacing it on
     * refresh and appending to it on load-more, so adapter positions index straight into it.
     */
    public List<UserFollow.CollectLogListBean> dataList = new ArrayList<>();

    /**
     * Created once in initView and reused; each data change is announced to it with
     * notifyDataSetChanged.
     */
    private MyFollowAdapter myFollowAdapter;

    /**
     * Views must be looked up before initView runs, because initView dereferences every one of
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_follow);


        // These casts rely on the layout fragment_follow declaring these ids with these widget
        // types; a mismatch fails here at startup.
        xRecyclerView = (SwipeRecyclerView) findViewById(R.id.xRecycleView);
        image_null = (TextView) findViewById(R.id.image_null);
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        initView();
    }

    /**
     * Reloads the first page every time the screen becomes visible again, so returning from a
     * detail screen shows a fresh list from the top.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The cursor "-1" means first page: on success the list is cleared and refilled rather
        // than appended to.
        requestData("-1");
        MobclickAgent.onPageStart("FollowActivity");
    }

    /**
     * Ends the analytics page session opened in onResume; the two calls share the page name
     * string, which must match for the session to pair up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onPageEnd("FollowActivity");
    }

    /**
     * Sets up the title bar and wires the list to its adapter and its refresh/load-more callbacks;
     * it has to run after the view lookups in onCreate.
     */
    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("关注");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        // Layout manager and animator go on the inner RecyclerView, while the adapter and
        // listeners go on the wrapper.
        xRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        myFollowAdapter = new MyFollowAdapter();
        xRecyclerView.setAdapter(myFollowAdapter);
        // Pull-to-refresh restarts paging at the "-1" cursor, while load-more passes the collectId
        // of the last row already held, so the server continues after that item.
        xRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                requestData("-1");
            }

            @Override
            public void onLoadMore() {
                // Uses the last element as the paging cursor; with 20 rows held, this sends
                // dataList.get(19).collectId.
                requestData(dataList.get(dataList.size() - 1).collectId);
            }
        });
        // Shows the refresh spinner right away; onResume's request will later stop it through
        // Handler message 1.
        xRecyclerView.setRefreshing(true);
    }

    /**
     * Loads one page of followed items; collectId is either "-1" for the first page or the id of
     * the last item held, and the callbacks use it to decide between replacing and appending and
     * which spinner to stop.
     */
    private void requestData(final String collectId) {
        new Api_queryMyCollects(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                // Logs the raw response body before parsing.
                Log.d("----", "FollowS: " + result.toString());
                Gson gson = new Gson();
                // The response's string form is parsed as JSON; collectLogList is then read
                // without a null check, so the payload is expected to contain that list.
                UserFollow userFollow = gson.fromJson(result.toString(), UserFollow.class);
                // First-page branch: clearing before filling keeps a refresh from duplicating the
                // rows already shown.
                if (collectId.equals("-1")) {
                    dataList.clear();
                    for (UserFollow.CollectLogListBean collectLogListBean : userFollow.collectLogList
                            ) {
                        dataList.add(collectLogListBean);
                    }
                    // Message 1 ends the pull-to-refresh animation.
                    handler.sendEmptyMessage(1);
                } else {
                    for (UserFollow.CollectLogListBean collectLogListBean : userFollow.collectLogList
                            ) {
                        dataList.add(collectLogListBean);
                    }
                    // An empty appended page means the server has no more items, so message 3
                    // shows the end-of-list state instead of just stopping the spinner (message
                    // 2).
                    if (userFollow.collectLogList.size() > 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }

                // Called only after the list has been mutated, so the adapter never binds against
                // a stale size.
                myFollowAdapter.notifyDataSetChanged();
                // Switches between the list and the empty placeholder from the total held, not
                // from this page; a later empty page keeps the earlier rows visible.
                if (dataList.size()>0) {
                    xRecyclerView.setVisibility(View.VISIBLE);
                    image_null.setVisibility(View.GONE);
                }
                else {
                    image_null.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }
            }

            // On failure the empty placeholder replaces the list, and the indicator matching the
            // request kind is stopped so it does not spin forever.
            @Override
            public void onFail(int errorNo, String info) {
                Log.d("----", "errorNo: " + info.toString());
                image_null.setVisibility(View.VISIBLE);
                xRecyclerView.setVisibility(View.GONE);
                // Refresh failures end the refresh animation, while load-more failures only stop
                // the load-more footer and leave the end-of-list state unset, so the user can try
                // again.
                if (collectId.equals("-1")) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }

            }

            // Token expiry is received but triggers no UI change here, so any spinner started for
            // this request keeps running.
            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, collectId).excute();
    }

    /**
     * Created as a field initializer while the activity is constructed on the main thread, so its
     * messages are handled on the main looper where touching the list widget is allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 completes a refresh, 2 stops a load-more, 3 marks that no more
            // pages exist; other codes are ignored.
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

    /**
     * Only the title bar's back button is registered with this listener, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
        }
    }

    /**
     * Rebuilds one row's attachment area from scratch as a vertical run of small rows in a fixed
     * order: links, votes, files, to-dos, locations, then schedules. Every one of the six lists is
     * read with size() without a null check, so the parsed bean must carry all of them.
     */
    private void setupOtherContent(LinearLayout llContainer, final UserFollow.CollectLogListBean info) {
        // Views from an earlier bind must go, because a recycled row holder arrives with another
        // item's attachments still attached.
        llContainer.removeAllViews();

        // The whole container is hidden only when all six lists are empty; one entry in any of
        // them makes it visible.
        if (info.fileList.size() <= 0 && info.voteList.size() <= 0 && info.todoList.size() <= 0 && info.locationList.size() <= 0 && info.scheduleList.size() <= 0 && info.urlList.size() <= 0) {
            llContainer.setVisibility(View.GONE);
        } else {
            llContainer.setVisibility(View.VISIBLE);
        }

        // Link rows hide the top text and the right label and show the link name as the single
        // line of text.
        for (int i = 0; i < info.urlList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            // The icon depends only on whether the link text contains that fixed prefix; any other
            // link gets the generic link icon.
            if (info.urlList.get(i).url.contains("http://i.partner.example"))
                iv_item_community_topic_other_content.setImageResource(R.mipmap.share_news);
            else
                iv_item_community_topic_other_content.setImageResource(R.mipmap.post_link);

            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            tv_item_community_topic_other_content_bottom.setText(info.urlList.get(i).urlName);
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
            // The link bean is stored on the row so the shared click listener reads the url and
            // name from the clicked view rather than from the loop index.
            view.setTag(info.urlList.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the link in the in-app web screen, passing the stored url and its
                    // display name.
                    UserFollow.CollectLogListBean.UrlInfoVO info = (UserFollow.CollectLogListBean.UrlInfoVO) v.getTag();
                    Intent voteI = new Intent(context, WebViewActivity.class);
                    voteI.putExtras(WebViewActivity.initParam(info.url, info.urlName));
                    startActivity(voteI);
                }
            });
        }
        // Vote rows show the title on top and the vote count beneath; e.g. voteNum 12 yields "投票
        // 12人已投". These rows get no click handler.
        for (int i = 0; i < info.voteList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_box);
            // voteNum is joined into the text as is; whatever form the bean holds is printed
            // verbatim.
            tv_item_community_topic_other_content_bottom.setText("投票  " + info.voteList.get(i).voteNum + "人已投");
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_top.setText(info.voteList.get(i).voteTitle);
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        // File rows show only the file name, with an icon chosen from its extension.
        for (int i = 0; i < info.fileList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            // The extension returned by Util.getExtensionFromPath is compared with exact equals
            // against dotted suffixes; ".docx" picks the doc icon, while anything not listed,
            // including a differently cased suffix, falls through to the unknown-document icon.
            if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".doc") || Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".docx"))
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_doc);
            else if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".xls") || Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".xlsx"))
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_xls);
            else if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".ppt") || Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".pptx"))
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_ppt);
            else if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".pdf"))
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_pdf);
            else if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".rar"))
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_rar);
            else if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".zip"))
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_zip);
            else
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_unknown);

            // The full file name is the only visible text; the bottom and right labels are hidden.
            tv_item_community_topic_other_content_top.setText(info.fileList.get(i).fileName);
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_bottom.setVisibility(View.GONE);
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        for (int i = 0; i < info.todoList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_todo);
            tv_item_community_topic_other_content_bottom.setText("任务清单  已完成" + info.todoList.get(i).todoNum + "项/共" + info.todoList.get(i).totalNum + "项");
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_top.setText(info.todoList.get(i).todoTitle);
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        // Location rows, like link rows, hide the top text and show the location name alone on the
        // bottom line.
        for (int i = 0; i < info.locationList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_location);
            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            tv_item_community_topic_other_content_bottom.setText(info.locationList.get(i).locationName);
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        // Schedule rows show the name on top and the schedule time string as received underneath,
        // with no formatting.
        for (int i = 0; i < info.scheduleList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_date);
            tv_item_community_topic_other_content_top.setText(info.scheduleList.get(i).scheduleName);
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_bottom.setText(info.scheduleList.get(i).scheduleTime);
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
    }

    /**
     * Backs the horizontal thumbnail strip of one row; it holds the picture list handed to it and
     * recycles cell views through a ViewHolder kept in the view's tag.
     */
    private class myPhotoAdapter extends BaseAdapter {
        ArrayList<String> images;

        public myPhotoAdapter(ArrayList<String> images) {
            this.images = images;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated only when no recycled view is offered; otherwise its holder
            // is read back from the tag set at creation.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_activity_community_create_set_cover, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cover layout includes a check-mark overlay that this list never uses, so it is
            // hidden on every bind.
            holder.ivCheck.setVisibility(View.GONE);
            // The image view is tagged with its URL before loading starts, which ties a recycled
            // view to the picture it currently represents.
            holder.iv.setTag(images.get(position));
            BaseApplication.displayImageByImageLoader(images.get(position), holder.iv);
            // Each thumbnail is a square a quarter of the value Util.getScreenInfo(true, context)
            // returns; for 1080 that is 270 by 270.
            holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(Util.getScreenInfo(true, context) / 4, Util.getScreenInfo(true, context) / 4));
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            ImageView ivCheck;
        }
    }
    /**
     * Binds dataList entries to rows of a single layout; item count and every position lookup read
     * dataList directly, so the list must be changed only together with notifyDataSetChanged.
     */
    private class MyFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Only one row type exists, so viewType is ignored and every row uses ViewHolderA.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row's root layout parameters from XML are not
            // applied against the RecyclerView.
            View mView = LayoutInflater.from(context).inflate(R.layout.fragment_follow_item_list, null);
            ViewHolderA holderA = new ViewHolderA(mView);
            return holderA;
        }

        /**
         * Fills the text fields, the optional thumbnail strip and the attachment area, then
         * applies the deleted-state override and attaches click handlers that capture this
         * position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolderA) {
                if (dataList.get(position).content != null) {
                    ((ViewHolderA) holder).follow_item_title.setText(dataList.get(position).content);
                }
                ((ViewHolderA) holder).follow_item_title.setText(dataList.get(position).content);
                ((ViewHolderA) holder).follow_item_community_name.setText(dataList.get(position).lowerLeft);
                ((ViewHolderA) holder).follow_item_author_name.setText(dataList.get(position).lowerLeftRight);
                ((ViewHolderA) holder).follow_item_time.setText(dataList.get(position).collectTimeDesc);
                // The strip is shown only for a non-null, non-empty picList; its height is the
                // screen value over three minus 50, so 1080 gives 310. The bean is set as the
                // strip's tag for the image click handler.
                if (dataList.get(position).picList != null && dataList.get(position).picList.size() > 0) {
                    ((ViewHolderA) holder).follow_item_image_list.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).follow_item_image_list.setTag(dataList.get(position));
                    ((ViewHolderA) holder).follow_item_image_list.setAdapter(new myPhotoAdapter((ArrayList<String>) dataList.get(position).picList));
                    ((ViewHolderA) holder).follow_item_image_list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,Util.getScreenInfo(true, context)/3-50));
                } else {
                    ((ViewHolderA) holder).follow_item_image_list.setVisibility(View.GONE);
                }

                // Runs before the deleted-state check so that a deleted item can then hide the
                // attachment area that was just built.
                setupOtherContent(((ViewHolderA) holder).follow_item_content_list, dataList.get(position));
                // For stat "C" the title is replaced with a deleted notice and both the strip and
                // the attachments are hidden, whatever the item holds.
                if (dataList.get(position).stat.equals("C")){
                    ((ViewHolderA) holder).follow_item_title.setText("抱歉，该主题已被删除");
                    ((ViewHolderA) holder).follow_item_content_list.setVisibility(View.GONE);
                    ((ViewHolderA) holder).follow_item_image_list.setVisibility(View.GONE);
                }

                ((ViewHolderA) holder).ll_follow_item.setOnClickListener(new View.OnClickListener() {
                    // Routing order matters: status checks come first, so a reported ("F") or
                    // deleted ("C") item only shows a toast and never opens a screen, even if its
                    // type codes would.
                    @Override
                    public void onClick(View view) {
                        if (dataList.get(position).stat.equals("F")) {
                            ToastUtil.showToast(context, "很遗憾！此主题已被其他用户举报。如有疑问，请联系示例客服QQ：123456789。\n");
                        } else if (dataList.get(position).stat.equals("C")) {
                            ToastUtil.showToast(context, "抱歉，主题已被删除");
                        } else if (dataList.get(position).collectType.equals("01")) {
                            Intent i = new Intent(context, CommunityTopicDetailActivity.class);
                            i.putExtras(CommunityTopicDetailActivity.initParam(dataList.get(position).objId, dataList.get(position).lowerLeft, "03", "Y"));
                            startActivity(i);
                        } else if (dataList.get(position).type.equals("01")) {
                            //相册点击事件
                            Intent picI = new Intent(context, informationImageActivity.class);
                            // The album screen receives objId here. The thumbnail click path below
                            // passes objId in the same argument.
                            picI.putExtras(informationImageActivity.initParam("", 0, dataList.get(position).objId, dataList.get(position).remark));
                            // type "01" opens the album viewer with the item's objId and remark.
                            startActivity(picI);
                        } else {
                            // Every remaining item opens the information web screen with id,
                            // title, summary and image extras.
                            Intent intent = new Intent(context, InfromationWebNewActivity.class);
                            intent.putExtra("ActivityTitle", "关注");
                            intent.putExtra("id", dataList.get(position).objId);
                            intent.putExtra("title", dataList.get(position).remark);
                            intent.putExtra("summary", dataList.get(position).summary);
                            intent.putExtra("image", dataList.get(position).image);
                            // Only type "03" adds a url extra; type "02" and any other value send
                            // no url.
                            if (dataList.get(position).type.equals("03")) {
                                intent.putExtra("url", dataList.get(position).url);
                            } else if (dataList.get(position).type.equals("02")) {
                            }
                            startActivity(intent);
                        }
                    }
                });

                ((ViewHolderA) holder).follow_item_image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // Tapping a thumbnail follows the same routing as tapping the row, except that
                    // a deleted ("C") item gets no toast and is routed by its type codes.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int imagePosition, long id) {
                        // The bean comes from the strip's tag, set during bind, and supplies the
                        // status check and the topic screen extras; the other branches read
                        // dataList at the captured position.
                        UserFollow.CollectLogListBean info = (UserFollow.CollectLogListBean) parent.getTag();
                        if (info.stat.equals("F")) {
                            ToastUtil.showToast(context, "很遗憾！此主题已被其他用户举报。如有疑问，请联系示例客服QQ：123456789。\n");
                        } else if (dataList.get(position).collectType.equals("01")) {
                            Intent i = new Intent(context, CommunityTopicDetailActivity.class);
                            i.putExtras(CommunityTopicDetailActivity.initParam(info.objId, info.lowerLeft, "03", "Y"));
                            startActivity(i);
                        } else if (dataList.get(position).type.equals("01")) {
                            //相册点击事件
                            Intent picI = new Intent(context, informationImageActivity.class);
                            // Same album launch as the row click, using the captured position.
                            picI.putExtras(informationImageActivity.initParam("", 0, dataList.get(position).objId, dataList.get(position).remark));
                            startActivity(picI);
                        } else {
                            // Same information web screen launch as the row click, with the url
                            // extra added only for type "03".
                            Intent intent = new Intent(context, InfromationWebNewActivity.class);
                            intent.putExtra("ActivityTitle", "关注");
                            intent.putExtra("id", dataList.get(position).objId);
                            intent.putExtra("title", dataList.get(position).remark);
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

        }

        /**
         * Row count mirrors the shared list, so adding to or clearing dataList must be followed by
         * a notify call before the next layout pass.
         */
        @Override
        public int getItemCount() {
            return dataList.size();
        }


        /**
         * Looks up all views of one row once, so binds reuse the references instead of searching
         * the view tree each time.
         */
        private class ViewHolderA extends RecyclerView.ViewHolder {
            private final TextView follow_item_title;
            private final HorizontalListView follow_item_image_list;
            private final LinearLayout follow_item_content_list;
            private final LinearLayout ll_follow_item;
            private final TextView follow_item_community_name;
            private final TextView follow_item_author_name;
            private final TextView follow_item_time;

            /**
             * These casts depend on fragment_follow_item_list declaring these ids with these
             * widget types; a mismatch fails when the row is created.
             */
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
    }
}
