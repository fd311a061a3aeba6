/*
 * Checks that HorizontalListView honours a selection made before its first layout. Five children,
 * each 40 wide, are placed in a list 100 wide. Position 2 is selected right after setAdapter, then
 * the main looper is drained. The third child must then sit at the list's left padding instead of
 * at 80.
 */
package com.velvovik.library.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HorizontalListViewTest {

    @Test
    public void anItemSelectedRightAfterTheAdapterIsSetIsScrolledToTheLeftEdgeOnceLaidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalListView list = new HorizontalListView(activity);
        // A fixed 100×50 size makes the child positions predictable.
        activity.setContentView(list, new FrameLayout.LayoutParams(100, 50));
        // Draining the main looper lets the empty list lay out before the adapter is set.
        shadowOf(Looper.getMainLooper()).idle();

        // Five items 40 wide in a list 100 wide: the third starts at 80 until scrolled.
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = new View(parent.getContext());
                // Every item is 40 wide and fills the height, so unscrolled item n starts at 40·n:
                // item 2 at 80.
                item.setLayoutParams(new ViewGroup.LayoutParams(40, ViewGroup.LayoutParams.MATCH_PARENT));
                return item;
            }
        });
        // Called right after setAdapter, before any layout has placed the new children.
        list.setSelection(2);
        // The pending layout runs here and must apply the stored selection.
        shadowOf(Looper.getMainLooper()).idle();

        // The left edge of child index 2 must equal the left padding, not 80.
        assertEquals(list.getPaddingLeft(), list.getChildAt(2).getLeft());
    }
}
