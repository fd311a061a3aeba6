package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.WebViewActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageRefreshTopicDetailEvent;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageTopicCollectEvent;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageTopicCommentNumEvent;
import com.teldanix.ddcloud.business.data.model.CommentInfoVO;
import com.teldanix.ddcloud.business.data.model.FileInfoVO;
import com.teldanix.ddcloud.business.data.model.ScheduleBravInfoVO;
import com.teldanix.ddcloud.business.data.model.ThemeDetailModel;
import com.teldanix.ddcloud.business.data.model.ThumbInfoVO;
import com.teldanix.ddcloud.business.data.model.TodoDetailInfoVO;
import com.teldanix.ddcloud.business.data.model.UploadLocationSubmitVO;
import com.teldanix.ddcloud.business.data.model.UploadUrlInfoVO;
import com.teldanix.ddcloud.business.data.model.VoteDetailInfoVO;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_collect;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_thumbsUp;
import com.teldanix.ddcloud.business.data.network.api.Api_circle_comment;
import com.teldanix.ddcloud.business.data.network.api.Api_common_collect;
import com.teldanix.ddcloud.business.data.network.api.Api_common_thumbsUp;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryThemeDetail;
import com.teldanix.ddcloud.business.widget.MyTodoDetailView;
import com.teldanix.ddcloud.business.widget.MyVoteDetailView;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 话题详情：内容、图片、投票、任务清单、链接、位置、日程、文件，点赞、收藏、评论、举报。
 * 投票、任务清单和评论完成后由 MessageRefreshTopicDetailEvent 通知本页重新加载；
 * 收藏和评论数的变化以 MessageTopicCollectEvent、MessageTopicCommentNumEvent 告诉话题列表。
 */
public class CommunityTopicDetailActivity extends BaseActivity implements View.OnClickListener {

    /** 话题的点赞、收藏、评论、举报类型 */
    private static final String TYPE_THEME = "01";
    /**
     * Report type sent to CommunityReportActivity. It is separate from TYPE_THEME, which like,
     * collect and comment use.
     */
    private static final String REPORT_THEME = "02";

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private RoundImageView riv_activity_community_topic_detail_head;
    private TextView tv_activity_community_topic_detail_name;
    private TextView tv_activity_community_topic_detail_time;
    private TextView tv_activity_community_topic_detail_content;
    private LinearLayout ll_activity_community_topic_detail_pic;
    private LinearLayout ll_activity_community_topic_detail_vote;
    private LinearLayout ll_activity_community_topic_detail_todo;
    private LinearLayout ll_activity_community_topic_detail_attach;
    private LinearLayout ll_activity_community_topic_detail_comment;
    private TextView tv_activity_community_topic_detail_like;
    private TextView tv_activity_community_topic_detail_like_list;
    private TextView tv_activity_community_topic_detail_collect;
    private TextView tv_activity_community_topic_detail_report;
    private EditText et_activity_community_topic_detail_comment;
    private TextView tv_activity_community_topic_detail_comment_send;

    private String mThemeId;
    private String mCircleName;
    private String mCircleType;
    private String mIsMember;

    private ThemeDetailModel mDetail;
    private boolean mLiked;
    /**
     * One busy flag shared by like, collect and comment, so only one of these requests runs at a
     * time. Every callback path, including token timeout, must clear it, or all three actions stay
     * blocked for the rest of the page's life.
     */
    private boolean mBusy;

