package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.data.FileData;

import org.robolectric.Robolectric;

/**
 * A library's file list as a user sees it: its rows by file name, and the screen a tap opens.
 */
public final class FileListSupport {

    private FileListSupport() {
    }

    /** Opens the library's top folder and waits until it lists the file. */
    public static FileListActivity open(int mountId, final String name) throws Exception {
        Intent intent = new Intent(GKApplication.getInstance(), FileListActivity.class);
        intent.putExtra("mount_id", mountId);
        final FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        CloudTestSupport.waitFor(() -> position(activity, name) >= 0);
        return activity;
    }

    private static int position(FileListActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FileData && name.equals(((FileData) item).getFilename())) {
                return i;
            }
        }
        return -1;
    }

    /** The row the list draws for the file. */
    public static View row(FileListActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        return list.getAdapter().getView(position(activity, name), null, list);
    }

    /** Taps the row's body (the file opens) and gives the screen it starts, of the class expected. */
    public static <T extends Activity> T tap(FileListActivity activity, String name, Class<T> expected) throws Exception {
        row(activity, name).findViewById(R.id.file_item_rl).performClick();
        return next(activity, expected);
    }

    /** Picks the item of the bottom sheet on show (a row's menu) by its id. */
    public static void pick(int itemId) throws Exception {
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.AdapterView<?> items = (android.widget.AdapterView<?>) sheet.findViewById(
                com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Object item = items.getAdapter().getItem(i);
            if (item instanceof android.view.MenuItem && ((android.view.MenuItem) item).getItemId() == itemId) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, items.getAdapter().getItemId(i));
                CloudTestSupport.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no such item in the sheet");
    }

    /** The screen that the activity started, built as the system would; checks its class. */
    public static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        CloudTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
