/*
 * Each test starts a CloudApiServer, signs in as erin, takes the first stored mount and uploads a
 * file there. PreviewActivity is then opened either directly with an intent or by tapping the
 * file's row in FileListActivity. The assertions check which preview fragment the activity shows
 * first and what its views, web view, dialog or thumbnail hold; for saves, the server's stored
 * bytes are read back by the file's new hash. Helpers send a touch to a view's centre through the
 * root view and pack or unpack a note as a zip holding an index.html entry.
 */
package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.activitys.PreviewActivity;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.fragmentitem.DocPreviewFragment;
import com.velvovik.cloud.fragmentitem.GKNotePreviewFragment;
import com.velvovik.cloud.fragmentitem.GalleryPreviewFragment;
import com.velvovik.cloud.fragmentitem.NotePreviewFragment;
import com.velvovik.cloud.fragmentitem.OtherFileTypeFragment;
import com.velvovik.cloud.fragmentitem.UnsupportedPreviewFragment;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.artifex.mupdfdemo.MuPDFReaderView;

import static org.robolectric.Shadows.shadowOf;

import cloudserver.CloudApiServer;

/**
 * A file opens in the preview of its kind: a document its converted pages, a text its content, a
 * picture the gallery (whose word 更多 below it offers saving to the album), a
 * file of another kind (or of a kind without preview) its name and size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class PreviewTest {

    private CloudApiServer mServer;
    /**
     * Mount id of erin's first library, where every test uploads.
     */
    private int mMountId;

    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
        CloudTestSupport.signIn(mServer, "erin");
        // Read after signIn, so the first stored mount is one of erin's libraries.
        mMountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Opens the preview directly with read allowed and the type given rather than taken from the
     * name, which lets a test ask for a kind such as "unsupported".
     */
    private PreviewActivity open(FileData file, String type) {
        Intent intent = new Intent(GKApplication.getInstance(), PreviewActivity.class);
        intent.putExtra("filedata", file);
        intent.putExtra("file_read", true);
        intent.putExtra("preview_file_type", type);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /** Taps the middle of the view as a finger would: the touch goes to what holds that point of the screen. */
    private static void touch(View view) {
        // getLocationInWindow gives the view's top left in window coordinates, the coordinates
        // dispatchTouchEvent on the root view expects.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view at (10, 20) that is 100 wide and 40 high is touched at (60, 40).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and then, 100 ms later, up at the same point, sent from the root, so the view that
        // holds that point on screen gets the touch rather than the view being called directly.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTextFileShowsItsContent() throws Exception {
        FileData file = CloudTestSupport.upload(mServer, mMountId, "", "plan.txt", "first line of the plan".getBytes("UTF-8"));
        final PreviewActivity activity = open(file, "txt");
        // A text file gets NotePreviewFragment.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof NotePreviewFragment);
        // The text may show in the plain view or in the editor, so either one holding it counts.
        CloudTestSupport.waitFor(() -> {
            TextView text = (TextView) activity.findViewById(R.id.note_plain_text_tv);
            TextView editor = (TextView) activity.findViewById(R.id.md_editor_et);
            return (text != null && text.getText().toString().contains("first line"))
                    || (editor != null && editor.getText().toString().contains("first line"));
        });
    }

    @Test
    public void aTextSavedRightBeforeLeavingStillReachesTheServer() throws Exception {
        final FileData file = CloudTestSupport.upload(mServer, mMountId, "", "plan.txt", "first line".getBytes("UTF-8"));
        Intent intent = new Intent(GKApplication.getInstance(), PreviewActivity.class);
        intent.putExtra("filedata", file);
        intent.putExtra("file_read", true);
        intent.putExtra("preview_file_type", "txt");
        // The controller is kept so the activity can be taken through pause, stop and destroy
        // below.
        ActivityController<PreviewActivity> screen = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        final PreviewActivity activity = screen.get();
        // The content is loaded before editing, so the edit replaces text that is already shown.
        CloudTestSupport.waitFor(() -> activity.findViewById(R.id.note_plain_text_tv) != null
                && ((TextView) activity.findViewById(R.id.note_plain_text_tv)).getText().toString().contains("first line"));
        // Edit mode brings up md_editor_et, whose text is set next.
        shadowOf(activity).clickMenuItem(R.id.menu_btn_edit);
        ((TextView) activity.findViewById(R.id.md_editor_et)).setText("second line");
        shadowOf(activity).clickMenuItem(R.id.menu_btn_save);
        // The user leaves at once, while the save is still going on.
        screen.pause().stop().destroy();
        // The save must finish even though the screen is gone: the test waits for the server's
        // hash of plan.txt to differ from the uploaded one.
        CloudTestSupport.waitFor(() -> !file.getFilehash().equals(
                YKHttpEngine.getInstance().getFileInfoSync("plan.txt", mMountId, "").getFilehash()));
        String saved = YKHttpEngine.getInstance().getFileInfoSync("plan.txt", mMountId, "").getFilehash();
        // The new content is fetched from the server by the new hash.
        assertEquals("second line", new String(mServer.content(saved), "UTF-8"));
    }

    @Test
    public void aMarkdownFileIsShownInTheViewerPage() throws Exception {
        CloudTestSupport.upload(mServer, mMountId, "", "readme.md", "# Plan\n\n- first step".getBytes("UTF-8"));
        // The list is opened at readme.md and its row tapped; the activity it starts is the
        // preview.
        final PreviewActivity activity = CloudTestSupport.tap(CloudTestSupport.openFiles(mMountId, "readme.md"), "readme.md",
                PreviewActivity.class);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof NotePreviewFragment);
        // The page is loaded with loadDataWithBaseURL, so the shadow keeps both its data and its
        // base URL.
        CloudTestSupport.waitFor(() -> activity.findViewById(R.id.webview) != null && shadowOf(
                (android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL page = shadowOf(
                (android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        // The viewer page (shipped in the app's assets) holds the file's text for its script to show.
        assertEquals("file:///android_asset/markdown/", page.baseUrl);
        // The markdown has no characters that need escaping, so it shows as it is inside the
        // hidden textarea.
        assertTrue(page.data, page.data.contains("<textarea id=\"source\" style=\"display: none\"># Plan\n\n- first step</textarea>"));
    }

    @Test
    public void aMarkdownFilesTagsReachTheViewerAsText() throws Exception {
        CloudTestSupport.upload(mServer, mMountId, "", "notes.md", "Fish & chips, <b>today</b>".getBytes("UTF-8"));
        final PreviewActivity activity = CloudTestSupport.tap(CloudTestSupport.openFiles(mMountId, "notes.md"), "notes.md",
                PreviewActivity.class);
        CloudTestSupport.waitFor(() -> activity.findViewById(R.id.webview) != null && shadowOf(
                (android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        // & becomes &amp; and < and > become &lt; and &gt;, so <b> arrives as &lt;b&gt; and the
        // textarea's text is the file's characters, not a bold tag.
        String data = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The page's text box gives its script the file's text as it is; the tags are not markup of the page.
        assertTrue(data, data.contains(">Fish &amp; chips, &lt;b&gt;today&lt;/b&gt;</textarea>"));
    }

    @Test
    public void aDocumentIsConvertedAndShownPageByPage() throws Exception {
        // 5000 bytes at one page per 2000 bytes gives pages of 2000, 2000 and 1000, so 3.
        byte[] document = new byte[5000];
        java.util.Arrays.fill(document, (byte) 'x');
        // The .docx name leads to DocPreviewFragment.
        CloudTestSupport.upload(mServer, mMountId, "", "report.docx", document);
        final PreviewActivity activity = CloudTestSupport.tap(CloudTestSupport.openFiles(mMountId, "report.docx"), "report.docx",
                PreviewActivity.class);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof DocPreviewFragment);
        // The converted pages arrive later, and the reader view is added as the container's first
        // child.
        CloudTestSupport.waitFor(() -> {
            android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(R.id.preview_convert_content_ll);
            return content.getChildCount() > 0 && content.getChildAt(0) instanceof MuPDFReaderView;
        });
        MuPDFReaderView pages = (MuPDFReaderView) ((android.view.ViewGroup) activity.findViewById(R.id.preview_convert_content_ll))
                .getChildAt(0);
        // The converted document has a page for each 2000 bytes.
        assertEquals(3, pages.getAdapter().getCount());
    }

    @Test
    public void aPictureOpensTheGalleryAndAnotherKindItsDetails() throws Exception {
        // Pictures are uploaded as they are (not made smaller) when the original is asked for.
        YKConfig.saveOriginalUploadStatus(GKApplication.getInstance(), true);
        // These bytes are no real image; the test checks the fragment chosen and the sheet
        // offered, not a drawn picture.
        CloudTestSupport.upload(mServer, mMountId, "", "photo.png", new byte[]{1, 2, 3, 4});
        FileData other = CloudTestSupport.upload(mServer, mMountId, "", "data.xyz", new byte[]{9, 8, 7});
        // The list is opened at data.xyz, and both files are then tapped from this same list.
        FileListActivity list = CloudTestSupport.openFiles(mMountId, "data.xyz");
        PreviewActivity gallery = CloudTestSupport.tap(list, "photo.png", PreviewActivity.class);
        assertTrue(gallery.getSupportFragmentManager().getFragments().get(0) instanceof GalleryPreviewFragment);
        // Below the picture, the word 更多 opens the sheet of a picture: save to the album, no download.
        touch(gallery.findViewById(R.id.action_more_tv));
        // The sheet is a BottomSheet dialog whose grid lists its menu items.
        CloudTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(
                com.cocosw.bottomsheet.R.id.bottom_sheet_gridview) != null);
        AdapterView<?> items = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(
                com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        java.util.ArrayList<Integer> ids = new java.util.ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each grid item is a MenuItem, and its id is collected.
            ids.add(((MenuItem) items.getAdapter().getItem(i)).getItemId());
        }
        assertTrue(ids.contains(R.id.action_file_detail_save_album));
        // Download is left out of the picture's sheet.
        assertTrue(!ids.contains(R.id.action_file_detail_download));

        // Tapping the .xyz row leads to OtherFileTypeFragment.
        final PreviewActivity details = CloudTestSupport.tap(list, "data.xyz", PreviewActivity.class);
        assertTrue(details.getSupportFragmentManager().getFragments().get(0) instanceof OtherFileTypeFragment);
        // The name is filled in after the screen opens, so the test waits for it.
        CloudTestSupport.waitFor(() -> ((TextView) details.findViewById(R.id.preview_file_name_tv)).getText().length() > 0);
        assertEquals("data.xyz", ((TextView) details.findViewById(R.id.preview_file_name_tv)).getText().toString());

        // A kind the app has no preview for still shows the file's name and size.
        PreviewActivity unsupported = open(other, "unsupported");
        // The forced "unsupported" type gets UnsupportedPreviewFragment.
        assertTrue(unsupported.getSupportFragmentManager().getFragments().get(0) instanceof UnsupportedPreviewFragment);
        assertEquals("data.xyz", ((TextView) unsupported.findViewById(R.id.preview_file_name_tv)).getText().toString());
    }

    /**
     * Packs the html as a zip with a single index.html entry, the layout noteContent reads back.
     */
    private static byte[] note(String html) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
        zip.putNextEntry(new java.util.zip.ZipEntry("index.html"));
        zip.write(html.getBytes("UTF-8"));
        zip.closeEntry();
        // close() writes the end of the archive; taking the bytes before it would give an
        // incomplete zip.
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * Returns the text of the first entry whose name ends in index.html, or null when there is
     * none.
     */
    private static String noteContent(byte[] zipped) throws Exception {
        java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zipped));
        for (java.util.zip.ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            if (entry.getName().endsWith("index.html")) {
                // readAllBytes on a ZipInputStream reads only the current entry's data.
                return new String(zip.readAllBytes(), "UTF-8");
            }
        }
        return null;
    }

    @Test
    public void aNoteOpensInTheEditorPageAndIsSavedBack() throws Exception {
        FileData file = CloudTestSupport.upload(mServer, mMountId, "", "memo.gknote", note("<p>plan</p>"));
        PreviewActivity preview = CloudTestSupport.tap(CloudTestSupport.openFiles(mMountId, "memo.gknote"), "memo.gknote",
                PreviewActivity.class);
        assertTrue(preview.getSupportFragmentManager().getFragments().get(0) instanceof GKNotePreviewFragment);
        // The editor is a page in the app's assets, loaded by URL rather than as data.
        final String editor = "file:///android_asset/ueditor/index.html";
        CloudTestSupport.waitFor(() -> preview.findViewById(R.id.webview) != null && editor.equals(
                shadowOf((android.webkit.WebView) preview.findViewById(R.id.webview)).getLastLoadedUrl()));
        final android.webkit.WebView page = (android.webkit.WebView) preview.findViewById(R.id.webview);
        // The editor page ships with the app.
        preview.getAssets().open(editor.substring("file:///android_asset/".length())).close();

        // Loaded, the page says so through the page interface and is given the note.
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class);
        // "ready" is what the page sends once loaded, and the app answers by loading setContent
        // with the note's html.
        send.invoke(bridge, "ready");
        // The html goes into a JavaScript string with its </ escaped, so <p>plan</p> becomes
        // "<p>plan<\/p>".
        CloudTestSupport.waitFor(() -> ("javascript:setContent(\"<p>plan<\\/p>\");").equals(shadowOf(page).getLastLoadedUrl()));

        // Saving asks the page for its text, which goes to the server as the note's new content.
        shadowOf(preview).clickMenuItem(R.id.menu_btn_save);
        // Saving first asks the page for its text through getContent().
        assertEquals("javascript:getContent()", shadowOf(page).getLastLoadedUrl());
        // The page's reply through send is the text that gets saved.
        send.invoke(bridge, "<p>plan, v2</p>");
        // The save is done once the server's hash of memo.gknote differs from the uploaded one.
        CloudTestSupport.waitFor(() -> !file.getFilehash().equals(
                YKHttpEngine.getInstance().getFileInfoSync("memo.gknote", mMountId, "").getFilehash()));
        String saved = YKHttpEngine.getInstance().getFileInfoSync("memo.gknote", mMountId, "").getFilehash();
        // The server receives a zip again, and its index.html holds the new text.
        assertEquals("<p>plan, v2</p>", noteContent(mServer.content(saved)));
    }

    @Test
    public void aPicturesRowShowsItsThumbnailFetchedOnceAndCached() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 512 by 256 picture, twice as wide as it is high.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(512, 256, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", png);
        // Pictures are uploaded as they are (not made smaller) when the original is asked for.
        YKConfig.saveOriginalUploadStatus(GKApplication.getInstance(), true);
        CloudTestSupport.upload(mServer, mMountId, "", "photo.png", png.toByteArray());

        // The row shows the server's thumbnail of the picture, scaled to 128 pixels.
        FileListActivity list = CloudTestSupport.openFiles(mMountId, "photo.png");
        final ImageView first = (ImageView) CloudTestSupport.row(list, "photo.png").findViewById(R.id.file_item_pic);
        // Scaled to 128 wide with its shape kept, 512 by 256 becomes 128 by 64, which the next
        // assertion checks.
        CloudTestSupport.waitFor(() -> first.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 128);
        assertEquals(64, ((BitmapDrawable) first.getDrawable()).getBitmap().getHeight());
        // The fetched thumbnail is kept on disk too.
        java.io.File disk = new java.io.File(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())
                ? com.velvovik.library.imageutils.ImageCache.getExternalCacheDir(list) : list.getCacheDir(), ".thumbnail");
        // A single file there: the thumbnail was fetched and stored once.
        assertEquals(1, disk.list().length);

        // Drawn again, the row takes it from the memory cache at once.
        ImageView again = (ImageView) CloudTestSupport.row(list, "photo.png").findViewById(R.id.file_item_pic);
        assertTrue(again.getDrawable() instanceof BitmapDrawable);
        assertEquals(128, ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());
    }
}
