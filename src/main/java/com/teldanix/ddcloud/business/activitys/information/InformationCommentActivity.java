/*
 * Shows the comment list for one article and lets the user post a new comment on it. onCreate
 * reads the article fields from the Intent extras, wires the views in findView and then calls
 * loadData, which fetches the comments for id, parses them with Gson and installs a fresh
 * MyCommentAdapter. Pull-to-refresh and a successful post both call loadData again, and each fetch
 * callback posts message 1 to handler so the refresh indicator is stopped. The send button is
 * enabled only while the input holds something other than spaces, and sendComment posts the text
 * together with the stored article fields.
 */
package com.teldanix.ddcloud.business.activitys.information;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.InformationCommentList;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_circle_comment_for_information;
import com.teldanix.ddcloud.business.data.network.api.Api_query_Article_Comment;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

public class InformationCommentActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRecyclerView inform_comment_xrecycle;

    private MyCommentAdapter adapter;
    private EditText et_informtion_comments;
    private TextView tv_information_detal_send;
    /**
     * Article fields copied from the Intent extras in onCreate; id selects which comments loadData
     * queries, and all six are sent along with each new comment. A missing extra leaves the field
     * null.
     */
    private String id;
    private String title;
    private String type;
    private String summary;
    private String image;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_comment);

        id = getIntent().getStringExtra("contentId");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        summary = getIntent().getStringExtra("summary");
        image = getIntent().getStringExtra("image");
        url = getIntent().getStringExtra("url");
        // findView must run first: loadData's callbacks use inform_comment_xrecycle, which is only
        // assigned there.
        findView();
        loadData();
    }

    private void findView() {
        findViewById(R.id.back).setOnClickListener(this);
        inform_comment_xrecycle = (SwipeRecyclerView) findViewById(R.id.inform_comment_xrecycle);
        et_informtion_comments = (EditText) findViewById(R.id.et_informtion_comments);
        tv_information_detal_send = (TextView) findViewById(R.id.tv_information_detal_send);
        tv_information_detal_send.setOnClickListener(this);

        inform_comment_xrecycle.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        inform_comment_xrecycle.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        // Paging is off, so onLoadMore stays empty; the whole list comes from one request and a
        // refresh fetches it all again.
        inform_comment_xrecycle.setLoadMoreEnable(false);
        inform_comment_xrecycle.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        et_informtion_comments.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                // Removing only spaces before the test means text of spaces alone keeps the button
                // disabled and grey; sendComment checks again with trim(), which also drops other
                // whitespace such as newlines.
                if (s.toString().replace(" ", "").equals("")) {
                    tv_information_detal_send.setEnabled(false);
                    tv_information_detal_send.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
                } else {
                    tv_information_detal_send.setEnabled(true);
                    tv_information_detal_send.setTextColor(getResources().getColor(R.color.ddcloud_main_color));

                }

            }
        });
        // Shows the refresh indicator for the first load started from onCreate; handler's
        // complete() call hides it once that request ends.
        inform_comment_xrecycle.setRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_information_detal_send:
                sendComment();
                break;
        }
    }

    /**
     * Fetches the comments for id and rebuilds the list; it is called on create, on
     * pull-to-refresh and after a comment is posted.
     */
    private void loadData() {
        new Api_query_Article_Comment(new NetworkTaskListner() {

            @Override
            public void onSuccess(Object result) {
                Log.d("----", "onSuccess: " + result.toString());
                Gson gson = new Gson();
                InformationCommentList commentList = gson.fromJson(result.toString(), InformationCommentList.class);
                // A new adapter replaces the old one on every load rather than updating its data,
                // so the list reflects only the latest response.
                adapter = new MyCommentAdapter(commentList);
                inform_comment_xrecycle.setAdapter(adapter);
                // Each of the three callbacks, including failure and token timeout, sends message
                // 1 so the refresh indicator is stopped.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFail(int errorNo, String info) {
                handler.sendEmptyMessage(1);
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
                handler.sendEmptyMessage(1);

            }
        }, id).excute();
    }


    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity and
     * runs complete() there; message 1 is the only code it acts on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    inform_comment_xrecycle.complete();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Renders every entry of articleCommentList with one row layout; the first row also shows the
     * header with the total comment count.
     */
    class MyCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final InformationCommentList commentList;

        public MyCommentAdapter(InformationCommentList commentList) {
            this.commentList = commentList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.infrmation_comment_list, null);
            ViewHolderA holder = new ViewHolderA(mView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ViewHolderA) {
                final InformationCommentList.ArticleCommentListBean commentBean = commentList.articleCommentList.get(position);
                // Only position 0 shows the header, so the comment count appears once at the top
                // of the list; other rows hide it with GONE so it takes no space.
                if (position == 0) {
                    ((ViewHolderA) holder).comment_list_header.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderA) holder).comment_list_header.setVisibility(View.GONE);
                }
                // The prefix 评论( is three characters, so the span from 3 to 3 + length covers
                // exactly the count: with commentCount "12" the text is 评论(12) and characters 3 to
                // 5, the 12, take the main colour.
                SpannableString spannableString = new SpannableString("评论(" + commentList.commentCount + ")");
                int i = commentList.commentCount.length();
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ddcloud_main_color)), 3, i + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((ViewHolderA) holder).comment_list_comentNum.setText(spannableString);
                ((ViewHolderA) holder).comment_list_user_header.setTag(commentBean.postHeadUrl);
                BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, commentBean.postHeadUrl, ((ViewHolderA) holder).comment_list_user_header);
                ((ViewHolderA) holder).comment_list_user_name.setText(commentBean.postCustName);
                ((ViewHolderA) holder).comment_list_time.setText(commentBean.postTime);
                ((ViewHolderA) holder).comment_list_content.setText(commentBean.content);

                ((ViewHolderA) holder).comment_list_user_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the avatar opens a user info dialog for the comment's poster,
                        // identified by postCustId.
                        new MyUserInfoDialog(context, commentBean.postCustId).show();
                    }
                });
            }


        }

        @Override
        public int getItemCount() {
            // Row count follows articleCommentList directly, so an empty list shows no rows and no
            // header either.
            return commentList.articleCommentList.size();
        }

        /**
         * Looks up the row's views once so onBindViewHolder can fill them without repeated
         * findViewById calls.
         */
        class ViewHolderA extends RecyclerView.ViewHolder {
            private final LinearLayout comment_list_header;
            private final TextView comment_list_comentNum;
            private final RoundImageView comment_list_user_header;
            private final TextView comment_list_user_name;
            private final TextView comment_list_time;
            private final TextView comment_list_content;


            public ViewHolderA(View itemView) {
                super(itemView);
                comment_list_header = (LinearLayout) itemView.findViewById(R.id.comment_list_header);
                comment_list_comentNum = (TextView) itemView.findViewById(R.id.comment_list_comentNum);
                comment_list_user_header = (RoundImageView) itemView.findViewById(R.id.comment_list_user_header);
                comment_list_user_name = (TextView) itemView.findViewById(R.id.comment_list_user_name);
                comment_list_time = (TextView) itemView.findViewById(R.id.comment_list_time);
                comment_list_content = (TextView) itemView.findViewById(R.id.comment_list_content);


            }
        }

    }

    /**
     * Refuses empty or whitespace-only input with a toast; otherwise posts the text untrimmed, as
     * it appears in the input, together with the article fields.
     */
    private void sendComment() {
        if (et_informtion_comments.getText().toString().trim().length() <= 0) {
            ToastUtil.showToast(context, "请写下您的评论");
        } else {

            new Api_circle_comment_for_information(new NetworkTaskListner() {

                @Override
                public void onSuccess(Object result) {
                    // On success the keyboard is closed and the input cleared, then loadData
                    // refetches so the new comment appears in the list.
                    closeSoftInput();
                    ToastUtil.showToast(context, "评论成功");
                    et_informtion_comments.setText("");
                    loadData();
                }

                @Override
                public void onFail(int errorNo, String info) {
                    ToastUtil.showToast(context, info);
                }

                // A token timeout while posting is ignored here, so the input keeps its text and
                // no message is shown.
                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {

                }
            }, "02", id, et_informtion_comments.getText().toString(), title, type, summary, image, url).excute();
        }
    }
}
