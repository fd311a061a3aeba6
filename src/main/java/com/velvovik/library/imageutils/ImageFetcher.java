package com.velvovik.library.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velvovik.library.IConstant;
import com.velvovik.library.util.DebugFlag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 缩略图加载:先查内存缓存,再查磁盘缓存,最后从网络(或本地文件)获取并写入磁盘缓存,
 * 解码为不小于imageSize的图片后显示到ImageView上。
 * 加载时ImageView先显示其tag(IConstant.IMAGE_FETCHER_BACKGROUND_TYPE_*)对应的默认图。
 */
public class ImageFetcher {
    private static final String TAG = "ImageFetcher";
    private static final int HTTP_TIMEOUT = 15000;

    private final int mImageSize;
    private ImageCache mImageCache;

    /**
     * At most three loads run at once; further ones queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * 每个ImageView最后一次请求的地址,图片返回时只显示到仍在等它的view上
     */
    private final Map<ImageView, String> mRequests = new WeakHashMap<>();

    private final Object mPauseLock = new Object();
    private boolean mPauseWork;
    /**
     * Read by the pool threads and the main thread without a lock.
     */
    private volatile boolean mExitTasksEarly;

    private int mDefaultNormalResId;
    private int mDefaultPsdResId;
    private int mDefaultAiResId;

    public ImageFetcher(Context context, int imageSize) {
        mImageSize = imageSize;
    }

    /**
     * 添加缓存,cacheDirName为缓存根目录下的目录名
     */
    public void addImageCache(Context context, String cacheDirName) {
        mImageCache = new ImageCache(context, cacheDirName);
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }

    /**
     * 设置加载中显示的默认图,按ImageView的tag选择
     *
     * @param aiResId     tag为 IMAGE_FETCHER_BACKGROUND_TYPE_AI 时
     * @param psdResId    tag为 IMAGE_FETCHER_BACKGROUND_TYPE_PSD 时
     * @param normalResId 其它
     */
    public void setDefaultSourceId(int aiResId, int psdResId, int normalResId) {
        mDefaultAiResId = aiResId;
        mDefaultPsdResId = psdResId;
        mDefaultNormalResId = normalResId;
    }

