package com.velvovik.cloud.gallery.touchwedgit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velvovik.cloud.gallery.touchview.UrlTouchImageView;

import java.util.List;

/**
 * The pages of the gallery: each a zoomable picture of a library file or a local file (tag
 * "iv" + position). A tap on a picture reaches the click listener.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

    private final int mGalleryMode;
    private final View.OnClickListener mClickListener;

    public UrlPagerAdapter(Context context, List<Object> resources, int index, int galleryMode,
                           View.OnClickListener clickListener) {
        super(context, resources);
        mGalleryMode = galleryMode;
        mClickListener = clickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        UrlTouchImageView view = new UrlTouchImageView(mContext);
        view.setTag("iv" + position);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setData(mResources.get(position), mGalleryMode);
        view.setOnImageClickListener(mClickListener);
        collection.addView(view, 0);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (container instanceof GalleryViewPager && object instanceof UrlTouchImageView) {
            ((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView) object).getImageView();
        }
    }
}
