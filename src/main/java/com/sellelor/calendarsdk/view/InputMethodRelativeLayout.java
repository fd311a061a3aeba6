package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 能感知软键盘弹出、收起的布局：高度变小（键盘弹出）或变回时通知监听者。
 */
public class InputMethodRelativeLayout extends RelativeLayout {

    /**
     * Called only for height-only changes after the first layout; sizeChange is true when the
     * layout got shorter.
     */
    public interface OnSizeChangedListenner {
        /**
         * @param sizeChange true 表示高度变小（软键盘弹出）
         */
        void onSizeChange(boolean sizeChange, int w, int h);
    }

    private OnSizeChangedListenner listener;

    public InputMethodRelativeLayout(Context context) {
        super(context);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldh of 0 means the first layout, and changes that also alter the width are not
        // reported, so only pure height changes reach the listener.
        if (listener != null && oldh != 0 && w == oldw && h != oldh) {
            listener.onSizeChange(h < oldh, w, h);
        }
    }
}
