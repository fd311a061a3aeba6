package com.velvovik.library;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Base Application of the chain CustomApplication <- GKApplication <- GkEmbedApplication <- BaseApplication.
 * Holds the one running instance and counts the activities in the foreground.
 */
public class CustomApplication extends Application {

    protected static CustomApplication instance;

    /**
     * 当前处于前台(resumed)的activity数量
     */
    private int mResumedCount;

    private GKApplicationStatusListener mStatusListener;

    /**
     * 应用前后台状态变化的监听
     */
    public interface GKApplicationStatusListener {
        /**
         * true when the first activity resumes, false when the last one pauses.
         */
        void statChanged(boolean isVisiable);
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here as well as in onCreate, so getInstance already works for code that runs before
        // Application.onCreate, such as content providers.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * activity onResume 时调用
     */
    public void activityResumed() {
        mResumedCount++;
        // Only the change from 0 to 1 notifies, so the listener hears true once per return to the
        // foreground, not once per activity.
        if (mResumedCount == 1) {
            notifyStatusChanged(true);
        }
    }

    /**
     * activity onPause 时调用
     */
    public void activityPaused() {
        // The guard keeps the count from going below 0 when a pause arrives without a matching
        // resume.
        if (mResumedCount > 0) {
            mResumedCount--;
            if (mResumedCount == 0) {
                notifyStatusChanged(false);
            }
        }
    }

    public void setStatusListener(GKApplicationStatusListener listener) {
        mStatusListener = listener;
    }

    private void notifyStatusChanged(boolean isVisible) {
        if (mStatusListener != null) {
            mStatusListener.statChanged(isVisible);
        }
    }

    /**
     * 是否有activity处于前台
     */
    public boolean isActivityVisible() {
        return mResumedCount > 0;
    }

    /**
     * 根据文件名的扩展名获取mime type,未知类型返回通配类型
     */
    public String getFileMimeType(String fileName) {
        String type = null;
        if (!TextUtils.isEmpty(fileName)) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && dot < fileName.length() - 1) {
                // Locale.US keeps the lowercasing independent of the device language. For example,
                // "Report.PDF" becomes "pdf".
                String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            }
        }
        return type != null ? type : "*/*";
    }
}
