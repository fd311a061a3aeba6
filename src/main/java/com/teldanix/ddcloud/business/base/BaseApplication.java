package com.teldanix.ddcloud.business.base;

import com.velvovik.library.CustomApplication;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teldanix.ddcloud.R;

import java.io.File;
import java.util.UUID;

/**
 * 应用的 Application（CustomApplication 之下；云盘部分加入后改为 GkEmbedApplication 之下）：全局配置、图片加载、请求队列、七牛上传。
 */
public class BaseApplication extends CustomApplication {

    private static final String TAG = "BaseApplication";

    /**
     * 全局配置保存在这个 SharedPreferences 中，键名形如 _DDCLOUD_GLOBAL_CONFIG_url_prefix
     */
    public static final String GLOBAL_CONFIG_NAME = "_DDCLOUD_GLOBAL_CONFIG";

    private static BaseApplication sInstance;

    private RequestQueue mRequestQueue;

    private static UploadManager sUploadManager;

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
        sInstance = this;
        // 图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 微信
        String wxAppId = getGlobalStr("_DDCLOUD_GLOBAL_CONFIG_wx_app_id", "");
        mWxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        mWxApi.registerApp(wxAppId);
    }

    /**
     * 登录日程（会议）帐号，用登录时保存的 cydelix 帐号。
     * 日程部分（UCCalendarClient）还没有加入构建：加入后在这里登录。
     */
    public static void loginCalander() {
        Log.w(TAG, "calendar part not in the build yet: calendar login not done");
    }

    /**
     * 登录融云（聊天）。融云部分还没有加入构建：加入后在这里连接。
     */
    public static void loginRongyun() {
        Log.w(TAG, "RongCloud part not in the build yet: chat login not done");
    }

    /**
     * 重新取得融云 token 并登录。融云部分还没有加入构建：加入后在这里取 token 并连接。
     */
    public void refreshRongyunTokenAndLogin() {
        Log.w(TAG, "RongCloud part not in the build yet: chat token not refreshed");
    }

    /**
     * 把当前用户的名字、头像刷新到融云。融云部分还没有加入构建：加入后在这里提交，结果回调 listener / errorListener。
     */
    public void refreshRongyunUserInfo(Response.Listener listener, Response.ErrorListener errorListener) {
        Log.w(TAG, "RongCloud part not in the build yet: chat user info not refreshed");
    }

    /**
     * 读取全局配置，没有设置时返回 defValue
     */
    public String getGlobalStr(String key, String defValue) {
        SharedPreferences sp = getSharedPreferences(GLOBAL_CONFIG_NAME, MODE_PRIVATE);
        String value = sp.getString(key, null);
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public int GetVersionCode() {
        PackageInfo info = getPackageInfo();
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
     * 上传文件到七牛，返回文件在七牛的 key（随机名 + 扩展名），上传结果在 handler 中回调
     */
    public static String uploadFile2QINIU(String token, File file, String extension, UpCompletionHandler handler) {
        if (sUploadManager == null) {
            sUploadManager = new UploadManager();
        }
        String key = UUID.randomUUID().toString().replace("-", "") + (extension == null ? "" : extension);
        sUploadManager.put(file, key, token, handler, null);
        return key;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * 加入请求队列，tag 为空时用默认 tag
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}
