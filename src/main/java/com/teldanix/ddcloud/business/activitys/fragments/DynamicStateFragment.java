/*
 * Shows the user's own posted topics as a paged list with pull-to-refresh and load-more.
 * requestData fetches one page through Api_personalCenterIHP, parses the JSON with Gson into
 * UserDynamic, and either replaces or extends dataList, which MyDynamicAdapter reads for every
 * row; the Handler then ends the SwipeRecyclerView's refresh or load-more state. Each row shows a
 * reformatted post date, the text, up to three thumbnails through myPhotoAdapter, and one extra
 * row for each attached link, vote, file, to-do list, location and schedule, built by
 * setupOtherContent. Tapping a row or a thumbnail opens the topic detail screen unless the topic
 * is marked "F", and tapping a link row opens it in WebViewActivity.
 */
package com.teldanix.ddcloud.business.activitys.fragments;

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
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.UserDynamic;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_personalCenterIHP;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.HorizontalListView;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Refetches the first page on every onResume, so coming back from a detail screen reloads the list
 * from the start and drops the pages added by load-more.
 */
public class DynamicStateFragment extends BaseFragment {

    /**
     * Wrapper around the RecyclerView that supplies the refresh and load-more callbacks; initView
     * sets up its inner RecyclerView.
     */
    private SwipeRecyclerView xRecyclerView;
    /**
     * Single backing list for the adapter, changed only in requestData's success callback; the
     * themeId of its last element is the cursor for the next page, so its order must follow the
     * server's order.
     */
    private List<UserDynamic.ThemeInfoListBean> dataList = new ArrayList<>();
    /**
     * Placeholder text shown in place of the list; requestData always sets its visibility to the
     * opposite of xRecyclerView's.
     */
    private TextView image_null;
    /**
     * Created once in initView and kept so that requestData can call notifyDataSetChanged after
     * each page.
     */
    private MyDynamicAdapter myDynamicAdapter;
    /**
     * Maps the codes requestData sends to SwipeRecyclerView state changes: 1 ends a refresh,
     * whether it succeeded or failed; 2 ends a load-more that returned rows or failed; 3 marks the
     * end of the list after a load-more page comes back empty.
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

    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment.
     */
    public DynamicStateFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up before initView runs, because initView needs xRecyclerView to be
        // non-null.
        View view = inflater.inflate(R.layout.fragment_dynamic_state, container, false);
        xRecyclerView = (SwipeRecyclerView) view.findViewById(R.id.xRecycleView);
        image_null = (TextView) view.findViewById(R.id.image_null);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests the first page again with the "-1" cursor, which replaces whatever
        // dataList holds.
        requestData("-1");
    }

    /**
     * Must run after xRecyclerView is found in onCreateView. It sets a vertical linear layout and
     * attaches the single adapter. It then wires refresh to the first page and load-more to the
     * page after the last loaded item.
     */
    private void initView() {
        xRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        myDynamicAdapter = new MyDynamicAdapter();
        xRecyclerView.setAdapter(myDynamicAdapter);

        xRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                requestData("-1");
            }

            @Override
            public void onLoadMore() {
                // Uses the themeId of the last loaded item as the cursor. For example, if the last
                // row has themeId "120", the next request passes "120" and the returned rows are
                // appended after it.
                requestData(dataList.get(dataList.size() - 1).themeId);
            }

        });
        // 开始自动刷新
        xRecyclerView.setRefreshing(true);

    }


    /**
     * A themeId of "-1" asks for a fresh first page; any other value asks for the rows after that
     * topic. Both callbacks compare the captured themeId to decide between replace and append and
     * to pick which Handler message to send.
     */
    private void requestData(final String themeId) {
        new Api_personalCenterIHP(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // Parses the string form of the raw result, and the loops below read themeInfoList
                // directly, so the response is expected to carry that array.
                UserDynamic userDynamic = gson.fromJson(result.toString(), UserDynamic.class);
                if (themeId.equals("-1")) {
                    // A refresh clears the list first so that rows from earlier pages do not stay
                    // above the new first page.
                    dataList.clear();
                    for (UserDynamic.ThemeInfoListBean list : userDynamic.themeInfoList) {
                        dataList.add(list);
                    }

                    // Message 1 ends the pull-to-refresh state after a successful first-page load.
                    handler.sendEmptyMessage(1);
                } else {
                    for (UserDynamic.ThemeInfoListBean list : userDynamic.themeInfoList) {
                        dataList.add(list);
                    }
                    // On load-more, an empty page is the end signal: message 3 stops further
                    // load-more, while a non-empty page only ends the current load with message 2.
                    if (userDynamic.themeInfoList.size() > 0) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }

                // Notifies after either branch so the adapter redraws the whole list. The
                // visibility check below then uses the updated size; for example, a refresh that
                // returns zero rows hides the list and shows image_null.
                myDynamicAdapter.notifyDataSetChanged();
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
                // Any failure, a failed load-more included, hides the list and shows the
                // placeholder, while the message sent still depends on the request kind so the
                // matching indicator stops.
                image_null.setVisibility(View.VISIBLE);
                xRecyclerView.setVisibility(View.GONE);
                if (themeId.equals("-1")){
                    handler.sendEmptyMessage(1);
                }else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, themeId).excute();
    }

    /**
     * Uses a single view type: every row is a ViewHolderA and reads its data straight from the
     * fragment's dataList by position.
     */
    private class MyDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout_* attributes on the item root are not
            // turned into layout parameters.
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dynamic_item_all, null);
            ViewHolderA holderA = new ViewHolderA(mView);
            return holderA;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolderA) {
                // postTimeDesc is reformatted by getTime; for example, "3月15日" is shown as "3/15".
                getTime(((ViewHolderA) holder).dynamic_item_time, dataList.get(position).postTimeDesc);
                if (dataList.get(position).themeContent != null) {
                    ((ViewHolderA) holder).dynamic_item_title.setText(dataList.get(position).themeContent);
                }
                Log.d(position + "==" + dataList.get(position).themeContent + "--" + (dataList.get(position).picList != null ? dataList.get(position).picList.size() : 0), "onBindViewHolder: " + dataList.get(position).picList);
                // The thumbnail strip is shown only when the picture list exists and is non-empty,
                // and hidden otherwise so that a recycled holder does not keep another row's
                // images. Its height is a third of Util.getScreenInfo(true, ...) minus 50; for
                // example, a value of 1080 gives 310.
                if (dataList.get(position).picList != null&&dataList.get(position).picList.size()>0) {
                    ((ViewHolderA) holder).dynamic_item_image_list.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).dynamic_item_image_list.setTag(dataList.get(position));
                    ((ViewHolderA) holder).dynamic_item_image_list.setAdapter(new myPhotoAdapter((ArrayList<String>)dataList.get(position).picList));
                    ((ViewHolderA) holder).dynamic_item_image_list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.getScreenInfo(true, getActivity()) / 3 - 50));
                    ((ViewHolderA) holder).dynamic_item_image_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Reads the bean from the strip's tag, which is reset on every bind,
                            // so the click follows the row currently bound to this holder rather
                            // than the row bound when the listener was created.
                            UserDynamic.ThemeInfoListBean infoListBean= (UserDynamic.ThemeInfoListBean) ((ViewHolderA) holder).dynamic_item_image_list.getTag();
                            // A themeStat of "F" marks a reported topic: only a toast saying so is
                            // shown, and no screen opens.
                            if (infoListBean.themeStat.equals("F")){
                                ToastUtil.showToast(getActivity(), "很遗憾！此主题已被其他用户举报。如有疑问，请联系示例应用客服QQ：10000001。\n");
                            }else {
                                // parent is the AdapterView this listener is attached to, so its
                                // tag is the same bean read above.
                                UserDynamic.ThemeInfoListBean info = (UserDynamic.ThemeInfoListBean) parent.getTag();
                                Intent i = new Intent(getActivity(), CommunityTopicDetailActivity.class);
                                i.putExtras(CommunityTopicDetailActivity.initParam(info.themeId, info.circleName, "03", "Y"));
                                startActivity(i);
                            }

                        }
                    });
                } else {
                    ((ViewHolderA) holder).dynamic_item_image_list.setVisibility(View.GONE);
                }
                // Rebuilt on every bind; setupOtherContent clears the container first, so the
                // attachments of a recycled row are not duplicated.
                setupOtherContent(((ViewHolderA) holder).dynamic_item_content_list, dataList.get(position));
                ((ViewHolderA) holder).ll_dynamic_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time, but reads dataList again at
                        // click time, so the entry at that index when tapped decides the target.
                        if (dataList.get(position).themeStat.equals("F")) {
                            ToastUtil.showToast(getActivity(), "很遗憾！此主题已被其他用户举报。如有疑问，请联系示例应用客服QQ：10000001。\n");
                        } else {
                            Intent i = new Intent(getActivity(), CommunityTopicDetailActivity.class);
                            i.putExtras(CommunityTopicDetailActivity.initParam(dataList.get(position).themeId, dataList.get(position).circleName, "03", "Y"));
                            startActivity(i);
                        }

                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            // The count always equals dataList.size(), which is why requestData calls
            // notifyDataSetChanged after each change to the list.
            return dataList.size();
        }

        /**
         * Caches the five child views of an item so that binding does not repeat findViewById.
         */
        private class ViewHolderA extends RecyclerView.ViewHolder {
            LinearLayout ll_dynamic_item;
            TextView dynamic_item_time;
            TextView dynamic_item_title;
            HorizontalListView dynamic_item_image_list;
            LinearLayout dynamic_item_content_list;

            public ViewHolderA(View itemView) {
                super(itemView);
                ll_dynamic_item = (LinearLayout) itemView.findViewById(R.id.ll_dynamic_item);
                dynamic_item_time = (TextView) itemView.findViewById(R.id.dynamic_item_time);
                dynamic_item_title = (TextView) itemView.findViewById(R.id.dynamic_item_title);
                dynamic_item_image_list = (HorizontalListView) itemView.findViewById(R.id.dynamic_item_image_list);
                dynamic_item_content_list = (LinearLayout) itemView.findViewById(R.id.dynamic_item_content_list);
            }
        }
    }

    /**
     * Turns a date text of the form month, 月, day, suffix into month/day and styles the whole
     * string with R.style.style1. For example, "12月3日" splits into "12" and "3日", the last
     * character is dropped, and the result is "12/3". The input must contain 月 followed by at
     * least one character.
     */
    private void getTime(TextView dynamic_item_time, String time) {
        StringBuffer stringBuffer = new StringBuffer();
        String[] spStr = time.split("月");
        String day = spStr[1];
        day = day.substring(0, day.length() - 1);
        stringBuffer.append(spStr[0] + "/" + day);
        SpannableString styledText =
                new SpannableString(stringBuffer.toString());
        // The span covers the full string, so the style applies to the month, the slash and the
        // day alike.
        styledText.setSpan(
                new TextAppearanceSpan(getActivity(), R.style.style1),
                0, stringBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dynamic_item_time.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * 设置其他内容数据
     */
    private void setupOtherContent(LinearLayout llContainer, final UserDynamic.ThemeInfoListBean info) {
        // Clears old rows first because containers are reused across positions, then hides the
        // container only when all six attachment lists are empty; each list is read with size(),
        // so each must be non-null. Rows are appended in a fixed order (links, votes, files, to-do
        // lists, locations, schedules), all from the same item layout, and each type hides the
        // text views it does not use.
        llContainer.removeAllViews();

        if (info.fileList.size() <= 0 && info.voteList.size() <= 0 && info.todoList.size() <= 0 && info.locationList.size() <= 0 && info.scheduleList.size() <= 0&&info.urlList.size()<=0) {
            llContainer.setVisibility(View.GONE);
        } else {
            llContainer.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < info.urlList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            // A URL containing the fixed host prefix gets the news icon; any other URL gets the
            // generic link icon.
            if (info.urlList.get(i).url.contains("http://i.example")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.share_news);
            } else {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.post_link);
            }
            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            tv_item_community_topic_other_content_bottom.setText(info.urlList.get(i).urlName);
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);

            // The UrlInfoVO is stored as the view's tag so the listener reads the entry for this
            // row instead of depending on the loop index.
            view.setTag(info.urlList.get(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Link rows are the only clickable attachment rows; the vote, file, to-do,
                    // location and schedule rows below get no listener.
                    UserDynamic.ThemeInfoListBean.UrlInfoVO info = (UserDynamic.ThemeInfoListBean.UrlInfoVO) v.getTag();
                    Intent voteI = new Intent(getActivity(), WebViewActivity.class);
                    voteI.putExtras(WebViewActivity.initParam(info.url, info.urlName));
                    startActivity(voteI);
                }
            });
        }

        for (int i = 0; i < info.voteList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_box);
            // Vote rows put the title on top in the dark color and the vote count below in the
            // lighter color.
            tv_item_community_topic_other_content_bottom.setText("投票  " + info.voteList.get(i).voteNum + "人已投");
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_top.setText(info.voteList.get(i).voteTitle);
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }

        for (int i = 0; i < info.fileList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            // Picks the icon from the extension that Util.getExtensionFromPath returns, using an
            // exact, case-sensitive match against dotted extensions. For example, "plan.docx"
            // matches ".docx" and gets the doc icon, while ".txt" or any other unlisted extension
            // falls through to the unknown icon.
            if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".doc")
                    || Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".docx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_doc);
            } else if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".xls")
                    || Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".xlsx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_xls);
            } else if (Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".ppt")
                    || Util.getExtensionFromPath(info.fileList.get(i).fileName).equals(".pptx")) {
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

            // File rows show only the file name, on the top line; the bottom and right texts are
            // hidden.
            tv_item_community_topic_other_content_top.setText(info.fileList.get(i).fileName);
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_bottom.setVisibility(View.GONE);
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }

        for (int i = 0; i < info.todoList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_topic_other_content, null);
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
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_location);
            // Location rows hide the top line and show only the name in the darker color, the same
            // way link rows do.
            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            tv_item_community_topic_other_content_bottom.setText(info.locationList.get(i).locationName);
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }

        for (int i = 0; i < info.scheduleList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_date);
            // Schedule rows show the name on top in the dark color and the time below in the
            // lighter color.
            tv_item_community_topic_other_content_top.setText(info.scheduleList.get(i).scheduleName);
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_bottom.setText(info.scheduleList.get(i).scheduleTime);
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
    }

    /**
     * Feeds the thumbnail strip from a row's picture URLs and shows at most the first three.
     */
    private class myPhotoAdapter extends BaseAdapter {
        ArrayList<String> images;

        public myPhotoAdapter(ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // Caps the count at three: five images give 3 and two give 2, so positions 3 and above
            // are never requested.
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
            // Standard view reuse: a new view stores its ViewHolder in its tag, and a recycled
            // view reads the holder back from there.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_activity_community_create_set_cover, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.d("holer", position + "--" + images.size());
            // The status overlay from the shared cover-item layout is always hidden in this strip.
            holder.ivCheck.setVisibility(View.GONE);
            holder.iv.setTag(images.get(position));
            // The URL is stored in the ImageView's tag and handed to
            // BaseApplication.displayImageByImageLoader together with the view.
            BaseApplication.displayImageByImageLoader(images.get(position), holder.iv);
            // Each thumbnail is a square whose side is a quarter of Util.getScreenInfo(true, ...);
            // for example, a value of 1080 gives 270 by 270.
            holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(Util.getScreenInfo(true, getActivity()) / 4, Util.getScreenInfo(true, getActivity()) / 4));
            return convertView;
        }

        /**
         * Holds the thumbnail view and the status overlay of one strip item so a recycled view can
         * be rebound.
         */
        class ViewHolder {
            ImageView iv;
            ImageView ivCheck;
        }
    }

    /**
     * Adds nothing beyond the superclass call; the Handler and the adapter are left as they are.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }



}
