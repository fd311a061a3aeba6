/*
 * Loads a local file path into an ImageView with Glide, with a default gallery image as
 * placeholder and error fallback. The media type decides whether every cache variant is kept on
 * disk.
 */
package com.velvovik.library.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velvovik.library.R;

import java.io.File;

public class GlideImageLoader implements ImageLoader {


    @Override
    public void displayImage(Activity activity, String path, ImageView imageView,
                             int width, int height, int media_type) {
        // Type 1 keeps Glide's default disk caching. Every other value requests
        // DiskCacheStrategy.ALL, which stores both source and transformed results.
        if (1 == media_type){
            Glide.with(activity)
                    .load(Uri.fromFile(new File(path)))
                    .error(R.drawable.ic_gallery_default)//设置错误图片
                    .placeholder(R.drawable.ic_gallery_default)//设置占位图片
                    .into(imageView);
        }else {
            Glide.with(activity)
                    .load(Uri.fromFile(new File(path)))
                    .error(R.drawable.ic_gallery_default)//设置错误图片
                    .placeholder(R.drawable.ic_gallery_default)//设置占位图片
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存策略
                    .into(imageView);
        }
    }

    @Override
    public void clearMemoryCache() {
    }
}
