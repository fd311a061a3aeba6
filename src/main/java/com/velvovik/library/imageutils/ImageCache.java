package com.velvovik.library.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存:内存中按占用字节数的LRU缓存,加上磁盘目录中以key的md5命名的文件缓存
 */
public class ImageCache {

    private LruCache<String, Bitmap> mMemoryCache;
    private File mDiskCacheDir;
    private boolean isClosed;

    /**
     * @param context      context
     * @param uniqueName   磁盘缓存目录名(相对于缓存根目录)
     */
    public ImageCache(Context context, String uniqueName) {
        // 内存缓存使用可用内存的1/8
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        // Entries are sized in bytes, so the limit is an eighth of the heap in bytes. For example,
        // a 256 MB heap gives 32 MB.
        mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Never below 1, so every entry counts toward the limit.
                return Math.max(1, value.getByteCount());
            }
        };
        mDiskCacheDir = new File(getDiskCacheDir(context), uniqueName);
        if (!mDiskCacheDir.exists()) {
            mDiskCacheDir.mkdirs();
        }
    }

    /**
     * 外部存储上的应用缓存目录,不可用时为内部缓存目录
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    private static File getDiskCacheDir(Context context) {
        // External storage is used only when it is mounted; otherwise the internal cache dir is
        // used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return getExternalCacheDir(context);
        }
        return context.getCacheDir();
    }

    public File getDiskCacheDir() {
        return mDiskCacheDir;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        if (isClosed || key == null) {
            return null;
        }
        return mMemoryCache.get(key);
    }

    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        if (isClosed || key == null || bitmap == null) {
            return;
        }
        mMemoryCache.put(key, bitmap);
    }

    /**
     * 磁盘缓存中key对应的文件,不存在时返回null
     */
    public File getDiskCacheFile(String key) {
        if (isClosed || key == null) {
            return null;
        }
        File file = new File(mDiskCacheDir, hashKey(key));
        // An empty file counts as missing, so a zero-length write is fetched again rather than
        // decoded.
        return file.exists() && file.length() > 0 ? file : null;
    }

    /**
     * 把流写入磁盘缓存,先写临时文件再改名,写完后返回缓存文件
     */
    public File putToDiskCache(String key, InputStream in) throws IOException {
        if (isClosed) {
            throw new IOException("cache closed");
        }
        if (!mDiskCacheDir.exists()) {
            mDiskCacheDir.mkdirs();
        }
        File file = new File(mDiskCacheDir, hashKey(key));
        // Writing to the .tmp file first means readers never see a half-written file under the
        // real name.
        File tmp = new File(mDiskCacheDir, hashKey(key) + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
        // When the rename fails the temp file is deleted and nothing is cached under the key.
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("can not write " + file);
        }
        return file;
    }

    /**
     * 关闭缓存:清空内存缓存,之后不再读写
     */
    public void close() {
        // Files on disk stay; only memory is cleared, and all later reads and writes are refused.
        isClosed = true;
        mMemoryCache.evictAll();
    }

    public boolean isClosed() {
        return isClosed;
    }

    static String hashKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Two hex digits per byte, so the 16 MD5 bytes give a 32-character file name.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // This name can be negative and differs in form from the hex names, so entries written
            // before and after a fallback do not match.
            return String.valueOf(key.hashCode());
        }
    }
}
