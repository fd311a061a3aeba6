package com.teldanix.ddcloud.business.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search and form fields show a clear button while focused with text, and a tap on it
 * empties the field.
 */
@RunWith(RobolectricTestRunner.class)
public class MyClearEditTextTest {

    @Test
    public void clearButtonShowsWithTextAndEmptiesTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyClearEditText et = new MyClearEditText(activity);
        activity.setContentView(et);
        et.requestFocus();
        assertNull(et.getCompoundDrawables()[2]);

        et.setText("keyword");
        assertNotNull(et.getCompoundDrawables()[2]);

        et.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        et.layout(0, 0, 400, 100);
        long now = SystemClock.uptimeMillis();
        et.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 50, 0));
        assertEquals("a tap on the text keeps it", "keyword", et.getText().toString());
        et.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 400 - et.getPaddingRight() - 2, 50, 0));
        assertEquals("", et.getText().toString());
        assertNull(et.getCompoundDrawables()[2]);
    }
}
