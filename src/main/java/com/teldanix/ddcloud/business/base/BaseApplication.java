/*
 * Application subclass that sets up app-wide services when the process starts and offers helpers
 * that other code reaches through getInstance or static methods. onCreate starts the image loader,
 * the WeChat API, the calendar SDK and RongIM in that order, reading ids and addresses from the
 * global-config SharedPreferences through getGlobalStr. The calendar SDK's session-invalid
 * callback runs loginCalander again, and both the calendar and chat logins read their account
 * values from AccountInfo. Qiniu uploads share one static UploadManager that is rebuilt only when
 * the configured host changes, and Volley requests share one queue created on first use.
 */
package com.teldanix.ddcloud.business.base;

import com.velvovik.yunku.embed.GkEmbedApplication;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.AsyncRun;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.UCCalendarConfig;
import com.sellelor.calendarsdk.UCCalendarError;
import com.sellelor.calendarsdk.UCCalendarLoginCallback;
import com.sellelor.calendarsdk.UCCalendarUserStatusListener;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.rongyun.MyConversationBehaviorListener;
import com.teldanix.ddcloud.business.common.AccountInfo;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * 应用的 Application（云盘 GkEmbedApplication 之下）：全局配置、图片加载、请求队列、七牛上传。
 */
public class BaseApplication extends GkEmbedApplication {

    private static final String TAG = "BaseApplication";

    /**
     * 全局配置保存在这个 SharedPreferences 中，键名形如 _DDCLOUD_GLOBAL_CONFIG_url_prefix
     */
    public static final String GLOBAL_CONFIG_NAME = "_DDCLOUD_GLOBAL_CONFIG";

    /**
     * Set in onCreate. uploadFile2QINIU reaches settings through it, so that helper needs the
     * application to have been created.
     */
    private static BaseApplication sInstance;

    private RequestQueue mRequestQueue;

    /**
     * The cached manager and the host it was built for; uploadFile2QINIU compares the two on every
     * call.
     */
    private static UploadManager sUploadManager;
    private static String sUploadHost;

