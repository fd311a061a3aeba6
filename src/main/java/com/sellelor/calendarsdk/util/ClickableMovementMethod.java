package com.sellelor.calendarsdk.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sellelor.calendarsdk.view.DeviceImageSpan;

/**
 * 可编辑文本中的可点击片段：手指在某个设备标签 DeviceImageSpan 上抬起时调用它的 onClick，
 * 其他触摸照常移动光标（LinkMovementMethod 会让输入框无法定位光标）。
 */
public class ClickableMovementMethod extends ArrowKeyMovementMethod {
    private static ClickableMovementMethod instance;

    public static synchronized ClickableMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the finger-up event is checked. Other events, and taps off a tag, go to normal
        // cursor handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Turns view coordinates into text-layout coordinates by removing padding and adding
            // scroll.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // A zero-length range also matches a span that starts or ends at this offset. Only
                // the first match is clicked.
                DeviceImageSpan[] spans = buffer.getSpans(off, off, DeviceImageSpan.class);
                if (spans.length > 0) {
                    spans[0].onClick(widget);
                    // Returning true consumes the tap, so the cursor does not move onto the tag.
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
