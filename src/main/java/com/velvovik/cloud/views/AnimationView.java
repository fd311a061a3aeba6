/*
 * A layout that slides out to the right before going GONE in hide, and slides in from the left
 * after becoming VISIBLE in show. Each method acts only from the matching visibility and while
 * isAnimation is false, so repeated calls do nothing.
 */
package com.velvovik.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.velvovik.cloud.R;

public class AnimationView extends LinearLayout{
	/**
	 * True from the start of a slide until its end, blocking hide and show meanwhile.
	 */
	private boolean isAnimation = false;

	public AnimationView(Context context) {
		super(context);
	}

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void hide(){
		if(getVisibility() == VISIBLE && !isAnimation){
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gk_push_right_out);
			this.startAnimation(animation);
			// The listener is attached after startAnimation; the animation itself begins only on
			// the next draw pass, so its callbacks are still received.
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					isAnimation = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Visibility changes only when the slide ends, so the view stays drawn while
					// it moves out.
					setVisibility(View.GONE);
					isAnimation = false;
				}
			});
		}
	}
	
	public void show(){
		if(getVisibility() == GONE && !isAnimation){
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gk_push_left_in);
			setVisibility(View.VISIBLE);
			this.startAnimation(animation);
			animation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// Already made visible before startAnimation, so the slide-in is drawn.
					setVisibility(View.VISIBLE);
					isAnimation = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimation = false;
				}
			});
		}
	}
	
	/**
	 * If the view is already visible or animating, show does nothing and only setText runs.
	 */
	public void messageCountShow(Context context){
		setText(context);
		show();
	}
	
	private void setText(Context context){

	}
}
