/*
 * Runs the personal settings screen. Every tappable row goes through one click handler, which
 * opens other screens, toggles push delivery, clears a cache folder, shares to WeChat or logs out.
 * The push on/off flag is stored in AccountInfo under one key. Both onResume and the toggle read
 * that key, so the switch icon matches the stored value. Clearing the cache deletes files on a
 * worker thread, then posts to a main-thread Handler that recomputes the displayed size. Logging
 * out resets the JPush alias; when the result code is 6002, the alias callback reschedules the
 * call through a second Handler a minute later.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.LoginRegisterActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.FileUtil;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Set;

/**
 * 用户设置界面
 */
public class UserSettingActivity extends BaseActivity implements OnClickListener {
    private ImageView back, iv_push_turn;
    private LinearLayout user_info_set, push_turn, ll_clea_cache, ll_about_51huoban;
    private TextView tv_secret, tv_advise, tv_cleaCache, tv_about_app_version, tv_exit, tv_share_app;
    /**
     * Holds whichever dialog was shown last. The clear-cache and share dialogs both assign it, and
     * their button listeners dismiss through this field rather than through a local variable.
     */
    Dialog dialog;
    /**
     * Evaluated once when the class loads, as the external storage root plus "/ddcloud/". The size
     * display and the cache deletion both use this same folder.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ddcloud/";
    /**
     * Message codes for the two separate Handlers below; each Handler only acts on its own code.
     */
    private static final int CACHE_CLEAR = 0;
    private static final int MSG_SET_ALIAS = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        // findView must run before initListener, because the listeners attach to the views it
        // looks up, and both need the layout set first.
        findView();
        initListener();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the cache size and switch icon pick up changes
        // made elsewhere. If the push flag was never stored, it defaults to off.
        super.onResume();
        // Page tracking started here is ended in onPause under the same page name.
        MobclickAgent.onPageStart("UserSettingActivity");
        initCacheSize();
        boolean pushturn = AccountInfo.getInstance().getBoolean("DangDai_CloudCol_push", false);
        if (pushturn) {
            iv_push_turn.setImageResource(R.mipmap.public_turnon);
        } else {
            iv_push_turn.setImageResource(R.mipmap.public_turnoff);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserSettingActivity");
    }

    private void findView() {
        back = (ImageView) findViewById(R.id.back);
        iv_push_turn = (ImageView) findViewById(R.id.iv_push_turn);
        user_info_set = (LinearLayout) findViewById(R.id.user_info_set);
        ll_clea_cache = (LinearLayout) findViewById(R.id.ll_clea_cache);
        push_turn = (LinearLayout) findViewById(R.id.ll_push_turn);
        ll_about_51huoban = (LinearLayout) findViewById(R.id.ll_about_51huoban);
        tv_cleaCache = (TextView) findViewById(R.id.tv_cleaCache);
        tv_secret = (TextView) findViewById(R.id.tv_secret);
        tv_advise = (TextView) findViewById(R.id.tv_advise);
        tv_about_app_version = (TextView) findViewById(R.id.tv_about_app_version);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_share_app = (TextView) findViewById(R.id.tv_share_app);
        // The version gets a "v" prefix, so "1.2" displays as "v1.2".
        tv_about_app_version.setText("v" + BaseApplication.getInstance().GetVersion());
    }

    private void initListener() {
        back.setOnClickListener(this);
        user_info_set.setOnClickListener(this);
        ll_clea_cache.setOnClickListener(this);
        push_turn.setOnClickListener(this);
        tv_secret.setOnClickListener(this);
        tv_advise.setOnClickListener(this);
        ll_about_51huoban.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        tv_share_app.setOnClickListener(this);
    }

