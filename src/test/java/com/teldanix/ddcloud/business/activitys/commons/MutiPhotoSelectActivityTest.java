package com.teldanix.ddcloud.business.activitys.commons;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Choosing photos from the device's images: ticked up to the cap, handed back in the order ticked. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MutiPhotoSelectActivityTest {

    /** The device's media store: images (id, path, orientation), no thumbnails. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. Set it before
         * setupContentProvider.
         */
        static String[] paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the projection the app asks for. The row assumes that order is id,
            // path, orientation.
            MatrixCursor c = new MatrixCursor(projection);
            // Any other URI, such as thumbnails, gets an empty cursor with the columns asked for.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (int i = 0; i < paths.length; i++) {
                    c.addRow(new Object[]{i + 1, paths[i], 0});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static String image(String name, int kb) throws Exception {
        File f = File.createTempFile("img-" + name, ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        // Only the size matters: kb * 1024 zero bytes, so 20 gives 20480.
        out.write(new byte[kb * 1024]);
        out.close();
        return f.getAbsolutePath();
    }

    private static void tick(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.iv_item_activity_community_create_set_cover_status).performClick();
    }

    @Test
    public void picksUpToTheCapInTickOrder() throws Exception {
        // Three images at 20 KB and one at 1 KB, which falls under the 10 KB limit.
        String a = image("a", 20), b = image("b", 20), c = image("c", 20), tiny = image("tiny", 1);
        Media.paths = new String[]{a, b, c, tiny};
        // Registered under the "media" authority, which the MediaStore URIs use.
        Robolectric.setupContentProvider(Media.class, "media");

        // A cap of 3 with 1 already held, so 2 may be ticked.
        Intent intent = new Intent().putExtras(MutiPhotoSelectActivity.initParam(3, 1));
        MutiPhotoSelectActivity activity = Robolectric.buildActivity(MutiPhotoSelectActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_activity_muti_photo_select);
        assertEquals(3, grid.getAdapter().getCount()); // images under 10 KB are left out
        TextView done = (TextView) activity.findViewById(R.id.tf_common_top_banner_tv1);
        // Stays disabled until something is ticked.
        assertFalse(done.isEnabled());

        // c is ticked before a. The result follows the tick order, not the grid order.
        tick(grid, 2);
        tick(grid, 0);
        assertEquals("完成(2/2)", done.getText().toString());
        tick(grid, 1); // one photo is already held: 3 - 1 = 2 more at most
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());

        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> chosen = shadowOf(activity).getResultIntent().getStringArrayListExtra("CODE_MUTI_PHOTO_SELECT");
        assertEquals(Arrays.asList(c, a), chosen);
    }
}
