package com.sellelor.calendarsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.CropImageActivity;
import com.sellelor.calendarsdk.third.afinal.FinalBitmap;

import java.io.File;

/**
 * 图片工具：通过 FinalBitmap 显示和缓存图片，生成缩略图，以及拍照、选图、裁剪的界面跳转。
 */
public class ImageUtil {
    /** 拍照、裁剪、选图的请求码（与 ContacterCardActivity.onActivityResult 一致） */
    public static final int REQUEST_TAKE_PHOTO = 2;
    public static final int REQUEST_CROP_PHOTO = 7;
    public static final int REQUEST_CHOOSE_PHOTO = 8;

    /** 缩略图边长 */
    private static final int THUMB_SIZE = 160;

    private ImageUtil() {
    }

    /**
     * Every public method goes through this, so all images share the default portrait as both the
     * loading and the failure placeholder.
     */
    private static FinalBitmap bitmapLoader(Context context) {
        return FinalBitmap.create(context)
                .configLoadingImage(R.mipmap.im_contacter_default_portrait)
                .configLoadfailImage(R.mipmap.im_contacter_default_portrait);
    }

    public static void displayImage(Context context, ImageView imageView, String uri, Bitmap loadingBitmap, Bitmap failBitmap) {
        bitmapLoader(context).display(imageView, uri, loadingBitmap, failBitmap);
    }

    public static void cancleDisplayImage(ImageView imageView) {
        if (imageView != null) {
            bitmapLoader(imageView.getContext()).cancelDisplay(imageView);
        }
    }

    /**
     * 取缓存中的图片；onlyMemory 为 false 时也找磁盘缓存（当前实现都会找）。
     */
    public static Bitmap getBitmapFromCache(Context context, String key, boolean onlyMemory) {
        if (key == null) {
            return null;
        }
        return bitmapLoader(context).getBitmapFromCache(key);
    }

    public static void addImageToCache(Context context, String key, Bitmap bitmap) {
        bitmapLoader(context).addToCache(key, bitmap);
    }

    /**
     * 把本地图片文件以 key 加入缓存（缩成缩略图）。
     */
    public static void addImageToCache(Context context, String key, String localPath) {
        Bitmap bitmap = generateImgThumb(localPath);
        if (bitmap != null) {
            addImageToCache(context, key, bitmap);
        }
    }

    /**
     * 按边长 THUMB_SIZE 采样解码本地图片，文件不存在或无法解码时为 null。
     */
    public static Bitmap generateImgThumb(String path) {
        // Missing paths and directories return null before any decoding is tried.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled in, and no pixel memory
        // is allocated.
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample while both halved sides stay at least THUMB_SIZE, so the shorter side
        // ends between 160 and 319 px. For example, 1280x960 stops at sample 4 and gives 320x240.
        // If the bounds could not be read, the loop never runs and sample stays 1.
        while (bounds.outWidth / (sample * 2) >= THUMB_SIZE && bounds.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static void takePhoto(Activity activity, String savePath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size image to savePath, so the caller reads that file
        // when REQUEST_TAKE_PHOTO comes back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public static void choosePhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
    }

    public static void doCropPhoto(Activity activity, String path) {
        Intent intent = cropIntent(activity);
        // setDataAndType keeps both values, whereas calling setType after setData would clear the
        // URI.
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        activity.startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    public static void doCropPhoto(Activity activity, Bitmap bitmap) {
        Intent intent = cropIntent(activity);
        intent.setType("image/*");
        // Here the source image travels in the "data" extra instead of as a file URI.
        intent.putExtra("data", bitmap);
        activity.startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * SDK 自己的裁剪界面（CropImageActivity）：裁成 outputX x outputY 的居中正方形，
     * 以 Constants.EXTRA_MEDIA_CONTENT 返回裁剪后图片的路径。
     */
    private static Intent cropIntent(Activity activity) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The output size equals THUMB_SIZE, so cropped images match the thumbnails made by
        // generateImgThumb.
        intent.putExtra("outputX", THUMB_SIZE);
        intent.putExtra("outputY", THUMB_SIZE);
        return intent;
    }
}
