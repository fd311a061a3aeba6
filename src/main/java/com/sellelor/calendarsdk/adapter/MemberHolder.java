/*
 * View holder for a participant row, holding public references to the row's widgets. It extends
 * Tag, and ConferencePartAdapter compares that tag with a participant's userID before an
 * asynchronous result updates the row.
 */
package com.sellelor.calendarsdk.adapter;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.activity.select.task.Tag;
import com.sellelor.calendarsdk.view.ShaderAnimLayout;

/**
 * Final class holding the widget references for one participant row; fields not looked up by an
 * adapter remain null.
 */
public final class MemberHolder extends Tag {

    public ImageView deleteIV;
    public ShaderAnimLayout deleteLayout;
    public FrameLayout memberInfoLayout;
    public FrameLayout avatarLayout;
    public LinearLayout leftDeleteLayout;
    public ImageView avatar;
    public TextView name;
    public TextView postion;
    public TextView depName;
    public TextView status;
    public ImageView ownerTagIV;
    public RelativeLayout deptNameLayout;
    public ImageView leftDelTv;
    public TextView headTextView;
    public ViewGroup headSectionView;
}
