package com.sellelor.calendarsdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.Configuration;
import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.util.ImageUtil;
import com.sellelor.calendarsdk.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片裁剪界面（ImageUtil.doCropPhoto 打开）：把 Intent 的 data 指向的图片文件或 "data" 中的位图
 * 裁成居中的正方形，缩放到 outputX x outputY 并预览；确认后写入 SDK 的临时目录，
 * 以 Constants.EXTRA_MEDIA_CONTENT 返回其路径（RESULT_OK）。
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CropImageActivity";

    /**
     * Set only when onCreate found an image. Otherwise the screen finishes before any click
     * listener is set, so onClick never sees null.
     */
    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_crop_image);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // The URI's path is read as a file path. With no URI, the bitmap comes from the "data"
        // extra. If neither yields an image, the screen cancels.
        Bitmap source = uri != null ? ImageUtil.generateImgThumb(uri.getPath()) : (Bitmap) intent.getParcelableExtra("data");
        if (source == null) {
            LogUtil.w(TAG, "onCreate->no image to crop, uri = %s", uri);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        // Centred square: for 800x600, side is 600 and the crop starts at x 100, y 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // outputX and outputY default to side, so without them the square keeps its size. They
        // need not be equal.
        mCropped = Bitmap.createScaledBitmap(square, intent.getIntExtra("outputX", side), intent.getIntExtra("outputY", side), true);
        ((ImageView) findViewById(R.id.crop_image_iv)).setImageBitmap(mCropped);
        findViewById(R.id.common_back_btn).setOnClickListener(this);
        findViewById(R.id.common_complete_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_complete_btn) {
            // The timestamp keeps successive crops from overwriting each other. The directory path
            // must end with a separator because the name is appended directly.
            String path = Configuration.getTempDirectoryPath(this) + "crop_" + System.currentTimeMillis() + ".jpg";
            try (OutputStream out = new FileOutputStream(new File(path))) {
                mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                // Inside the try, so a write that throws returns CANCELED rather than a path.
                setResult(RESULT_OK, new Intent().putExtra(Constants.EXTRA_MEDIA_CONTENT, path));
            } catch (IOException e) {
                LogUtil.e(TAG, "onClick->save cropped image failed", e);
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        // Every click ends the screen, both back and complete.
        finish();
    }
}
