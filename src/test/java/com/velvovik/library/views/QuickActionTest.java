/*
 * Exercises QuickAction, a popup menu built from ActionItem rows, hosted by plain Robolectric
 * activities. Items are added, sometimes cleared, and shown against an anchor view. Clicks on rows
 * reach the item listener as a position and an action id, recorded here as "pos:actionId" strings
 * so that the order and content of events can be compared as one list. The tests cover the default
 * layout with sticky items, an optional cover view and the dismiss listener, and the pop_menu
 * layout with pop_menu_btn rows.
 */
package com.velvovik.library.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvovik.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickActionTest {

    @Test
    public void actionItemsReportClicksAndDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        // The anchor is the activity's content, so it is attached to a window when the popup is
        // shown against it.
        activity.setContentView(anchor, new FrameLayout.LayoutParams(100, 100));
        View cover = new View(activity);
        // The cover starts hidden, so it becoming visible on show and hidden again on close can be
        // told apart.
        cover.setVisibility(View.GONE);

        final List<String> events = new ArrayList<>();
        QuickAction quickAction = new QuickAction(activity);
        quickAction.addActionItem(new ActionItem(7, "Copy", R.layout.action_item));
        ActionItem sticky = new ActionItem(8, "Select", R.layout.action_item);
        sticky.setSticky(true);
        quickAction.addActionItem(sticky);
        // getActionItemSize counts both items, the sticky one included.
        assertEquals(2, quickAction.getActionItemSize());
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                events.add(pos + ":" + actionId);
            }
        });
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        });

        quickAction.show(anchor, cover);
        // The popup is found through Robolectric's record of the latest PopupWindow shown in the
        // application.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        assertEquals(View.VISIBLE, cover.getVisibility());
        ViewGroup tracks = (ViewGroup) window.getContentView().findViewById(R.id.tracks);
        View copyRow = tracks.getChildAt(0);
        assertEquals("Copy", ((TextView) copyRow.findViewById(R.id.tv_title)).getText().toString());
        // 没有图标的项隐藏图标
        assertEquals(View.GONE, copyRow.findViewById(R.id.iv_icon).getVisibility());

        // sticky 项点击后菜单不关闭
        tracks.getChildAt(1).performClick();
        // Runs whatever the click posted to the main thread, so a dismissal queued by the click
        // would already have taken place.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isShowing());

        // 普通项点击后关闭,不再通知dismiss监听,遮罩隐藏
        copyRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
        assertEquals(View.GONE, cover.getVisibility());
        // Events are in click order: position 1 with id 8 for the sticky item, then position 0
        // with id 7, and no "dismiss" follows the item click.
        assertEquals("[1:8, 0:7]", events.toString());

        // 没有点击任何项就关闭时通知dismiss监听
        quickAction.show(anchor);
        // The earlier window reference reports showing again, so show reuses the same PopupWindow.
        assertTrue(window.isShowing());
        // Closing through dismiss() instead of an item click is what makes the dismiss listener
        // fire.
        quickAction.dismiss();
        assertEquals("[1:8, 0:7, dismiss]", events.toString());
    }

    /**
     * 文件@消息界面(FileRemindActivity)的菜单:pop_menu 中一行 pop_menu_btn 按钮,点击报告位置后关闭
     */
    @Test
    public void aRowOfButtonsAsTheRemindListBuildsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor, new FrameLayout.LayoutParams(100, 100));
        final List<String> events = new ArrayList<>();
        QuickAction quickAction = new QuickAction(activity, R.layout.pop_menu);
        // ANIM_FADE_IN sets only the animation style; none of the checks below look at it.
        quickAction.setAnimStyle(QuickAction.ANIM_FADE_IN);
        quickAction.addActionItem(new ActionItem(0, "回复", R.layout.pop_menu_btn));
        quickAction.addActionItem(new ActionItem(0, "预览", R.layout.pop_menu_btn));
        quickAction.show(anchor);
        // The listener is set after show and still receives the click, so it is read when the row
        // is clicked, not when the rows are built.
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                events.add(pos + ":" + actionId);
            }
        });

        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ViewGroup items = (ViewGroup) window.getContentView().findViewById(R.id.items_view);
        // items_view holds one child for each added item, in the order they were added.
        assertEquals(2, items.getChildCount());
        TextView preview = (TextView) items.getChildAt(1).findViewById(R.id.slide_btn);
        assertEquals("预览", preview.getText().toString());
        preview.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
        // Both items share action id 0, so only the position tells them apart.
        assertEquals("[1:0]", events.toString());
    }
    /** 清空菜单项后换上新的一组:只显示新项,点击报告新项的位置 */
    @Test
    public void itemsClearedAndAddedAgainShowAndReportTheNewOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor, new FrameLayout.LayoutParams(100, 100));
        final List<String> events = new ArrayList<>();
        QuickAction quickAction = new QuickAction(activity, R.layout.pop_menu);
        quickAction.addActionItem(new ActionItem(1, "回复", R.layout.pop_menu_btn));
        quickAction.addActionItem(new ActionItem(2, "预览", R.layout.pop_menu_btn));
        // clearItems drops the two items added so far, before the menu is ever shown.
        quickAction.clearItems();
        quickAction.addActionItem(new ActionItem(3, "删除", R.layout.pop_menu_btn));
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                events.add(pos + ":" + actionId);
            }
        });
        quickAction.show(anchor);

        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) window.getContentView().findViewById(R.id.items_view);
        // Only the item added after clearing gets a row.
        assertEquals(1, items.getChildCount());
        TextView delete = (TextView) items.getChildAt(0).findViewById(R.id.slide_btn);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
        // Its position counts from 0 again, and its own id 3 is reported.
        assertEquals("[0:3]", events.toString());
    }
}
