package com.teldanix.ddcloud.business.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片工具：读取照片的 EXIF 旋转角度，并把图片转正。
 */
public class DemoUtils {

    /**
     * 读取图片文件 EXIF 中记录的旋转角度（0、90、180、270），读不到时为 0
     */
    public static int getBitmapDegree(String path) {
        // Stays 0 for ORIENTATION_NORMAL, for flipped or other orientations, and when the file
        // cannot be read.
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 把图片按角度旋转，角度为 0 或图片为空时原样返回
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        if (bm == null || degree == 0) {
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // createBitmap may return bm itself when nothing changes.
        Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        // Only a new bitmap lets the source be recycled. After this, callers must use the returned
        // bitmap, not bm.
        if (rotated != bm) {
            bm.recycle();
        }
        return rotated;
    }
}
