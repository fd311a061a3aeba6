package com.velvovik.library.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvovik.library.CustomApplication;
import com.velvovik.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class BaseActionBarActivityTest {

    public static class ProgressActivity extends BaseActionBarActivity {
        TextView mContent;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Progress is enabled before super.onCreate. OverlayActivity leaves it out, and there
            // setProgressVisible(true) throws IllegalArgumentException.
            enableProgress();
            super.onCreate(savedInstanceState);
            mContent = new TextView(this);
            setContentView(mContent);
        }
    }

    public static class OverlayActivity extends BaseActionBarActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Theme and overlay mode are set before super.onCreate, as enableProgress is in
            // ProgressActivity.
            setThemeSpecial(R.style.Theme_ToolBarActivity);
            setOverlayActionBar(true);
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
        }
    }

    @Test
    public void toolbarTitleProgressAndContent() {
        ActivityController<ProgressActivity> controller = Robolectric.buildActivity(ProgressActivity.class).setup();
        ProgressActivity activity = controller.get();

        activity.setTitle("Files");
        assertEquals("Files", activity.getToolbar().getTitle().toString());

        View spinner = activity.findViewById(R.id.progress_spinner);
        activity.setProgressVisible(true);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        activity.setProgressVisible(false);
        assertEquals(View.GONE, spinner.getVisibility());

        // 子类内容放在 view_holder 中,替换之前的内容
        FrameLayout holder = (FrameLayout) activity.findViewById(R.id.view_holder);
        assertEquals(1, holder.getChildCount());
        assertSame(activity.mContent, holder.getChildAt(0));
        // A second setContentView replaces the earlier content instead of adding to it, so the
        // holder keeps exactly one child.
        activity.setContentView(new TextView(activity));
        assertEquals(1, holder.getChildCount());

        // 前台activity计数,进入后台时通知状态监听
        final List<Boolean> states = new ArrayList<>();
        // The listener is set after setup, so it records only the pause and resume that follow.
        CustomApplication.getInstance().setStatusListener(new CustomApplication.GKApplicationStatusListener() {
            @Override
            public void statChanged(boolean isVisiable) {
                states.add(isVisiable);
            }
        });
        assertTrue(CustomApplication.getInstance().isActivityVisible());
        controller.pause();
        assertFalse(CustomApplication.getInstance().isActivityVisible());
        controller.resume();
        // With one activity, pause reports false (nothing in the foreground) and resume reports
        // true, in that order.
        assertEquals("[false, true]", states.toString());
    }

    @Test
    public void overlayHolderWithoutProgress() {
        OverlayActivity activity = Robolectric.buildActivity(OverlayActivity.class).setup().get();

        // 覆盖式布局:内容铺满,toolbar 在其上
        View root = activity.findViewById(R.id.base_toolbar_activity_holder);
        assertTrue(root instanceof FrameLayout);
        FrameLayout holder = (FrameLayout) activity.findViewById(R.id.view_holder);
        // Child 0 of a FrameLayout is drawn first, so the content lies under anything added after
        // it.
        assertSame(holder, ((FrameLayout) root).getChildAt(0));
        assertEquals(1, holder.getChildCount());

        // 没有 enableProgress 时不能显示进度条,隐藏则不出错
        activity.setProgressVisible(false);
        try {
            activity.setProgressVisible(true);
            // Reached only if showing progress did not throw.
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
