/*
 * Avatar image with a loading overlay, built from XML. Child views are looked up once inflation
 * finishes. setLoading shows or hides a cover and spinner while disabling the view. bindImage
 * either reloads a member's avatar past Picasso's cache or shows a given bitmap.
 */
package com.velvovik.cloud.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.ImageLoader;
import com.squareup.picasso.Picasso;

public class LoadingAvatarView extends RelativeLayout{

    private Context mContext;
    private ImageView mIv_Avatar;
    private ProgressBar mPro_loading;
    private View mCoverView;
    public LoadingAvatarView(Context context)
    {
        super(context);
        mContext = context;
    }
    
    public LoadingAvatarView (Context context,AttributeSet attrs)
    {
        super(context,attrs);
        mContext = context;
    }

    public LoadingAvatarView(Context context,AttributeSet attrs,int defStyle)
    {
        super(context,attrs,defStyle);
        mContext = context;
    }
    
    /**
     * Children exist only after inflation, so the fields stay null until here; setLoading and
     * bindImage need a view built from XML.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        setupView();
    }
    
    private void setupView(){
        mIv_Avatar = (ImageView)findViewById(R.id.loading_avatar_iv);
        mPro_loading = (ProgressBar)findViewById(R.id.loading_avatar_progress);
        mCoverView = findViewById(R.id.loading_cover_view);
    }
    
    public void setLoading(boolean isLoading){
        mCoverView.setVisibility(isLoading?View.VISIBLE:View.GONE);
        mPro_loading.setVisibility(isLoading?View.VISIBLE:View.GONE);
        setEnabled(!isLoading);
    }
    
    public void bindImage(int memberId,String memberName){
        // A temporary MemberData holding only id and name is enough to derive the avatar URL and
        // drive the load.
        MemberData memberData = new MemberData();
        memberData.setMemberId(memberId);
        memberData.setName(memberName);
        // The cached image for this avatar URL is dropped first, so a changed avatar is fetched
        // again rather than served from cache.
        Picasso.with(mContext).invalidate(memberData.getAvatarUrl());
        ImageLoader.getInstance().loadAvatarWithUrl(mContext, memberData, mIv_Avatar);
    }
    
    public void bindImage(Bitmap bitmap)
    {
        // A null bitmap is ignored and the previous image stays.
        if(bitmap!=null){
            mIv_Avatar.setImageBitmap(bitmap);
        }
    }

}
