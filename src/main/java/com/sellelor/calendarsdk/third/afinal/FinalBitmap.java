/*
 * A process-wide image loader, set up by chaining config calls and then init(). Configuration has
 * to come first: ensureInit runs init() lazily on first use, and later changes to the thread count
 * or memory percentage have no effect until init() is called again. display() tries
 * getBitmapFromCache (memory, then a disk file), otherwise downloads and decodes on the pool.
 * addToCache stores the result in memory and on disk, and the bitmap is then shown on the main
 * thread. Options set only through configRecycleImmediately and configDiskCacheSize are not read
 * by the code here.
 */
package com.sellelor.calendarsdk.third.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.third.afinal.bitmap.download.SimpleDownloader;
import com.sellelor.calendarsdk.util.UniqueKeyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存（占可用内存的一定比例）、磁盘缓存目录、下载器和加载线程。
 * 正在为某个 ImageView 加载的地址记在它的 tag（键 imageViewLoadAndDisplayTaskId）上，
 * 加载完成时地址已变的结果被丢弃。
 */
public class FinalBitmap {
    /**
     * Passed to setTag(int, Object), so the loader's marker does not clash with the view's plain
     * tag.
     */
    public static final int imageViewLoadAndDisplayTaskId = R.id.calendar_image_load_task;

    /**
     * Only the first create() builds the instance. Later calls return it and ignore their context.
     */
    private static FinalBitmap instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int loadThreadSize = 3;
    /**
     * Downsampling happens only when both maxWidth and maxHeight are positive; 0 turns it off.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;
    private String diskCachePath;
    /**
     * Fraction of the maximum heap given to the memory cache.
     */
    private float memoryCachePercent = 0.1f;
    private int loadingImageRes;
    private int loadFailImageRes;
    private boolean recycleImmediately;
    private int diskCacheSize;
    private SimpleDownloader downloader = new SimpleDownloader();
    private LruCache<String, Bitmap> memoryCache;
    private ExecutorService executor;

    private FinalBitmap(Context context) {
        // Keeps the application context, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FinalBitmap create(Context context) {
        if (instance == null) {
            instance = new FinalBitmap(context);
        }
        return instance;
    }

    /**
     * Non-positive sizes are ignored and the default of 3 threads stays.
     */
    public FinalBitmap configBitmapLoadThreadSize(int size) {
        if (size > 0) {
            loadThreadSize = size;
        }
        return this;
    }

    public FinalBitmap configBitmapMaxHeight(int height) {
        maxHeight = height;
        return this;
    }

    public FinalBitmap configBitmapMaxWidth(int width) {
        maxWidth = width;
        return this;
    }

    public FinalBitmap configDiskCachePath(String path) {
        diskCachePath = path;
        return this;
    }

    public FinalBitmap configMemoryCachePercent(float percent) {
        memoryCachePercent = percent;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        loadFailImageRes = resId;
        return this;
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImageRes = resId;
        return this;
    }

    public FinalBitmap configRecycleImmediately(boolean recycle) {
        recycleImmediately = recycle;
        return this;
    }

    public FinalBitmap configDiskCacheSize(int size) {
        diskCacheSize = size;
        return this;
    }

    public FinalBitmap configSingleBitmapMaxSize(int size) {
        downloader.updateMaxFileSize(size);
        return this;
    }

    public FinalBitmap configDownloader(SimpleDownloader downloader) {
        if (downloader != null) {
            this.downloader = downloader;
        }
        return this;
    }

