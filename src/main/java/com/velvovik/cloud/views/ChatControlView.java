/*
 * A panel that slides in from and out to the bottom, with both animations loaded once per view and
 * reused. Their listeners keep isShowing and isHidding in step and fire optional callbacks in
 * order: open at slide-in start, opened at its end, close at slide-out start, closed at its end.
 * Either direction can also be applied at once without animation, and then only opened or close
 * fires.
 */
package com.velvovik.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.velvovik.cloud.R;

public class ChatControlView extends RelativeLayout {

	/**
	 * Loaded in every constructor and reused by each show and hide, so its listener fires on every
	 * run.
	 */
	private Animation mAnimationIn;
	private Animation mAnimationOut;
	private Context mContext;

	private boolean isShowing;
	private boolean isHidding;

	public ChatControlView(Context context) {
		super(context);
		mContext = context;
		initAnimation();
	}

	public ChatControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initAnimation();
	}

	public ChatControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initAnimation();
	}

	private void initAnimation() {
		mAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
		mAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom);
		mAnimationIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Clearing isHidding lets a hide begin while the panel comes in; a second show
				// during a running slide-in is refused by isShowing.
				isHidding = false;
				isShowing = true;
				if (mOpenListener != null) {
					mOpenListener.open();
				}
				// Made visible at animation start, so a panel hidden earlier as INVISIBLE or GONE
				// is drawn during the slide.
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isShowing = false;
				if (mOpenedListener != null) {
					mOpenedListener.opened();
				}
			}
		});

		mAnimationOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isShowing = false;
				isHidding = true;
				if (mCloseListener != null) {
					mCloseListener.close();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isHidding = false;
				if (mClosedListener != null) {
					mClosedListener.closed();
				}
				// Hidden only after the slide ends, as INVISIBLE so the panel keeps its layout
				// space; the non-animated hide uses GONE instead.
				setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Also true while the slide-out runs, since visibility changes only at its end.
	 */
	public boolean isShow() {
		return getVisibility() == View.VISIBLE;
	}

	public boolean isAnimationing() {
		return isHidding || isShowing;
	}

	public void showChatContent() {
		showChatContent(true);
	}

	/**
	 * Ignored while a slide-in runs; the non-animated path sets visibility at once and fires only
	 * opened, not open.
	 */
	public void showChatContent(boolean isAnimation) {
		if (!isShowing) {
			if (isAnimation) {
				startAnimation(mAnimationIn);
			} else {
				setVisibility(View.VISIBLE);
				isShowing = false;
				if (mOpenedListener != null) {
					mOpenedListener.opened();
				}
			}
		}
	}

	public void hideChatContent() {
		hideChatContent(true);
	}

	/**
	 * Ignored while a slide-out runs; without animation the view goes GONE at once and only close
	 * fires, not closed.
	 */
	public void hideChatContent(boolean isAnimation) {
		if (!isHidding) {
			if (isAnimation) {
				startAnimation(mAnimationOut);
			} else {
				setVisibility(View.GONE);
				isHidding = false;
				if (mCloseListener != null) {
					mCloseListener.close();
				}
			}
		}
	}

	public void setOpenedListener(OpenedListener openedListener) {
		this.mOpenedListener = openedListener;
	}

	public void setOpenListener(OpenListener openListener) {
		this.mOpenListener = openListener;
	}

	public void setCloseListener(CloseListener closeListener) {
		this.mCloseListener = closeListener;
	}

	public void setClosedListener(ClosedListener closedListener) {
		this.mClosedListener = closedListener;
	}

	/**
	 * Each listener is optional; every callback is checked for null before it is called.
	 */
	private OpenedListener mOpenedListener;
	private OpenListener mOpenListener;
	private CloseListener mCloseListener;
	private ClosedListener mClosedListener;

	public interface OpenListener {
		void open();
	}

	public interface OpenedListener {
		void opened();
	}

	public interface ClosedListener {
		void closed();
	}

	public interface CloseListener {
		void close();
	}
}
