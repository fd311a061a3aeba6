/*
 * Measures two TimeLineView instances, one with no size constraint and one at an exact size, and
 * expects both to put the selection at the same vertical offset.
 */
package com.sellelor.calendarsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The time line: its hour labels and its selection sit below the header row, however the view is sized. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineViewTest {

    @Test
    public void anExactHeightKeepsTheHeaderRow() {
        TimeLineView wrapped = new TimeLineView(RuntimeEnvironment.getApplication());
        // UNSPECIFIED in both directions lets the view choose its own size, as in the wrap-content
        // case.
        wrapped.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        TimeLineView exact = new TimeLineView(RuntimeEnvironment.getApplication());
        exact.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY));
        // Index 1 must be positive, which puts it below the header row, and measuring at an exact
        // size must leave it unchanged.
        assertTrue(wrapped.selectedPoint[1] > 0);
        assertEquals(wrapped.selectedPoint[1], exact.selectedPoint[1]);
    }
}
