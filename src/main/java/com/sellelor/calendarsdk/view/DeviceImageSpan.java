/*
 * Turns text into an ImageSpan by building an off-screen label view, rendering it to a bitmap and
 * using that bitmap as the span's drawable. getDeviceImageSpan drives the chain: optional
 * truncation that keeps a suffix, then getSpanView, then convertViewToDrawable. The label is a
 * bold single-line TextView inside a frame carrying the background, inside an outer padded frame.
 * Each span can hold an arbitrary object and a click listener, and onClick forwards to the
 * listener only once an object is attached.
 */
package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.util.DimenUtil;

public class DeviceImageSpan extends ImageSpan {
    private static String TAG = "DeviceImageSpan";
    /**
     * Width cap in dp, converted through DimenUtil both for the ellipsize budget and for the
     * label's max width.
     */
    private static final int MAX_IMAGESPAN_LENGTH = 200;
    private Object obj = null;
    private View.OnClickListener clickListener = null;

    /**
     * 生成显示指定文本的DeviceImageSpan
     *
     * @param content   提供字体大小和颜色的TextView
     * @param txt       显示的文本
     * @param fixString 需要保留的尾字符(以固定宽度绘制)
     * @param bgId      背景资源id
     */
    public static DeviceImageSpan getDeviceImageSpan(Context context, TextView content, String txt, String fixString, int bgId) {
        String finalTxt = txt;
        if (fixString != null) {
            TextPaint mPaint = content.getPaint();
            float suffixLen = (mPaint.measureText(fixString));
            // The budget is the converted max width minus the suffix width minus 15 px. If the
            // conversion gives 600 and the suffix measures 60, txt is cut with an ellipsis to at
            // most 525, then fixString is appended.
            String s = (String) TextUtils.ellipsize(txt, mPaint, DimenUtil.dp2px(context, MAX_IMAGESPAN_LENGTH) - suffixLen - 15, TextUtils.TruncateAt.END);
            finalTxt = s + fixString;
        }
        View spanview = getSpanView(context, content, finalTxt, bgId);
        BitmapDrawable bitmpaDrawable = (BitmapDrawable) convertViewToDrawable(spanview);
        // Bounds match the bitmap's intrinsic size, so the span takes the rendered label's exact
        // dimensions.
        bitmpaDrawable.setBounds(0, 0, bitmpaDrawable.getIntrinsicWidth(), bitmpaDrawable.getIntrinsicHeight());
        DeviceImageSpan imageSpan = new DeviceImageSpan(bitmpaDrawable);
        return imageSpan;
    }

    /**
     * Private: instances come only from getDeviceImageSpan.
     */
    private DeviceImageSpan(Drawable d) {
        super(d);
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public static Drawable convertViewToDrawable(View view) {
        // UNSPECIFIED lets the view size itself to its content; the TextView's max width still
        // caps the label.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(c);
        // The returned bitmap is a mutable ARGB_8888 copy of the drawing cache, so the cache
        // bitmap can be recycled and destroyed afterwards.
        view.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = view.getDrawingCache();
        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
        cacheBmp.recycle();
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        BitmapDrawable drawable = new BitmapDrawable(viewBmp);
        // Target density is the display's, so the drawable's intrinsic size is worked out for this
        // screen.
        drawable.setTargetDensity(view.getContext().getResources().getDisplayMetrics());
        return drawable;
    }

    public static View getSpanView(Context context, TextView content, String s, int bgId) {
        TextView view = new TextView(context);
        view.setMaxWidth(DimenUtil.dp2px(context, MAX_IMAGESPAN_LENGTH));
        view.setText(s);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // Size is copied in raw pixels and the colour is the source's current colour, so the label
        // matches the TextView apart from the forced bold typeface.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, content.getTextSize());
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextColor(content.getCurrentTextColor());

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundResource(bgId);
        frameLayout.addView(view);

        FrameLayout fl = new FrameLayout(context);
        // Adds 6 dp only on the right and bottom, leaving space after and below the label.
        fl.setPadding(DimenUtil.dp2px(context, 0), DimenUtil.dp2px(context, 0), DimenUtil.dp2px(context, 6), DimenUtil.dp2px(context, 6));
        fl.addView(frameLayout);
        return fl;
    }

    /**
     * Does nothing until setObj has attached an object, even when a listener is set.
     */
    public void onClick(View view) {
        if (obj == null)
            return;
        if (clickListener != null)
            clickListener.onClick(view);
    }
}
