/*
 * Shows a scrollable feed of the user's posted topics, fetched page by page through
 * Api_personalCenterIHP. requestData treats themeId "-1" as a reload that replaces dataList and
 * any other themeId as an append after that entry. dataList is the only data store: the network
 * callback fills it and MyDynamicAdapter reads it by position. Each row shows a formatted date,
 * the text, up to three thumbnails through myPhotoAdapter, and attachment rows built by
 * setupOtherContent. The handler ends the refresh or load-more indicator once a request finishes.
 * Tapping a row opens CommunityTopicDetailActivity, unless the topic's themeStat is "F", in which
 * case only a toast is shown.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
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
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.UserDynamic;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_personalCenterIHP;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.HorizontalListView;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态页面
 */
public class DynamicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Swipe wrapper that holds the inner RecyclerView and reports pull-to-refresh and load-more
     * through the OnLoadListener set in initView.
     */
    private SwipeRecyclerView xRecyclerView;
    /**
     * Placeholder shown in place of the list whenever dataList is empty.
     */
    private TextView image_null;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private MyDynamicAdapter myDynamicAdapter;
    /**
     * Backing list shared by the request callbacks and the adapter. A reload clears and refills
     * it, a load-more appends to it, and onLoadMore reads its last element as the paging cursor.
     */
    private List<UserDynamic.ThemeInfoListBean> dataList = new ArrayList<>();
    /**
     * Translates request outcomes into indicator calls: 1 ends pull-to-refresh, 2 ends load-more,
     * and 3 tells the view that no more pages exist. Because this field is set up while the
     * activity is constructed on the main thread, the no-arg Handler binds to the main looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Sent after every first-page request, whether it succeeds or fails.
                    xRecyclerView.complete();
                    break;
                case 2:
                    // Sent after a load-more that returned items or that failed.
                    xRecyclerView.stopLoadingMore();
                    break;
                case 3:
                    // Sent only when a load-more succeeds but returns an empty themeInfoList.
                    xRecyclerView.onNoMore("");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dynamic_state);
        xRecyclerView = (SwipeRecyclerView) findViewById(R.id.xRecycleView);
        image_null = (TextView) findViewById(R.id.image_null);
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        // Must come after the findViewById calls above, because initView dereferences every one of
        // those fields.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page each time the activity returns to the foreground, so changes made
        // on a detail screen appear after navigating back.
        requestData("-1");
        // Analytics page tracking starts here, and the matching onPageEnd is recorded in
        // onDestroy.
        MobclickAgent.onPageStart("DynamicActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onPageEnd("DynamicActivity");
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Turns on the shared top banner's back button and title, which the layout evidently hides
        // by default.
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("动态");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        //初始化
        xRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        // The RecyclerView cannot lay out any rows until a layout manager is set. A vertical
        // LinearLayoutManager gives one row per topic.
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        myDynamicAdapter = new MyDynamicAdapter();
        xRecyclerView.setAdapter(myDynamicAdapter);

        // A refresh asks for the first page. A load-more passes the themeId of the last loaded
        // entry, which requestData treats as an append request because it is not "-1".
        xRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                requestData("-1");
            }

            @Override
            public void onLoadMore() {
                requestData(dataList.get(dataList.size() - 1).themeId);
            }
        });

        // Shows the refresh spinner straight away. It is cleared by handler message 1 when the
        // first-page request started in onResume completes.
        xRecyclerView.setRefreshing(true);
    }

    /**
     * The themeId is captured by the callback, so the response is handled according to the request
     * that produced it: "-1" replaces dataList, and any other value appends to it. The success
     * path and the failure path both post a handler message, so the spinner started for the
     * request always stops.
     */
    private void requestData(final String themeId) {
        new Api_personalCenterIHP(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // The raw result is turned into a string and parsed as JSON into UserDynamic. The
                // topics themselves are read from its themeInfoList.
                UserDynamic userDynamic = gson.fromJson(result.toString(), UserDynamic.class);
                // On a reload, the list is cleared before copying, so refreshing never duplicates
                // entries already shown.
                if (themeId.equals("-1")) {
                    dataList.clear();
                    for (UserDynamic.ThemeInfoListBean list : userDynamic.themeInfoList) {
                        dataList.add(list);
                    }
                    handler.sendEmptyMessage(1);
                } else {
                    for (UserDynamic.ThemeInfoListBean list : userDynamic.themeInfoList) {
                        dataList.add(list);
                    }
                    // An empty page means the end has been reached. For example, if 20 items are
                    // loaded and the next page returns 0, message 3 is sent instead of 2.
                    if (userDynamic.themeInfoList.size() > 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }

                // After replacing or appending, the whole list is rebound rather than notifying
                // individual ranges.
                myDynamicAdapter.notifyDataSetChanged();
                // Toggles between the list and the empty placeholder based on the combined list
                // size, not just the size of this page.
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
                // On failure, items already loaded stay on screen. The placeholder appears only if
                // nothing has loaded at all, for example on a first launch with no network.
                if (dataList.size() == 0) {
                    image_null.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }
                // Stops whichever indicator started this request. A failed load-more sends 2
                // rather than 3, so the view is not marked as having no more data and load-more
                // can fire again.
                if (themeId.equals("-1")) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        },themeId).excute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
        }
    }

    /**
     * Uses a single view type, ViewHolderA, and binds each row straight from dataList at the
     * adapter position.
     */
    private class MyDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates the same item layout, and its child views are cached in
            // ViewHolderA.
            View mView = LayoutInflater.from(context).inflate(R.layout.fragment_dynamic_item_all, null);
            ViewHolderA holderA = new ViewHolderA(mView);
            return holderA;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolderA) {
                // Converts postTimeDesc into the styled short date. See getTime for the expected
                // format.
                getTime(((ViewHolderA) holder).dynamic_item_time, dataList.get(position).postTimeDesc);
                // The title text is set only when themeContent is non-null.
                if (dataList.get(position).themeContent != null) {
                    ((ViewHolderA) holder).dynamic_item_title.setText(dataList.get(position).themeContent);
                }
                Log.d(position + "==" + dataList.get(position).themeContent + "--" + (dataList.get(position).picList != null ? dataList.get(position).picList.size() : 0), "onBindViewHolder: " + String.valueOf(dataList.get(position).picList));
                // The thumbnail strip appears only when picList has at least one entry. The entry
                // is stored as the strip's tag so its click listener reads the row currently
                // bound, not a captured index. The cast requires picList to be an ArrayList at
                // runtime, which is what Gson produces for List fields. The strip height is one
                // third of Util.getScreenInfo(true, context) minus 50.
                if (dataList.get(position).picList != null && dataList.get(position).picList.size() > 0) {
                    ((ViewHolderA) holder).dynamic_item_image_list.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).dynamic_item_image_list.setTag(dataList.get(position));
                    ((ViewHolderA) holder).dynamic_item_image_list
                            .setAdapter(new myPhotoAdapter((ArrayList<String>) dataList
                                    .get(position).picList));
                    ((ViewHolderA) holder).dynamic_item_image_list
                            .setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util
                                    .getScreenInfo(true, context) / 3 - 50));

                    ((ViewHolderA) holder).dynamic_item_image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The entry is read back from the tag set during binding, so a
                            // recycled holder reports the topic it currently shows.
                            UserDynamic.ThemeInfoListBean infoListBean = (UserDynamic.ThemeInfoListBean) ((ViewHolderA)holder).dynamic_item_image_list.getTag();
                            // A themeStat of "F" blocks navigation and shows the fixed toast
                            // message instead.
                            if (infoListBean.themeStat.equals("F")) {
                                ToastUtil.showToast(context, "很遗憾！此主题已被其他用户举报。如有疑问，请联系示例客服QQ：10000000。\n");
                            } else {
                                // The parent passed in is expected to be the tagged strip itself,
                                // so this yields the same entry as infoListBean.
                                UserDynamic.ThemeInfoListBean info = (UserDynamic.ThemeInfoListBean) parent.getTag();
                                Intent i = new Intent(context, CommunityTopicDetailActivity.class);
                                // Opens the topic by themeId and circleName, with the same two
                                // fixed extra arguments that the row click uses.
                                i.putExtras(CommunityTopicDetailActivity.initParam(
                                        info.themeId, info.circleName,
                                        "03", "Y"));
                                startActivity(i);
                            }
                        }
                    });
                } else {
                    ((ViewHolderA) holder).dynamic_item_image_list.setVisibility(View.GONE);
                }
                // Attachment rows are rebuilt on every bind, because the container travels with
                // the recycled holder.
                setupOtherContent(((ViewHolderA) holder).dynamic_item_content_list, dataList.get(position));
                ((ViewHolderA) holder).ll_dynamic_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the thumbnail listener, this one uses the position captured when
                        // the row was bound.
                        if (dataList.get(position).themeStat.equals("F")) {
                            ToastUtil.showToast(context, "很遗憾！此主题已被其他用户举报。如有疑问，请联系示例客服QQ：10000000。\n");
                        } else {
                            Intent i = new Intent(context, CommunityTopicDetailActivity.class);
                            i.putExtras(CommunityTopicDetailActivity.initParam(dataList.get(position).themeId, dataList.get(position).circleName,
                                "03", "Y"));
                            startActivity(i);
                        }
                    }
                });
            }




        }

        @Override
        public int getItemCount() {
            // The row count always matches dataList, which is why notifyDataSetChanged follows
            // every change to the list.
            return dataList.size();
        }

        /**
         * Caches the row's child views so binding avoids repeated findViewById lookups.
         */
        private class ViewHolderA extends RecyclerView.ViewHolder {
            LinearLayout ll_dynamic_item;
            TextView dynamic_item_time;
            TextView dynamic_item_title;
            HorizontalListView dynamic_item_image_list;
            LinearLayout dynamic_item_content_list;

            public ViewHolderA(View itemView) {
                super(itemView);
                ll_dynamic_item = (LinearLayout)itemView.findViewById(R.id.ll_dynamic_item);
                dynamic_item_time = (TextView) itemView.findViewById(R.id.dynamic_item_time);
                dynamic_item_title = (TextView) itemView.findViewById(R.id.dynamic_item_title);
                dynamic_item_image_list = (HorizontalListView) itemView.findViewById(R.id.dynamic_item_image_list);
                dynamic_item_content_list = (LinearLayout) itemView.findViewById(R.id.dynamic_item_content_list);
            }
        }
    }

    /**
     * Expects a string in the form month + "月" + day + one trailing character. For example,
     * "3月15日" splits on "月" into "3" and "15日", the last character is dropped to give "15", and
     * the result is "3/15". The style1 text appearance is then applied across the whole string.
     */
    private void getTime(TextView dynamic_item_time, String time) {
        StringBuffer stringBuffer = new StringBuffer();
        String[] spStr = time.split("月");
        String day = spStr[1];
        day = day.substring(0, day.length() - 1);
        stringBuffer.append(spStr[0] + "/" + day);
        SpannableString styledText = new SpannableString(stringBuffer.toString());
        styledText.setSpan(new TextAppearanceSpan(context, R.style.style1), 0, stringBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dynamic_item_time.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * 设置附加内容的信息
     */
    private void setupOtherContent(LinearLayout llContainer, final UserDynamic.ThemeInfoListBean info) {
        // Clears rows left from the topic this container showed before; without this, rows would
        // pile up across rebinds.
        llContainer.removeAllViews();
        // The container is visible when any of the six attachment lists is non-empty. All six
        // lists are read without null checks, so each must be present.
        if (info.fileList.size() > 0 || info.voteList.size() > 0 || info.todoList.size() > 0 || info.locationList.size() > 0 || info.scheduleList.size() > 0 || info.urlList.size() > 0) {
            llContainer.setVisibility(View.VISIBLE);
        } else {
            llContainer.setVisibility(View.GONE);
        }

        for (int i = 0; i < info.urlList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            //判断是否为转发的
            if (info.urlList.get(i).url.contains("http://i.example")) {
                // Links containing the fixed prefix tested above get the share-news icon, and all
                // other links get the plain link icon. Link rows use only the bottom line for the
                // link name.
                iv_item_community_topic_other_content.setImageResource(R.mipmap.share_news);
            } else {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.post_link);
            }

            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            tv_item_community_topic_other_content_bottom.setText(info.urlList.get(i).urlName);
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
            // The tag carries the UrlInfoVO to the listener. Link rows are the only attachment
            // rows that respond to taps, and they open WebViewActivity with the url and urlName.
            view.setTag(info.urlList.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserDynamic.ThemeInfoListBean.UrlInfoVO info = (UserDynamic.ThemeInfoListBean.UrlInfoVO) view.getTag();
                    Intent voteI = new Intent(context, WebViewActivity.class);
                    voteI.putExtras(WebViewActivity.initParam(info.url, info.urlName));
                    startActivity(voteI);
                }
            });
        }
        for (int i = 0; i < info.voteList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_box);
            // A vote row puts the title on top in the dark colour and the vote count underneath in
            // the lighter colour. For example, a voteNum of 7 shows "投票  7人已投".
            tv_item_community_topic_other_content_bottom.setText("投票  " + info.voteList.get(i).voteNum + "人已投");
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_top.setText(info.voteList.get(i).voteTitle);
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        for (int i = 0; i < info.fileList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            // Picks a file icon from the extension returned by Util.getExtensionFromPath, grouping
            // doc/docx, xls/xlsx and ppt/pptx, with pdf, rar and zip each separate. Any other
            // extension falls back to the unknown-document icon.
            if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".doc") || Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".docx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_doc);
            } else if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".xls") || Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".xlsx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_xls);
            } else if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".ppt") || Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".pptx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_ppt);
            } else if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".pdf")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_pdf);
            } else if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".rar")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_rar);
            } else if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".zip")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_zip);
            } else {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_unknown);
            }

            // File rows show only the file name, on the top line.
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
        for (int i = 0; i < info.locationList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_location);
            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            // Location rows show only the location name, on the bottom line.
            tv_item_community_topic_other_content_bottom.setText(info.locationList.get(i).locationName);
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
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
     * Feeds the horizontal thumbnail strip from a list of image URLs, showing no more than three
     * of them.
     */
    private class myPhotoAdapter extends BaseAdapter {
        ArrayList<String> images;

        public myPhotoAdapter(ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // Caps the count at three. For example, 5 images show 3, and 2 images show 2.
            return images.size() <= 3 ? images.size() : 3;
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
            ViewHolder holder = null;
            // The first use of a recycled cell inflates the layout and stores a ViewHolder in its
            // tag. Later uses read that holder back instead of calling findViewById again.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_activity_community_create_set_cover, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover_status);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.d("holer", position + "--" + images.size());
            // The inflated layout also includes a status overlay image, which is hidden because
            // these thumbnails are display-only.
            holder.ivCheck.setVisibility(View.GONE);
            holder.iv.setTag(images.get(position));
            // Loads the image through BaseApplication's image loader into the cached ImageView.
            // The URL is also stored as the view's tag.
            BaseApplication.displayImageByImageLoader(images.get(position), holder.iv);
            // Makes each thumbnail a square whose side is one quarter of Util.getScreenInfo(true,
            // context).
            holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(Util
                    .getScreenInfo(true, context) / 4, Util
                    .getScreenInfo(true, context) / 4));
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            ImageView ivCheck;
        }
    }
}
