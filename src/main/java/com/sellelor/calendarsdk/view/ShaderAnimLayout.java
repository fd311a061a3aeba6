package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

/**
 * 列表项上的删除区域：显示、隐藏时淡入淡出。
 */
public class ShaderAnimLayout extends RelativeLayout {
    private static final long DURATION = 200;

    public ShaderAnimLayout(Context context) {
        super(context);
    }

    public ShaderAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShaderAnimLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVisibility(int visibility) {
        // Setting the same visibility again would replay the fade, and a view not attached to a
        // window cannot show it, so both cases skip the animation.
        if (visibility != getVisibility() && isAttachedToWindow()) {
            // VISIBLE fades in from transparent; INVISIBLE and GONE both fade out.
            AlphaAnimation anim = visibility == View.VISIBLE ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            anim.setDuration(DURATION);
            startAnimation(anim);
        }
        super.setVisibility(visibility);
    }
}
