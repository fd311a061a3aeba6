package com.velvovik.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实时波形:显示最近一次收到的音频采样。setSamples 可在录音线程中调用。
 */
public class WaveformView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This field is volatile because setSamples is called from the recording thread while onDraw
     * runs on the UI thread.
     */
    private volatile short[] mSamples;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.rgb(0x2d, 0x8c, 0xf0));
        mPaint.setStrokeWidth(2f);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setSamples(short[] samples) {
        mSamples = samples;
        // postInvalidate can be called from any thread.
        postInvalidate();
    }

    public short[] getSamples() {
        return mSamples;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The array is read once, so a setSamples call during drawing cannot swap it halfway
        // through.
        short[] samples = mSamples;
        int width = getWidth();
        int height = getHeight();
        float centerY = height / 2f;
        // With no samples or no width, a flat centre line is drawn.
        if (samples == null || samples.length == 0 || width == 0) {
            canvas.drawLine(0, centerY, width, centerY, mPaint);
            return;
        }
        // 每个横向像素取对应区间的一个采样
        float lastX = 0;
        float lastY = centerY;
        for (int x = 0; x < width; x++) {
            // The long arithmetic avoids int overflow. Because x < width, the index is below
            // length: with width 400 and 1600 samples, x = 1 gives index 4.
            int index = (int) ((long) x * samples.length / width);
            // A sample of 32767 lands near the top, -32768 lands at the bottom, and 0 lands on the
            // centre.
            float y = centerY - samples[index] / 32768f * centerY;
            canvas.drawLine(lastX, lastY, x, y, mPaint);
            lastX = x;
            lastY = y;
        }
    }
}
