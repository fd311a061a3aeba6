/*
 * Runs each test against a fresh local server with one signed-in account and its first library. It
 * checks file operations end to end, both through engine calls whose results arrive in an Answer
 * and through the app's screens built with Robolectric. The long first test carries one file
 * through folder creation, upload, rename, lock and unlock, remarks, the attributes screen, a
 * copied share link, a favourite list and delete. Each step uses the state the step before left on
 * the server. The other tests cover the history screen, paid and unpaid link sharing, and paging
 * remarks by a pull at the top of the list, which pullAtTheTop performs with raw touch events.
 */
package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.activitys.FileAttributeActivity;
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.activitys.FileRemarkActivity;
import com.velvovik.cloud.activitys.HistoryActivity;
import com.velvovik.cloud.activitys.LinkSettingActivity;
import com.velvovik.cloud.activitys.PreviewActivity;
import com.velvovik.cloud.data.FavoritesItemData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FileListData;
import com.velvovik.cloud.data.FileOperationData;
import com.velvovik.cloud.data.FileRemarkListData;
import com.velvovik.cloud.data.HistoryData;
import com.velvovik.cloud.data.ShareLinkData;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import cloudserver.CloudApiServer;

/**
 * The operations on files: make a folder, rename, lock and unlock, remark, the history, the
 * attributes, a link that opens the file, favourites, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class FileOperationsTest {

    private CloudApiServer mServer;
    private int mMountId;
    private YKHttpEngine mEngine;

    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
        CloudTestSupport.signIn(mServer, "frank");
        mMountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        mEngine = YKHttpEngine.getInstance();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void foldersAndFilesAreChangedOnTheServer() throws Exception {
        CloudTestSupport.Answer made = new CloudTestSupport.Answer();
        // A path ending in a slash makes a folder: the answer reports the create-folder API id and
        // the folder's path without the slash.
        YKHttpEngine.getInstance().addFileAsync(mMountId, "work/", "", 0, made);
        assertEquals(200, made.data().getCode());
        assertEquals(YKHttpEngine.API_ID_CREATE_FOLDER, made.apiId);
        assertEquals("work", ((FileOperationData) made.object).getFullPath());

        FileData file = CloudTestSupport.upload(mServer, mMountId, "work/", "notes.txt", "v1".getBytes("UTF-8"));
        CloudTestSupport.Answer renamed = new CloudTestSupport.Answer();
        YKHttpEngine.getInstance().renameFileAsync(file, "minutes.txt", renamed);
        assertEquals(200, renamed.data().getCode());
        assertEquals(YKHttpEngine.API_ID_RENAME, renamed.apiId);
        // Fetching by the new path and finding the same hash shows the content moved with the
        // rename rather than being uploaded again.
        FileData moved = YKHttpEngine.getInstance().getFileInfoSync("work/minutes.txt", mMountId, "");
        assertEquals(200, moved.getCode());
        assertEquals(file.getFilehash(), moved.getFilehash());

        // Lock, then the same call unlocks (the file says it is locked by me).
        CloudTestSupport.Answer locked = new CloudTestSupport.Answer();
        YKHttpEngine.getInstance().lock(moved.getFullpath(), mMountId, moved, locked);
        assertEquals(200, locked.data().getCode());
        // The answer carries back the very FileData that was passed in.
        assertEquals(moved, locked.data().getObj());
        FileData lockedFile = mEngine.getFileInfoSync(moved.getFullpath(), mMountId, "");
        assertEquals(2, lockedFile.getLock());
        // This overload returns its result instead of taking a callback. It is given lockedFile,
        // fetched after locking, so it sees the server's current lock value; afterwards the lock
        // reads 0.
        assertEquals(200, mEngine.lock(moved.getFullpath(), mMountId, lockedFile).getCode());
        assertEquals(0, mEngine.getFileInfoSync(moved.getFullpath(), mMountId, "").getLock());

        CloudTestSupport.Answer remark = new CloudTestSupport.Answer();
        // The remark is tied to the renamed path and to the file's hash and size.
        mEngine.addFileRemark(mMountId, moved.getFullpath(), moved.getFilehash(), moved.getFilesize(), "please check", remark);
        assertEquals(200, remark.data().getCode());
        CloudTestSupport.Answer remarks = new CloudTestSupport.Answer();
        // The arguments 0 and 20 ask for the first page; with one remark added, the count is 1.
        mEngine.getFileRemarkList(mMountId, moved.getFullpath(), 0, 20, remarks);
        FileRemarkListData remarkList = (FileRemarkListData) remarks.data();
        assertEquals(1, remarkList.getCount());
        assertEquals("please check", remarkList.getList().get(0).getMessage());

        Intent attribute = new Intent(GKApplication.getInstance(), FileAttributeActivity.class);
        attribute.putExtra("filedata", moved);
        FileAttributeActivity attributes = Robolectric.buildActivity(FileAttributeActivity.class, attribute).setup().get();
        // The screen shows the full path with a leading slash, which getFullpath does not have,
        // and the uploading account as creator.
        assertEquals("/work/minutes.txt", ((android.widget.TextView) attributes.findViewById(R.id.attribute_path_tv)).getText().toString());
        assertEquals("frank", ((android.widget.TextView) attributes.findViewById(R.id.attribute_creator_tv)).getText().toString());

        // A link copied to the clipboard opens the file's content (in a personal library, once paid for).
        mServer.payLinkSharing(mMountId);
        Intent link = new Intent(GKApplication.getInstance(), LinkSettingActivity.class);
        link.putExtra("filedata", moved);
        link.putExtra("shareAction", ShareLinkData.SHARE_LINK_ACTION_COPY);
        // The copy action followed by ok makes the screen put a link on the clipboard; the clip
        // appears later, hence the wait.
        LinkSettingActivity linkActivity = Robolectric.buildActivity(LinkSettingActivity.class, link).setup().get();
        linkActivity.findViewById(R.id.link_ok_btn).performClick();
        final ClipboardManager clipboard = (ClipboardManager) GKApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        CloudTestSupport.waitFor(() -> clipboard.getPrimaryClip() != null);
        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied URL is opened with plain java.net, outside the app, and must return the
        // uploaded bytes even after the rename.
        InputStream in = new URL(url).openStream();
        assertEquals("v1", new String(in.readAllBytes(), "UTF-8"));
        in.close();

        // A favourite list keeps the file.
        CloudTestSupport.Answer list = new CloudTestSupport.Answer();
        // The answer's data is read as the new list itself, carrying both the result code and the
        // list's id used below.
        mEngine.createFavorites(list, "todo", "#ff0000", 0);
        FavoritesItemData favorite = (FavoritesItemData) list.data();
        assertEquals(200, favorite.getCode());
        CloudTestSupport.Answer added = new CloudTestSupport.Answer();
        // The mount id is passed as a string here, unlike in the other engine calls.
        mEngine.addFavoritesFile(added, "" + mMountId, moved.getFullpath(), favorite.getId());
        assertEquals(200, added.data().getCode());
        FileListData favoriteFiles = mEngine.getFavoritesFiles(favorite.getId(), "", "");
        assertEquals(1, favoriteFiles.getFileList().size());
        assertEquals("minutes.txt", favoriteFiles.getFileList().get(0).getFilename());

        CloudTestSupport.Answer deleted = new CloudTestSupport.Answer();
        mEngine.batchDeleteFileAsync(mMountId, "work", deleted);
        assertEquals(200, deleted.data().getCode());
        // Deleting the folder empties the library's root and also drops the file from the
        // favourite list.
        assertEquals(0, mEngine.getFileListSync(mMountId, "").getFileList().size());
        assertEquals(0, mEngine.getFavoritesFiles(favorite.getId(), "", "").getFileList().size());
    }

    @Test
    public void aFilesHistoryShowsItsVersionsOneOfWhichIsLookedAtAndTakenBack() throws Exception {
        FileData first = CloudTestSupport.upload(mServer, mMountId, "", "notes.txt", "v1".getBytes("UTF-8"));
        // The same name uploaded twice gives a second version; the server's content for the second
        // hash is the new bytes.
        FileData second = CloudTestSupport.upload(mServer, mMountId, "", "notes.txt", "v2".getBytes("UTF-8"));
        assertEquals("v2", new String(mServer.content(second.getFilehash()), "UTF-8"));

        // The row's menu opens the history, newest first; each row shows its member's avatar.
        FileListActivity list = CloudTestSupport.openFiles(mMountId, "notes.txt");
        // The more button on the row opens its menu, from which the history entry is picked.
        CloudTestSupport.row(list, "notes.txt").findViewById(R.id.file_item_drop_down_control_more).performClick();
        CloudTestSupport.pick(R.id.action_history);
        HistoryActivity history = CloudTestSupport.open(list, HistoryActivity.class);
        final ListView rows = (ListView) history.findViewById(R.id.history_list);
        // More than one row means both uploads are listed and the list has loaded from the server.
        CloudTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        int v1 = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row's view is built as the list would build it, while the loop looks for the
            // row holding the first upload's hash.
            rows.getAdapter().getView(i, null, rows);
            if (first.getFilehash().equals(((HistoryData) rows.getAdapter().getItem(i)).getFilehash())) {
                v1 = i;
            }
        }
        // The first version must not be the top row, since the newest comes first.
        assertEquals(true, v1 > 0);

        // The row says who did what to the file, in the app's language: the oldest, that frank added it.
        int oldest = rows.getAdapter().getCount() - 1;
        // The expected text is built from the app's string resources, so the check holds in any
        // language they provide; the oldest row is the last index.
        assertEquals(String.format(history.getString(R.string.format_act_of_file), "frank", history.getString(R.string.add)),
                ((TextView) rows.getAdapter().getView(oldest, null, rows).findViewById(R.id.file_history_title_tv)).getText().toString());
        HistoryData done = (HistoryData) rows.getAdapter().getItem(v1);
        View version = rows.getAdapter().getView(v1, null, rows);
        String act = ((TextView) version.findViewById(R.id.file_history_title_tv)).getText().toString();
        assertEquals(String.format(history.getString(R.string.format_act_of_file), done.getMemberName(), done.getAct()), act);
        // Besides matching the format, the text must start with the member's name, one space and
        // the act, which pins the order of the format's parts.
        assertTrue(act, act.startsWith(done.getMemberName() + " " + done.getAct()));
        // The row's drop-down button opens its controls.
        version.findViewById(R.id.file_item_dropdown_btn).performClick();
        assertTrue(version.findViewById(R.id.file_item_dropdown_btn).isSelected());

        // Look: the version opens with its own content.
        version.findViewById(R.id.file_item_drop_down_control_look).performClick();
        // The preview may show the text in either the plain text view or the editor, so either one
        // holding the first version's content passes.
        final PreviewActivity preview = CloudTestSupport.open(history, PreviewActivity.class);
        CloudTestSupport.waitFor(() -> {
            TextView text = (TextView) preview.findViewById(R.id.note_plain_text_tv);
            TextView editor = (TextView) preview.findViewById(R.id.md_editor_et);
            return (text != null && "v1".equals(text.getText().toString()))
                    || (editor != null && "v1".equals(editor.getText().toString()));
        });

        // Revert: the version is the file's content again, and the list shows it as the newest.
        version.findViewById(R.id.file_item_drop_down_control_revert).performClick();
        // Reverting adds a new top row with the given act and the first version's hash, and the
        // server's current hash becomes that hash again.
        CloudTestSupport.waitFor(() -> "编辑".equals(((HistoryData) rows.getAdapter().getItem(0)).getAct())
                && first.getFilehash().equals(((HistoryData) rows.getAdapter().getItem(0)).getFilehash()));
        assertEquals(first.getFilehash(), mEngine.getFileInfoSync("notes.txt", mMountId, "").getFilehash());
    }

    @Test
    public void sharingByLinkInAPersonalLibraryIsPaidFor() throws Exception {
        CloudTestSupport.upload(mServer, mMountId, "", "plan.txt", "v1".getBytes("UTF-8"));
        FileListActivity list = CloudTestSupport.openFiles(mMountId, "plan.txt");
        CloudTestSupport.row(list, "plan.txt").findViewById(R.id.file_item_drop_down_control_share).performClick();
        // With sharing unpaid, tapping share in a personal library shows a toast and opens no
        // dialog; the server itself also refuses the link with 403.
        CloudTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(list.getString(R.string.need_pay_for_sharing_function), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        FileData file = mEngine.getFileInfoSync("plan.txt", mMountId, "");
        CloudTestSupport.Answer refused = new CloudTestSupport.Answer();
        mEngine.getShareLink(file, "preview", "", 0, ShareLinkData.SHARE_LINK_ACTION_COPY, refused);
        assertEquals(403, refused.data().getCode());
    }

    @Test
    public void sharingALinkByTextMessageWithoutAMessagingAppClosesTheScreen() throws Exception {
        CloudTestSupport.upload(mServer, mMountId, "", "plan.txt", "v1".getBytes("UTF-8"));
        // Paid for, as the libraries fetched again say.
        mServer.payLinkSharing(mMountId);
        // Fetches the libraries again so the app learns the sharing was paid for; the call must
        // return true.
        assertTrue(mEngine.getAccountMountsInfo());
        FileListActivity list = CloudTestSupport.openFiles(mMountId, "plan.txt");
        CloudTestSupport.row(list, "plan.txt").findViewById(R.id.file_item_drop_down_control_share).performClick();
        CloudTestSupport.pick(R.id.action_sms);
        final LinkSettingActivity link = CloudTestSupport.open(list, LinkSettingActivity.class);
        // A tablet: no app takes a text message.
        shadowOf(GKApplication.getInstance()).checkActivities(true);
        link.findViewById(R.id.link_ok_btn).performClick();
        CloudTestSupport.waitFor(link::isFinishing);
    }

    @Test
    public void scrollingToTheTopOfAFilesRemarksLoadsTheOlderOnesAlsoAfterAFailure() throws Exception {
        FileData file = CloudTestSupport.upload(mServer, mMountId, "", "plan.txt", "v1".getBytes("UTF-8"));
        // Twenty-five remarks are five more than the first page of 20, so one more page is left to
        // load.
        for (int i = 0; i < 25; i++) {
            CloudTestSupport.Answer remark = new CloudTestSupport.Answer();
            mEngine.addFileRemark(mMountId, file.getFullpath(), file.getFilehash(), file.getFilesize(), "remark " + i, remark);
            assertEquals(200, remark.data().getCode());
        }

        // No remarks are kept from before: the first page shows 20 of the 25.
        Intent intent = new Intent(GKApplication.getInstance(), FileRemarkActivity.class);
        intent.putExtra("filedata", file);
        FileRemarkActivity remarks = Robolectric.buildActivity(FileRemarkActivity.class, intent).setup().get();
        final ListView rows = (ListView) remarks.findViewById(R.id.list);
        // getCount includes header views, so they are subtracted to count only remarks.
        CloudTestSupport.waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() == 20);

        // The user scrolls up to the first row and pulls on while the server fails: nothing comes.
        mServer.setDown(true);
        // The toast count is taken before the pull, so the wait below can see a new toast, the
        // sign that the failed load ended.
        final int toasts = ShadowToast.shownToastCount();
        pullAtTheTop(rows);
        CloudTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(20, rows.getCount() - rows.getHeaderViewsCount());
        // Once it answers again, pulling once more brings the older remarks in on top.
        mServer.setDown(false);
        // A second pull after the failure must still load: the older five come in, giving 25.
        pullAtTheTop(rows);
        CloudTestSupport.waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() == 25);
    }

    private static void pullAtTheTop(ListView rows) throws Exception {
        // Selecting row 0 and waiting until it is first on screen puts the list at its top before
        // the pull starts.
        rows.setSelection(0);
        CloudTestSupport.waitFor(() -> rows.getFirstVisiblePosition() == 0);
        long time = SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves through 30, 50 and on to 190 in nine moves, and
        // lifts at 200, a pull of 190 pixels. Each move's time is offset by its y value, and the
        // lift comes 1000 ms after the down.
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 30; y <= 200; y += 20) {
            rows.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 10, 200, 0));
    }
}
