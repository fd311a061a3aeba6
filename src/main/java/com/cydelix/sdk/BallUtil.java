package com.cydelix.sdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tang.gnettangsdkui.activitys.FloatCallView;

/**
 * 会议最小化后的浮球：悬浮的通话窗口（FloatCallView），点击回到会议
 */
public class BallUtil {
    private static BallUtil sInstance;
    private Context mContext;
    private FloatCallView mFloatView;

    public static synchronized BallUtil getInstance() {
        if (sInstance == null) {
            sInstance = new BallUtil();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean isShowing() {
        return mFloatView != null;
    }

    public void showBall() {
        // At most one floating view exists. Nothing is shown before setContext has been called.
        if (mFloatView != null || mContext == null) {
            return;
        }
        // Uses the application context, so the view does not hold on to the meeting Activity,
        // which finishes right after minimising.
        final Context appContext = mContext.getApplicationContext() == null ? mContext : mContext.getApplicationContext();
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        // Starts at the left edge, 200 px below the top.
        params.y = 200;
        mFloatView = new FloatCallView(appContext);
        mFloatView.setParams(params);
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TangInterface.bringMeetingToFront(appContext);
            }
        });
        wm.addView(mFloatView, params);
    }

    public void hideBall(Context context) {
        if (mFloatView == null) {
            return;
        }
        FloatCallView view = mFloatView;
        // Cleared before removeView, so isShowing() is false even when removal throws.
        mFloatView = null;
        // The WindowManager is taken from the view's own context, the same one used to add it.
        WindowManager wm = (WindowManager) view.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            wm.removeView(view);
        } catch (IllegalArgumentException e) {
            // already taken off the window, e.g. after the call ended
        }
    }
}