    /**
     * 微信接口（登录、分享），应用 id 来自全局配置 _DDCLOUD_GLOBAL_CONFIG_wx_app_id
     */
    public IWXAPI mWxApi;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any setup so that code started below can already use getInstance.
        sInstance = this;
        // 图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 微信
        String wxAppId = getGlobalStr("_DDCLOUD_GLOBAL_CONFIG_wx_app_id", "");
        mWxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        mWxApi.registerApp(wxAppId);
        // 日程（会议）SDK：会议帐号为登录用户的手机号；会话失效时重新登录
        UCCalendarConfig calendarConfig = new UCCalendarConfig();
        // The phone number is read once here; a number saved later reaches the SDK only on the
        // next process start.
        calendarConfig.setPhoneNumber(AccountInfo.getInstance().getString(AccountInfo.KEY_USER_MP, ""));
        // 日程服务器地址来自全局配置（未配置时用 SDK 自带的地址）
        calendarConfig.setServerAddress(getGlobalStr("_DDCLOUD_GLOBAL_CONFIG_calendar_server", ""));
        UCCalendarClient.init(this, calendarConfig);
        UCCalendarClient.setUserStatusListener(new UCCalendarUserStatusListener() {
            @Override
            public void onSessionInvalid() {
                // Each time the SDK reports an invalid session, the stored account and token are
                // read again for a new login.
                loginCalander();
            }
        });
        // 融云
        RongIM.init(this);
        RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
    }

    /**
     * 登录日程（会议）帐号，用登录时保存的 cydelix 帐号和 token，结果记在 KEY_CYDELIX_LOGIN_STATUS。
     */
    public static void loginCalander() {
        AccountInfo account = AccountInfo.getInstance();
        // Missing values are sent as empty strings. The outcome is stored as the text "true" or
        // "false", not as a boolean.
        UCCalendarClient.login(account.getString(AccountInfo.KEY_CYDELIX_USER_ID, ""),
                account.getString(AccountInfo.KEY_CYDELIX_TOKEN, ""), new UCCalendarLoginCallback() {
                    @Override
                    public void onSuccess() {
                        AccountInfo.getInstance().setString(AccountInfo.KEY_CYDELIX_LOGIN_STATUS, "true");
                    }

                    @Override
                    public void onError(UCCalendarError err) {
                        AccountInfo.getInstance().setString(AccountInfo.KEY_CYDELIX_LOGIN_STATUS, "false");
                        Log.w(TAG, "calendar login failed: " + err.getCode() + " " + err.getMessage());
                    }
                });
    }

    /**
     * 登录融云（聊天）：融云的 token 为用户 id；连接后刷新自己的名字和头像。
     */
    public static void loginRongyun() {
        final String userId = AccountInfo.getInstance().getString(AccountInfo.KEY_USER_ID, "");
        RongIM.connect(userId, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String id) {
                // Once connected, puts the current name and avatar into RongIM's user cache.
                RongIM.getInstance().refreshUserInfoCache(currentUserInfo());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.w(TAG, "chat login failed: " + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                Log.w(TAG, "chat token refused for " + userId);
            }
        });
    }

    /**
     * 帐号变化（注册、登录）后重新登录融云。
     */
    public void refreshRongyunTokenAndLogin() {
        loginRongyun();
    }

    /**
     * 把当前用户的名字、头像刷新到融云，完成后回调 listener。
     */
    public void refreshRongyunUserInfo(Response.Listener listener, Response.ErrorListener errorListener) {
        UserInfo info = currentUserInfo();
        RongIM.getInstance().refreshUserInfoCache(info);
        if (listener != null) {
            // The listener runs synchronously on the calling thread and receives the user id.
            listener.onResponse(info.getUserId());
        }
    }

    private static UserInfo currentUserInfo() {
        AccountInfo account = AccountInfo.getInstance();
        String avatar = account.getString(AccountInfo.KEY_USER_AVATAR, "");
        // An empty stored avatar gives a null portrait Uri instead of a Uri parsed from an empty
        // string.
        return new UserInfo(account.getString(AccountInfo.KEY_USER_ID, ""), account.getString(AccountInfo.KEY_USER_NAME, ""),
                avatar.isEmpty() ? null : Uri.parse(avatar));
    }

    /**
     * 读取全局配置，没有设置时返回 defValue
     */
    public String getGlobalStr(String key, String defValue) {
        SharedPreferences sp = getSharedPreferences(GLOBAL_CONFIG_NAME, MODE_PRIVATE);
        String value = sp.getString(key, null);
        // An empty stored value counts as unset, so a missing key and "" both return defValue.
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public int GetVersionCode() {
        PackageInfo info = getPackageInfo();
        // Returns 0 here, and "" in GetVersion, when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public String GetVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 加载网络图片，加载中和失败时显示占位图
     */
    public static void displayImageByImageLoader(String url, ImageView imageView) {
        // Uses one placeholder for loading, an empty url and failure; images are cached in memory
        // and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.loading_place_holder)
                .showImageForEmptyUri(R.mipmap.loading_place_holder)
                .showImageOnFail(R.mipmap.loading_place_holder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 加载头像，没有头像或加载失败时显示 defaultRes
     */
    public static void displayHeaderImageByImageLoader(int defaultRes, String url, ImageView imageView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 上传文件到七牛，返回文件在七牛的 key（随机名 + 扩展名），上传结果在主线程的 handler 中回调。
     * 全局配置 _DDCLOUD_GLOBAL_CONFIG_qiniu_up_host（host:port）设置时上传到该地址（http），否则用七牛的默认区域。
     */
    public static String uploadFile2QINIU(String token, File file, String extension, final UpCompletionHandler handler) {
        // Read on every call, so a host changed in the global config applies to the next upload.
        String upHost = getInstance().getGlobalStr("_DDCLOUD_GLOBAL_CONFIG_qiniu_up_host", "");
        // 上传地址变了（配置改了）就按新地址重建
        if (sUploadManager == null || !upHost.equals(sUploadHost)) {
            sUploadHost = upHost;
            if (TextUtils.isEmpty(upHost)) {
                sUploadManager = new UploadManager();
            } else {
                // A configured host becomes the only upload address of a fixed zone and is reached
                // over plain HTTP.
                sUploadManager = new UploadManager(new Configuration.Builder()
                        .zone(new FixedZone(new String[]{upHost})).useHttps(false).build());
            }
        }
        // The key is a UUID without dashes followed by the extension exactly as given, so the
        // caller must include the dot: ".jpg" gives 32 hex characters plus ".jpg".
        String key = UUID.randomUUID().toString().replace("-", "") + (extension == null ? "" : extension);
        // 网络出错时七牛在它的网络线程回调，这里同成功时一样转到主线程
        sUploadManager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(final String key, final ResponseInfo info, final JSONObject response) {
                // Posting to the main thread means the caller's handler always runs there, whether
                // the upload succeeds or fails.
                AsyncRun.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, info, response);
                    }
                });
            }
        }, null);
        // Returned at once, before the upload finishes; the outcome is known only in handler.
        return key;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use with the application context, so the queue outlives any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * 加入请求队列，tag 为空时用默认 tag
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // Requests given no tag share TAG, so they can all be cancelled together with that one
        // tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}
