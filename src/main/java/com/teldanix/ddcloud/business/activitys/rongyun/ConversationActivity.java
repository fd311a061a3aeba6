/*
 * Hosts a chat screen that is opened through a URI: its last path segment names the conversation
 * type, and its query carries targetId and title. onCreate binds the banner views, then initView
 * reads the URI, shows the group icon only for discussions and registers a global receive
 * listener. For discussions, onStart and each discussion notification lead to loadData, which
 * replaces the title with the discussion name and member count. onDestroy clears the listener and
 * drops pending handler messages so no refresh runs after the screen is gone.
 */
package com.teldanix.ddcloud.business.activitys.rongyun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.util.Locale;

/**
 * 会话页面
 */
public class ConversationActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView tf_common_back;


    private RelativeLayout rl_common_top_banner;
    private ImageView tf_common_top_banner_iv1;
    private RelativeLayout rl_common_top_banner_special_title;
    private TextView tv_common_top_banner_special_title;
    private TextView tv_common_top_banner_special_title_num;

    private String targetId;
    private String title;
    /**
     * Parsed from the URI in initView; onStart reads it, so initView must run in onCreate before
     * the first start.
     */
    private Conversation.ConversationType converType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);

        findView();
        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);

        rl_common_top_banner = (RelativeLayout) findViewById(R.id.rl_common_top_banner);
        tf_common_top_banner_iv1 = (ImageView) findViewById(R.id.tf_common_top_banner_iv1);
        rl_common_top_banner_special_title = (RelativeLayout) findViewById(R.id.rl_common_top_banner_special_title);
        tv_common_top_banner_special_title = (TextView) findViewById(R.id.tv_common_top_banner_special_title);
        tv_common_top_banner_special_title_num = (TextView) findViewById(R.id.tv_common_top_banner_special_title_num);
    }

    private void initView() {
        targetId = getIntent().getData().getQueryParameter("targetId");
        // The last path segment is upper-cased and matched to an enum name, e.g. "discussion"
        // gives DISCUSSION; a segment naming no type makes valueOf throw IllegalArgumentException.
        // Locale.ROOT keeps the case mapping independent of the device language.
        converType = Conversation.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase(Locale.ROOT));

        if (converType.equals(Conversation.ConversationType.DISCUSSION)) {
            tf_common_top_banner_iv1.setVisibility(View.VISIBLE);
        } else {
            tf_common_top_banner_iv1.setVisibility(View.INVISIBLE);
        }

        title = getIntent().getData().getQueryParameter("title");
        tv_common_top_banner_special_title.setText(title);
        // The member count stays empty until loadData fills it in; non-discussion chats keep it
        // empty.
        tv_common_top_banner_special_title_num.setText("");

        tf_common_back.setVisibility(View.VISIBLE);
        rl_common_top_banner_special_title.setVisibility(View.VISIBLE);

        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_top_banner_iv1.setImageResource(R.mipmap.message_group);

        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_iv1.setOnClickListener(this);

        rl_common_top_banner.setVisibility(View.VISIBLE);
        rl_common_top_banner.setBackgroundColor(getResources().getColor(R.color.white));

        // The listener is set on RongIM as a whole, not on this screen, so it replaces any earlier
        // one and has to be cleared in onDestroy.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

            @Override
            public boolean onReceived(io.rong.imlib.model.Message message, int left) {
                // Only messages with object name "RC:DizNtf" are reported as handled and schedule
                // a refresh 500 ms later; every other message returns false. Several such messages
                // in a row each queue their own refresh.
                if (message.getObjectName().equals("RC:DizNtf")) {
                    mHandler.sendEmptyMessageDelayed(1, 500);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The Handler is created when the activity is constructed, so it is bound to that thread's
     * looper. Message 1 reloads the discussion header, and message 2 does nothing.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                loadData();
            }
            if (msg.what == 2) {
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                this.onBackPressed();
                break;
            case R.id.tf_common_top_banner_iv1:
                Intent i = new Intent(ConversationActivity.this, ConversationDiscussionManagerActivity.class);
                i.putExtras(ConversationDiscussionManagerActivity.initParam(targetId));
                startActivity(i);
                break;
            default:
                break;
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start lets a rename or member change made in the details screen show
        // up on return.
        if (converType.equals(Conversation.ConversationType.DISCUSSION)) {
            loadData();
        }
    }

    /* 获取讨论组名称及成员数量
     */
    private void loadData() {
        // On success the title becomes the discussion name and the count becomes "(n)" from the
        // member id list, e.g. 4 ids give "(4)"; on error the current text is left as is.
        RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                tv_common_top_banner_special_title.setText(discussion.getName());
                tv_common_top_banner_special_title_num.setText("(" + discussion.getMemberIdList().size() + ")");
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling, and then the left-to-right slide animation
        // replaces the default transition.
        finish();
        this.overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ConversationActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConversationActivity");

    }

    @Override
    protected void onDestroy() {
        // Clearing the listener and the queued messages stops a late notification from calling
        // loadData on a destroyed screen.
        RongIM.setOnReceiveMessageListener(null);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
