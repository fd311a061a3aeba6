/*
 * Static helpers that start view animations: one loads an animation resource and keeps the view at
 * its end state, the other slides a view down into place from one view-height above. ANIM_IN and
 * ANIM_OUT are process-wide ids set together by setLayout and reset to 0 by clear.
 */
package com.sellelor.calendarsdk.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

public class AnimationUtil extends AnimationUtils {

    public static int ANIM_IN  = 0;

    public static int ANIM_OUT = 0;

    public static void setLayout(int anim_in, int anim_out) {
        ANIM_IN = anim_in;
        ANIM_OUT = anim_out;
    }

    public static void clear() {
        ANIM_IN = 0;
        ANIM_OUT = 0;
    }

    /**
     * 启动一个动画，通用设置
     * 
     * @param context
     * @param view
     * @param animResId
     */
    public static void startCommonSettingAnimation(Context context, View view, int animResId) {
        // Loaded through the inherited AnimationUtils.loadAnimation, which throws
        // Resources.NotFoundException for an unknown resource id.
        Animation animation = AnimationUtil.loadAnimation(context, animResId);
        // 设置这个动画是允许残留在图片上的
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void tipPullDownAnim(View view) {
        // Y starts at -1 times the view's own height and ends at 0 while X stays put, so a
        // 100px-tall view travels from 100px above its place back into it.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f);
        view.startAnimation(animation);
        animation.setDuration(1000);
    }
}