    /**
     * @param themeId    话题
     * @param circleName 圈子名称（标题）
     * @param circleType 圈子类型
     * @param isMember   是否圈子成员 Y/N，非成员不能投票、完成任务
     */
    public static Bundle initParam(String themeId, String circleName, String circleType, String isMember) {
        // These keys must match the ones read in getParam.
        Bundle b = new Bundle();
        b.putString("themeId", themeId);
        b.putString("circleName", circleName);
        b.putString("circleType", circleType);
        b.putString("isMember", isMember);
        return b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_topic_detail);
        getParam();
        findView();
        initView();
        // Registered after the views exist, because the refresh handler reloads and redraws them.
        // It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        loadData();
    }

    private void getParam() {
        mThemeId = getIntent().getStringExtra("themeId");
        mCircleName = getIntent().getStringExtra("circleName");
        mCircleType = getIntent().getStringExtra("circleType");
        mIsMember = getIntent().getStringExtra("isMember");
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        riv_activity_community_topic_detail_head = (RoundImageView) findViewById(R.id.riv_activity_community_topic_detail_head);
        tv_activity_community_topic_detail_name = (TextView) findViewById(R.id.tv_activity_community_topic_detail_name);
        tv_activity_community_topic_detail_time = (TextView) findViewById(R.id.tv_activity_community_topic_detail_time);
        tv_activity_community_topic_detail_content = (TextView) findViewById(R.id.tv_activity_community_topic_detail_content);
        ll_activity_community_topic_detail_pic = (LinearLayout) findViewById(R.id.ll_activity_community_topic_detail_pic);
        ll_activity_community_topic_detail_vote = (LinearLayout) findViewById(R.id.ll_activity_community_topic_detail_vote);
        ll_activity_community_topic_detail_todo = (LinearLayout) findViewById(R.id.ll_activity_community_topic_detail_todo);
        ll_activity_community_topic_detail_attach = (LinearLayout) findViewById(R.id.ll_activity_community_topic_detail_attach);
        ll_activity_community_topic_detail_comment = (LinearLayout) findViewById(R.id.ll_activity_community_topic_detail_comment);
        tv_activity_community_topic_detail_like = (TextView) findViewById(R.id.tv_activity_community_topic_detail_like);
        tv_activity_community_topic_detail_like_list = (TextView) findViewById(R.id.tv_activity_community_topic_detail_like_list);
        tv_activity_community_topic_detail_collect = (TextView) findViewById(R.id.tv_activity_community_topic_detail_collect);
        tv_activity_community_topic_detail_report = (TextView) findViewById(R.id.tv_activity_community_topic_detail_report);
        et_activity_community_topic_detail_comment = (EditText) findViewById(R.id.et_activity_community_topic_detail_comment);
        tv_activity_community_topic_detail_comment_send = (TextView) findViewById(R.id.tv_activity_community_topic_detail_comment_send);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        // Falls back to a fixed title when no circle name was passed; showDetail may replace it
        // later.
        tf_common_title.setText(mCircleName == null || mCircleName.equals("") ? "话题详情" : mCircleName);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        tf_common_back.setOnClickListener(this);
        tv_activity_community_topic_detail_like.setOnClickListener(this);
        tv_activity_community_topic_detail_like_list.setOnClickListener(this);
        tv_activity_community_topic_detail_collect.setOnClickListener(this);
        tv_activity_community_topic_detail_report.setOnClickListener(this);
        tv_activity_community_topic_detail_comment_send.setOnClickListener(this);
    }

    private void loadData() {
        new QueryThemeDetail(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                // mDetail stays null until the first load succeeds, which is why like and collect
                // check it in onClick.
                mDetail = (ThemeDetailModel) result;
                showDetail();
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {
                ToastUtil.showToast(CommunityTopicDetailActivity.this, info);
            }
        }, mThemeId).run();
    }

    private String myId() {
        return AccountInfo.getInstance().getString("DangDai_CloudCol_userId", "");
    }

    private void showDetail() {
        // Non-empty values from the server replace the circle name and membership passed in the
        // intent. Empty ones keep the intent values.
        if (mDetail.getCircleName() != null && !mDetail.getCircleName().equals("")) {
            mCircleName = mDetail.getCircleName();
            tf_common_title.setText(mCircleName);
        }
        if (mDetail.getIsMember() != null && !mDetail.getIsMember().equals("")) {
            mIsMember = mDetail.getIsMember();
        }
        tv_activity_community_topic_detail_name.setText(mDetail.getPostCustName());
        tv_activity_community_topic_detail_time.setText(mDetail.getPostTime());
        tv_activity_community_topic_detail_content.setText(mDetail.getThemeContent());
        // The default head is set first, so an empty or failing URL still shows an image.
        riv_activity_community_topic_detail_head.setImageResource(R.mipmap.contact_nohead);
        if (mDetail.getPostHeadUrl() != null && !mDetail.getPostHeadUrl().equals("")) {
            ImageLoader.getInstance().displayImage(mDetail.getPostHeadUrl(), riv_activity_community_topic_detail_head);
        }

        // 点赞
        mLiked = false;
        // Liked is decided by finding the current user's id in the thumb list, not by a flag from
        // the server.
        for (ThumbInfoVO t : mDetail.getThumbInfoListArray()) {
            if (myId().equals(t.getCustId())) {
                mLiked = true;
            }
        }
        tv_activity_community_topic_detail_like.setText((mLiked ? "已赞 " : "赞 ") + count(mDetail.getThumbCount()));
        tv_activity_community_topic_detail_like.setCompoundDrawablesWithIntrinsicBounds(
                mLiked ? R.mipmap.ic_mycommunity_liked : R.mipmap.ic_mycommunity_like, 0, 0, 0);
        tv_activity_community_topic_detail_like_list.setText(count(mDetail.getThumbCount()) + "人赞过");
        // 收藏
        tv_activity_community_topic_detail_collect.setText(isCollected() ? "已收藏" : "收藏");

        showPictures();
        showVotesAndTodos();
        showAttachments();
        showComments();
    }

    /**
     * A null or non-numeric count is shown as 0. For example, "12" gives 12 and "" gives 0.
     */
    private static int count(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private boolean isCollected() {
        // Only exactly "Y" counts as collected; null or any other value means not collected.
        return "Y".equals(mDetail.getIsCollect());
    }

    private void showPictures() {
        // showDetail runs again after every reload, so each section is cleared before rebuilding
        // to avoid duplicate rows.
        ll_activity_community_topic_detail_pic.removeAllViews();
        final ArrayList<String> urls = new ArrayList<String>();
        try {
            // picList is a JSON array of URL strings. A parse error keeps only the entries read so
            // far, possibly none, and the section stays empty.
            JSONArray array = new JSONArray(mDetail.getPicList());
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (Exception e) {
            // 没有图片
        }
        for (int i = 0; i < urls.size(); i++) {
            // Copied to a final local so each click listener opens the pager at its own picture.
            final int position = i;
            ImageView iv = new ImageView(this);
            // 100dp square thumbnails; at density 2.0 that is 200px.
            int size = (int) (100 * getResources().getDisplayMetrics().density);
            iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder is set first so the cell is not blank while loading or when the load
            // fails.
            iv.setImageResource(R.mipmap.group_no_pic);
            ImageLoader.getInstance().displayImage(urls.get(i), iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent picI = new Intent(CommunityTopicDetailActivity.this, CommunityImagePagerActivity.class);
                    picI.putExtras(CommunityImagePagerActivity.initParam(mDetail.getThemeContent(), urls, position,
                            mDetail.getPostCustName(), mDetail.getPostHeadUrl(), mDetail.getPostTime(), mThemeId,
                            mCircleName, mDetail.getIsAdmin()));
                    startActivity(picI);
                }
            });
            ll_activity_community_topic_detail_pic.addView(iv);
        }
    }

    /** 每个投票、任务清单一块：控件把选项和结果填进给它的那块 */
    private void showVotesAndTodos() {
        ll_activity_community_topic_detail_vote.removeAllViews();
        for (VoteDetailInfoVO vote : mDetail.getVoteListArray()) {
            LinearLayout box = block(ll_activity_community_topic_detail_vote);
            // A null membership is treated as "N", so the vote view behaves as for a non-member.
            new MyVoteDetailView(this, box, vote, mDetail, mIsMember == null ? "N" : mIsMember);
        }
        ll_activity_community_topic_detail_todo.removeAllViews();
        for (TodoDetailInfoVO todo : mDetail.getTodoListArray()) {
            LinearLayout box = block(ll_activity_community_topic_detail_todo);
            new MyTodoDetailView(this, box, todo, mDetail);
        }
    }

    /**
     * A fresh vertical box per vote or to-do item, so each widget only fills its own block.
     */
    private LinearLayout block(LinearLayout parent) {
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        parent.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return box;
    }

    /** 链接、位置、日程、文件：每项一行 */
    private void showAttachments() {
        ll_activity_community_topic_detail_attach.removeAllViews();
        for (final UploadUrlInfoVO url : mDetail.getUrlListArray()) {
            addRow(ll_activity_community_topic_detail_attach, R.mipmap.post_link, url.getUrlName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(CommunityTopicDetailActivity.this, WebViewActivity.class);
                    i.putExtras(WebViewActivity.initParam(url.getUrl(), url.getUrlName()));
                    startActivity(i);
                }
            });
        }
        for (final UploadLocationSubmitVO location : mDetail.getLocationListArray()) {
            addRow(ll_activity_community_topic_detail_attach, R.mipmap.ic_mycommunity_location, location.getLocationName(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 请求码 0：只看位置和导航
                            Intent i = new Intent(CommunityTopicDetailActivity.this, CommunityTopicCreateLocationActivity.class);
                            i.putExtras(CommunityTopicCreateLocationActivity.initParam(location, 0));
                            startActivity(i);
                        }
                    });
        }
        ArrayList<ScheduleBravInfoVO> schedules = mDetail.getScheduleListArray();
        for (int k = 0; k < schedules.size(); k++) {
            // 日程的 id 只在接口返回的 scheduleList 里，按同一下标取
            final String scheduleId = scheduleId(k);
            addRow(ll_activity_community_topic_detail_attach, R.mipmap.ic_mycommunity_date,
                    schedules.get(k).getScheduleName() + "  " + schedules.get(k).getScheduleTime(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(CommunityTopicDetailActivity.this, CommunityTopicDateBrowseActivity.class);
                            i.putExtras(CommunityTopicDateBrowseActivity.initParam(scheduleId));
                            startActivity(i);
                        }
                    });
        }
        for (FileInfoVO file : mDetail.getFileListArray()) {
            // File rows have no click action.
            addRow(ll_activity_community_topic_detail_attach, R.mipmap.ic_mycommunity_box, file.getFileName(), null);
        }
    }

    /**
     * Re-parses the whole scheduleList on each call. Any failure, including null JSON or an index
     * past the end, yields "". A missing key also gives "" through optString.
     */
    private String scheduleId(int index) {
        try {
            return new JSONArray(mDetail.getScheduleList()).getJSONObject(index).optString("scheduleId");
        } catch (Exception e) {
            return "";
        }
    }

    private void showComments() {
        ll_activity_community_topic_detail_comment.removeAllViews();
        ArrayList<CommentInfoVO> comments = mDetail.getCommentArrayList();
        for (CommentInfoVO c : comments) {
            // Icon 0 means addRow adds no drawable.
            addRow(ll_activity_community_topic_detail_comment, 0, c.getPostCustName() + "：" + c.getContent(), null);
        }
    }

    private void addRow(LinearLayout parent, int icon, String text, View.OnClickListener l) {
        TextView tv = new TextView(this);
        // 8dp padding, also used as the icon gap; at density 3.0 that is 24px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setCompoundDrawablePadding(pad);
        tv.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
        tv.setText(text);
        if (icon != 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
        if (l != null) {
            tv.setOnClickListener(l);
        }
        parent.addView(tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tv_activity_community_topic_detail_like:
                if (mDetail != null) {
                    like();
                }
                break;
            case R.id.tv_activity_community_topic_detail_like_list:
                // The like list and report pages only need the theme id, so they open before the
                // detail loads.
                Intent likeI = new Intent(this, CommunityTopicDetailLikeActivity.class);
                likeI.putExtras(CommunityTopicDetailLikeActivity.initParam(mThemeId));
                startActivity(likeI);
                break;
            case R.id.tv_activity_community_topic_detail_collect:
                if (mDetail != null) {
                    collect();
                }
                break;
            case R.id.tv_activity_community_topic_detail_report:
                Intent reportI = new Intent(this, CommunityReportActivity.class);
                reportI.putExtras(CommunityReportActivity.initParam(REPORT_THEME, mThemeId));
                startActivity(reportI);
                break;
            case R.id.tv_activity_community_topic_detail_comment_send:
                comment();
                break;
        }
    }

    private void like() {
        if (mBusy) {
            return;
        }
        mBusy = true;
        NetworkTaskListner l = new NetworkTaskListner() {
            @Override
            public void onSuccess(Object obj) {
                // The busy flag is cleared before the reload, so the user can act again while the
                // reload is still running.
                mBusy = false;
                loadData();
            }

            @Override
            public void onFail(int errorNum, String errorInfo) {
                mBusy = false;
                ToastUtil.showToast(CommunityTopicDetailActivity.this, errorInfo);
            }

            // A token timeout only releases the busy flag and shows no message.
            @Override
            public void onTokenTimeOut(boolean time_out) {
                mBusy = false;
            }
        };
        // mLiked from the last load decides between cancel and add. After success the reload
        // refreshes both the count and mLiked.
        if (mLiked) {
            new Api_cancel_thumbsUp(l, TYPE_THEME, mThemeId).excute();
        } else {
            new Api_common_thumbsUp(l, TYPE_THEME, mThemeId).excute();
        }
    }

    private void collect() {
        if (mBusy) {
            return;
        }
        mBusy = true;
        // Captured before the request, so the callback reports the state this request acted on
        // even if a reload replaces mDetail meanwhile.
        final boolean collected = isCollected();
        NetworkTaskListner l = new NetworkTaskListner() {
            @Override
            public void onSuccess(Object obj) {
                mBusy = false;
                // Derived from the last loaded count and clamped at 0 below. For example, "5"
                // already collected posts "4", and a missing or non-numeric count cancelled posts
                // "0".
                int n = count(mDetail.getCollectCount()) + (collected ? -1 : 1);
                ToastUtil.showToast(CommunityTopicDetailActivity.this, collected ? "已取消收藏" : "收藏成功");
                // Tells the topic list the new collect state and count without it reloading.
                EventBus.getDefault().post(new MessageTopicCollectEvent(mThemeId, collected ? "N" : "Y", Math.max(n, 0) + ""));
                loadData();
            }

            @Override
            public void onFail(int errorNum, String errorInfo) {
                mBusy = false;
                ToastUtil.showToast(CommunityTopicDetailActivity.this, errorInfo);
            }

            @Override
            public void onTokenTimeOut(boolean time_out) {
                mBusy = false;
            }
        };
        if (collected) {
            new Api_cancel_collect(l, TYPE_THEME, mThemeId).excute();
        } else {
            new Api_common_collect(l, TYPE_THEME, mThemeId, "").excute();
        }
    }

    private void comment() {
        final String content = et_activity_community_topic_detail_comment.getText().toString();
        // Whitespace-only input is rejected, but the text is sent untrimmed. This check comes
        // before the busy check, so the prompt shows even while a request is running.
        if (content.trim().equals("")) {
            ToastUtil.showToast(this, "请输入评论内容");
            return;
        }
        if (mBusy) {
            return;
        }
        mBusy = true;
        new Api_circle_comment(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object obj) {
                mBusy = false;
                // The input is cleared only on success, so failed text stays for a retry.
                et_activity_community_topic_detail_comment.setText("");
                closeSoftInput();
                // The count sent to the list is the loaded comment count plus the new one. For
                // example, 3 loaded comments posts 4, and 1 is posted if nothing has loaded yet.
                // This callback does not reload the page; the page only refreshes when a
                // MessageRefreshTopicDetailEvent for this theme arrives.
                int n = mDetail == null ? 1 : mDetail.getCommentArrayList().size() + 1;
                EventBus.getDefault().post(new MessageTopicCommentNumEvent(mThemeId, n));
            }

            @Override
            public void onFail(int errorNum, String errorInfo) {
                mBusy = false;
                ToastUtil.showToast(CommunityTopicDetailActivity.this, errorInfo);
            }

            @Override
            public void onTokenTimeOut(boolean time_out) {
                mBusy = false;
            }
        }, TYPE_THEME, mThemeId, content, "").excute();
    }

    /**
     * 投票、任务、评论完成后重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageRefreshTopicDetailEvent event) {
        // Ignores events for other themes; with a null theme id, every event is ignored.
        if (mThemeId != null && mThemeId.equals(event.message)) {
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityTopicDetailActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityTopicDetailActivity");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
