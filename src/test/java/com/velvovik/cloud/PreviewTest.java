package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.velvovik.cloud.activitys.PreviewActivity;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.fragmentitem.DocPreviewFragment;
import com.velvovik.cloud.fragmentitem.GalleryPreviewFragment;
import com.velvovik.cloud.fragmentitem.NotePreviewFragment;
import com.velvovik.cloud.fragmentitem.OtherFileTypeFragment;
import com.velvovik.cloud.fragmentitem.UnsupportedPreviewFragment;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.artifex.mupdfdemo.MuPDFReaderView;

import cloudserver.CloudApiServer;

/**
 * A file opens in the preview of its kind: a document its converted pages, a text its content, a
 * picture the gallery, a
 * file of another kind (or of a kind without preview) its name and size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class PreviewTest {

    private CloudApiServer mServer;
    private int mMountId;

    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
        CloudTestSupport.signIn(mServer, "erin");
        mMountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private PreviewActivity open(FileData file, String type) {
        Intent intent = new Intent(GKApplication.getInstance(), PreviewActivity.class);
        intent.putExtra("filedata", file);
        intent.putExtra("file_read", true);
        intent.putExtra("preview_file_type", type);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void aTextFileShowsItsContent() throws Exception {
        FileData file = CloudTestSupport.upload(mServer, mMountId, "", "plan.txt", "first line of the plan".getBytes("UTF-8"));
        final PreviewActivity activity = open(file, "txt");
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof NotePreviewFragment);
        CloudTestSupport.waitFor(() -> {
            TextView text = (TextView) activity.findViewById(R.id.note_plain_text_tv);
            TextView editor = (TextView) activity.findViewById(R.id.md_editor_et);
            return (text != null && text.getText().toString().contains("first line"))
                    || (editor != null && editor.getText().toString().contains("first line"));
        });
    }

    @Test
    public void aDocumentIsConvertedAndShownPageByPage() throws Exception {
        byte[] document = new byte[5000];
        java.util.Arrays.fill(document, (byte) 'x');
        FileData file = CloudTestSupport.upload(mServer, mMountId, "", "report.docx", document);
        final PreviewActivity activity = open(file, "doc");
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof DocPreviewFragment);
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
        FileData picture = CloudTestSupport.upload(mServer, mMountId, "", "photo.png", new byte[]{1, 2, 3, 4});
        PreviewActivity gallery = open(picture, "image");
        assertTrue(gallery.getSupportFragmentManager().getFragments().get(0) instanceof GalleryPreviewFragment);

        FileData other = CloudTestSupport.upload(mServer, mMountId, "", "data.xyz", new byte[]{9, 8, 7});
        final PreviewActivity details = open(other, "other");
        assertTrue(details.getSupportFragmentManager().getFragments().get(0) instanceof OtherFileTypeFragment);
        CloudTestSupport.waitFor(() -> ((TextView) details.findViewById(R.id.preview_file_name_tv)).getText().length() > 0);
        assertEquals("data.xyz", ((TextView) details.findViewById(R.id.preview_file_name_tv)).getText().toString());

        // A kind the app has no preview for still shows the file's name and size.
        PreviewActivity unsupported = open(other, "unsupported");
        assertTrue(unsupported.getSupportFragmentManager().getFragments().get(0) instanceof UnsupportedPreviewFragment);
        assertEquals("data.xyz", ((TextView) unsupported.findViewById(R.id.preview_file_name_tv)).getText().toString());
    }
}