    /**
     * The cache budget is in bytes. Example: a 256 MB heap at 0.1 gives about 25.6 MB, with a
     * floor of 1 MB. Calling init() again builds a new empty cache and a new thread pool.
     */
    public synchronized FinalBitmap init() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() * memoryCachePercent);
        memoryCache = new LruCache<String, Bitmap>(Math.max(cacheSize, 1024 * 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counting bitmap bytes here makes the LRU limit a byte budget rather than an
                // entry count.
                return value.getByteCount();
            }
        };
        executor = Executors.newFixedThreadPool(loadThreadSize);
        if (diskCachePath != null) {
            new File(diskCachePath).mkdirs();
        }
        return this;
    }

    /**
     * Synchronized together with init(), so threads racing on first use build only one cache and
     * one pool.
     */
    private synchronized void ensureInit() {
        if (memoryCache == null) {
            init();
        }
    }

    public Bitmap getBitmapFromCache(String key) {
        ensureInit();
        Bitmap bitmap = memoryCache.get(key);
        // A disk hit is decoded with the same downsampling and moved into memory, so the next
        // lookup skips the file.
        if (bitmap == null && diskCachePath != null) {
            File file = diskFile(key);
            if (file.isFile()) {
                bitmap = decode(file.getAbsolutePath());
                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    /**
     * Null keys or bitmaps are ignored. The disk copy is a lossless PNG; for PNG the quality
     * argument has no effect. It overwrites any earlier file for the same key.
     */
    public void addToCache(String key, Bitmap bitmap) {
        ensureInit();
        if (key == null || bitmap == null) {
            return;
        }
        memoryCache.put(key, bitmap);
        if (diskCachePath != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(diskFile(key));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                // 磁盘缓存写入失败时只留在内存中
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * 显示地址对应的图片：先看缓存，否则在加载线程中下载、解码并缓存后显示。
     */
    public void display(final ImageView imageView, final String uri, Bitmap loadingBitmap, final Bitmap failBitmap) {
        if (imageView == null) {
            return;
        }
        ensureInit();
        if (uri == null || uri.length() == 0) {
            // Clearing the tag also cancels any load still running for this view, so its late
            // result will not overwrite the fail image.
            imageView.setTag(imageViewLoadAndDisplayTaskId, null);
            setImage(imageView, failBitmap, loadFailImageRes);
            return;
        }
        Bitmap cached = getBitmapFromCache(uri);
        if (cached != null) {
            // Same reason as above: an earlier pending load for this view must not replace the
            // cached image.
            imageView.setTag(imageViewLoadAndDisplayTaskId, null);
            imageView.setImageBitmap(cached);
            return;
        }
        // The tag holds the latest requested uri; finished downloads compare against it.
        imageView.setTag(imageViewLoadAndDisplayTaskId, uri);
        setImage(imageView, loadingBitmap, loadingImageRes);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. A failed download or undecodable data leaves bitmap null,
                // which shows the fail image.
                byte[] data = downloader.download(uri);
                final Bitmap bitmap = data == null ? null : decode(data);
                if (bitmap != null) {
                    // The bitmap is cached even if the view has since moved on, so a later display
                    // of the same uri hits the cache.
                    addToCache(uri, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a recycled view asked for A and then B. When A finishes first,
                        // the tag reads B, so A is dropped and only B is shown.
                        if (!uri.equals(imageView.getTag(imageViewLoadAndDisplayTaskId))) {
                            return;
                        }
                        imageView.setTag(imageViewLoadAndDisplayTaskId, null);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            setImage(imageView, failBitmap, loadFailImageRes);
                        }
                    }
                });
            }
        });
    }

    /**
     * The download keeps running and its bitmap is still cached; only the display step is skipped.
     */
    public void cancelDisplay(ImageView imageView) {
        if (imageView != null) {
            imageView.setTag(imageViewLoadAndDisplayTaskId, null);
        }
    }

    /**
     * A supplied bitmap wins over the resource. When neither is available (resId 0), the view
     * keeps its current image.
     */
    private void setImage(ImageView imageView, Bitmap bitmap, int resId) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (resId != 0) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Disk files are named by the MD5 of the key, so any URL maps to a valid, fixed-length file
     * name.
     */
    private File diskFile(String key) {
        return new File(diskCachePath, UniqueKeyUtil.generateMD5(key));
    }

    /**
     * Before the full decode, a bounds-only pass reads the image size so sampleSize can choose the
     * reduction factor.
     */
    private Bitmap decode(String path) {
        BitmapFactory.Options opts = sampleOptions();
        if (opts.inSampleSize > 1 || maxWidth > 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            opts.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        }
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with the
     * sample size those dimensions give.
     */
    private Bitmap decode(byte[] data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options opts = sampleOptions();
        opts.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    private BitmapFactory.Options sampleOptions() {
        return new BitmapFactory.Options();
    }

    /**
     * Doubles the factor while the next halving still keeps both sides at or above the maximum, so
     * the image never ends up smaller than the limit. Example: 2000x1500 with a maximum of 400x300
     * goes 1 to 2 (1000x750) to 4 (500x375). It stops there because 250 is below 400, and returns
     * 4.
     */
    private int sampleSize(int width, int height) {
        int sample = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        return sample;
    }
}