    /**
     * 加载图片
     *
     * @param url         图片地址(http/https),isLocalFile时为本地文件路径
     * @param imageView   显示的view
     * @param isLocalFile true: 直接读本地文件,不写入磁盘缓存
     */
    public void loadImage(final String url, final ImageView imageView, final boolean isLocalFile) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        // Recorded before the memory lookup, so any older pending request for this view is
        // dropped, even when the cache hits.
        synchronized (mRequests) {
            mRequests.put(imageView, url);
        }
        Bitmap cached = mImageCache != null ? mImageCache.getBitmapFromMemCache(url) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The default image shows until the fetch ends; a failed fetch leaves it showing.
        int defaultResId = getDefaultResId(imageView.getTag());
        if (defaultResId != 0) {
            imageView.setImageResource(defaultResId);
        }
        // After closeCache the executor would reject the task, so the view just keeps its default
        // image.
        if (mExecutor.isShutdown()) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Pausing comes first, then the check below, because the view may have been given
                // another url while this task waited.
                waitIfPaused();
                if (mExitTasksEarly || !isWaiting(imageView, url)) {
                    return;
                }
                final Bitmap bitmap = fetch(url, isLocalFile);
                if (bitmap == null) {
                    return;
                }
                // The ImageView may only be changed on the main thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here because the view may have been reused for another url
                        // during the fetch.
                        if (!mExitTasksEarly && isWaiting(imageView, url)) {
                            synchronized (mRequests) {
                                mRequests.remove(imageView);
                            }
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private int getDefaultResId(Object tag) {
        // Only an Integer tag selects the AI or PSD image; any other tag, or none, gives the
        // normal one.
        if (tag instanceof Integer) {
            int type = (Integer) tag;
            if (type == IConstant.IMAGE_FETCHER_BACKGROUND_TYPE_AI) {
                return mDefaultAiResId;
            } else if (type == IConstant.IMAGE_FETCHER_BACKGROUND_TYPE_PSD) {
                return mDefaultPsdResId;
            }
        }
        return mDefaultNormalResId;
    }

    private boolean isWaiting(ImageView imageView, String url) {
        synchronized (mRequests) {
            // Views that have been garbage collected drop out of the map, so nothing waits on
            // them.
            return url.equals(mRequests.get(imageView));
        }
    }

    /**
     * 后台线程中获取图片:磁盘缓存 -> 网络/本地文件
     */
    private Bitmap fetch(String url, boolean isLocalFile) {
        // Read once, so a cache set by addImageCache during this fetch does not mix two caches in
        // one load.
        ImageCache cache = mImageCache;
        try {
            File file;
            if (isLocalFile) {
                // Local files are decoded in place and never copied to disk, but the bitmap still
                // goes into the memory cache under the path.
                file = new File(url);
            } else {
                file = cache != null ? cache.getDiskCacheFile(url) : null;
                if (file == null) {
                    file = download(url, cache);
                }
            }
            if (file == null || !file.exists()) {
                return null;
            }
            Bitmap bitmap = decodeSampledBitmap(file.getAbsolutePath(), mImageSize);
            if (bitmap != null && cache != null) {
                cache.addBitmapToMemCache(url, bitmap);
            }
            return bitmap;
        } catch (IOException e) {
            DebugFlag.logException(TAG, "fetch " + url + ": " + e.getMessage());
            return null;
        }
    }

    private File download(String url, ImageCache cache) throws IOException {
        // Without a cache there is nowhere to put the download, so network images then never load.
        if (cache == null || cache.isClosed()) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(HTTP_TIMEOUT);
        connection.setReadTimeout(HTTP_TIMEOUT);
        try {
            // Anything but 200 is logged and gives null, so the default image stays.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                DebugFlag.logException(TAG, "download " + url + ": http " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return cache.putToDiskCache(url, in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 按2的幂缩小,使宽高都不小于reqSize
     */
    private static Bitmap decodeSampledBitmap(String path, int reqSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height and allocates no pixels.
        options.inJustDecodeBounds = true;
        FileInputStream in = new FileInputStream(path);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        // A size of 0 or less decodes at full size.
        if (reqSize > 0) {
            // Halving stops before either side would drop under reqSize. A 4000x3000 image with
            // reqSize 500 gets 4, which gives 1000x750, because 8 would give a height of 375.
            while (options.outWidth / (sampleSize * 2) >= reqSize
                    && options.outHeight / (sampleSize * 2) >= reqSize) {
                sampleSize *= 2;
            }
        }
        // The bounds pass used up the first stream, so the file is opened again.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private void waitIfPaused() {
        synchronized (mPauseLock) {
            // Exiting also ends the wait, so closeCache never leaves threads blocked here.
            while (mPauseWork && !mExitTasksEarly) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    // shutdownNow interrupts the thread; the flag is kept, and the caller then
                    // sees mExitTasksEarly and returns.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * 暂停/继续后台加载(如列表快速滑动时)
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseLock) {
            mPauseWork = pauseWork;
            if (!pauseWork) {
                // Only resuming wakes the waiting tasks; pausing just makes new ones wait.
                mPauseLock.notifyAll();
            }
        }
    }

    /**
     * true 时未完成的加载直接退出,不再显示
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Paused tasks are woken so they can see the exit flag and end.
        setPauseWork(false);
    }

    /**
     * 关闭缓存并停止后台线程,之后不再加载
     */
    public void closeCache() {
        // Set before the threads are woken and interrupted, so each one sees it and quits.
        mExitTasksEarly = true;
        setPauseWork(false);
        // Queued loads are dropped and running threads are interrupted.
        mExecutor.shutdownNow();
        if (mImageCache != null) {
            mImageCache.close();
        }
    }
}