    /**
     * Totals the folder's size and shows it formatted. It is called from onResume and again from
     * the Handler after a clear.
     */
    private void initCacheSize() {
        File savedir = new File(FILE_SAVEPATH);
        tv_cleaCache.setText(FileUtil.formatFileSize(FileUtil.getDirSize(savedir)));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any id not listed falls through with no action.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.user_info_set:
                Intent intent = new Intent(context, UserInfoSetActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_push_turn:
                // Flips the stored flag. When it is on, push stops and the flag is saved as false;
                // when it is off, the flag is saved as true before push resumes. The icon changes
                // immediately instead of waiting for onResume.
                boolean b = AccountInfo.getInstance().getBoolean("DangDai_CloudCol_push", false);
                if (b) {
                    JPushInterface.stopPush(getApplicationContext());
                    iv_push_turn.setImageResource(R.mipmap.public_turnoff);
                    AccountInfo.getInstance().setBoolean("DangDai_CloudCol_push", false);
                } else {
                    iv_push_turn.setImageResource(R.mipmap.public_turnon);
                    AccountInfo.getInstance().setBoolean("DangDai_CloudCol_push", true);
                    JPushInterface.resumePush(getApplicationContext());
                }
                break;
            case R.id.ll_clea_cache:
                showDiaLog();
                break;
            case R.id.tv_secret:
                ToastUtil.showToast(context, "内容待定");
                break;
            case R.id.tv_share_app:
                showShareDialog();
                break;
            case R.id.tv_advise:
                startActivity(new Intent(context, AdviseActivity.class));
                break;
            case R.id.ll_about_51huoban:
                startActivity(new Intent(context, AboutDDcloudActivity.class));
                break;
            case R.id.tv_exit:
                // Nothing happens until the user confirms. The confirm steps then run in order:
                // calendar and account logout, alias reset, clearing of open activities, and
                // finally the login screen starts.
                showAlertDialog(new OnDialogDismissListener() {
                    @Override
                    public void onConfirm() {
                        UCCalendarClient.logout();
                        AccountInfo.getInstance().logOut();
                        setAlias();
                        clearAllActivities();
                        Intent intent = new Intent(context, LoginRegisterActivity.class);
                        startActivity(intent);
                    }
                }, "确定要退出吗?");
                break;
        }
    }

    /**
     * dialog显示
     */
    private void showDiaLog() {
        // Builds a full-width dialog from the clear-cache layout. Its y offset is the full display
        // height, which pushes the window to the bottom edge. Touching outside cancels it without
        // clearing anything.
        View v = getLayoutInflater().inflate(R.layout.clear_cache_dialog, null);
        Button sure = (Button) v.findViewById(R.id.sure);
        Button cancel = (Button) v.findViewById(R.id.cancel);
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearCache returns at once because the deletion runs on its own thread, so the
                // dialog closes before the size label updates.
                clearCache();
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Deletion runs off the main thread. Views may only be touched on the main thread, so
        // completion is signalled through handler instead of calling initCacheSize here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.RecursionDeleteFile(new File(FILE_SAVEPATH));
                handler.sendEmptyMessage(CACHE_CLEAR);
            }
        }).start();
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper. A
     * CACHE_CLEAR message makes it refresh the size label.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CACHE_CLEAR:
                    initCacheSize();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Retry path for the alias call. A MSG_SET_ALIAS message carries the alias string in obj, and
     * the handler repeats setAliasAndTags with no tags and the same callback.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("JPush", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 only logs. Code 6002 reposts the same alias to mHandler after 60000 ms (1000
            // * 60). Any other code is ignored, so no retry follows.
            switch (code) {
                case 0:

                    Log.i("JPush", "success");
                    break;

                case 6002:
                    Log.i("JPush", "failed");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
            }
        }
    };

    /**
     * Called on logout. Sends an empty-string alias with null tags, and the result arrives in
     * mAliasCallback.
     */
    private void setAlias() {
        JPushInterface.setAliasAndTags(getApplicationContext(), "", null, mAliasCallback);
    }

    /**
     * 分享dialog
     */
    private void showShareDialog() {
        // Uses the share layout with the community option hidden, leaving only the two WeChat
        // targets and cancel. The dialog is assigned to the shared dialog field, replacing any
        // earlier one.
        View v = getLayoutInflater().inflate(R.layout.information_news_share, null);
        TextView share_wx_friend = (TextView) v.findViewById(R.id.share_wx_friend);
        TextView share_wx_moment = (TextView) v.findViewById(R.id.share_wx_moment);
        TextView share_community = (TextView) v.findViewById(R.id.share_community);
        TextView share_cancel = (TextView) v.findViewById(R.id.share_cancel);
        share_community.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // Bottom gravity anchors the window to the screen bottom, and the y offset of -100 is
        // measured from that anchor.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.y = -100;
        wl.width = LayoutParams.FILL_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        share_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        share_wx_moment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatCircle("pyq");
                dialog.dismiss();
            }
        });
        share_wx_friend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatCircle("friend");
                dialog.dismiss();
            }
        });
    }

    /**
     * 发送到朋友圈、好友
     */
    private void wechatCircle(String flag) {
        // Checks for the WeChat client first; when it is absent, a toast is shown and nothing is
        // sent.
        if (!BaseApplication.getInstance().mWxApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "您还未安装微信客户端");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://app.example";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "51伙伴APP";
            msg.description = "51伙伴——您最亲密的协作伙伴";
            // The launcher icon is decoded and converted to bytes to serve as the preview
            // thumbnail for the shared link.
            Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // "pyq" selects the timeline scene; any other flag, including "friend", sends to a
            // single chat session.
            if (flag.equals("pyq")) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            BaseApplication.getInstance().mWxApi.sendReq(req);
        }

    }

    /**
     * Builds a transaction tag from the type and the current milliseconds. For example, "webpage"
     * at 123456 ms gives "webpage123456", and a null type yields just the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
