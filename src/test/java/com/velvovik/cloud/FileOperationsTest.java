package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.velvovik.cloud.activitys.FileAttributeActivity;
import com.velvovik.cloud.activitys.HistoryActivity;
import com.velvovik.cloud.activitys.LinkSettingActivity;
import com.velvovik.cloud.data.FavoritesItemData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FileListData;
import com.velvovik.cloud.data.FileOperationData;
import com.velvovik.cloud.data.FileRemarkListData;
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
        YKHttpEngine.getInstance().addFileAsync(mMountId, "work/", "", 0, made);
        assertEquals(200, made.data().getCode());
        assertEquals(YKHttpEngine.API_ID_CREATE_FOLDER, made.apiId);
        assertEquals("work", ((FileOperationData) made.object).getFullPath());

        FileData file = CloudTestSupport.upload(mServer, mMountId, "work/", "notes.txt", "v1".getBytes("UTF-8"));
        CloudTestSupport.Answer renamed = new CloudTestSupport.Answer();
        YKHttpEngine.getInstance().renameFileAsync(file, "minutes.txt", renamed);
        assertEquals(200, renamed.data().getCode());
        assertEquals(YKHttpEngine.API_ID_RENAME, renamed.apiId);
        FileData moved = YKHttpEngine.getInstance().getFileInfoSync("work/minutes.txt", mMountId, "");
        assertEquals(200, moved.getCode());
        assertEquals(file.getFilehash(), moved.getFilehash());

        // Lock, then the same call unlocks (the file says it is locked by me).
        CloudTestSupport.Answer locked = new CloudTestSupport.Answer();
        YKHttpEngine.getInstance().lock(moved.getFullpath(), mMountId, moved, locked);
        assertEquals(200, locked.data().getCode());
        assertEquals(moved, locked.data().getObj());
        FileData lockedFile = mEngine.getFileInfoSync(moved.getFullpath(), mMountId, "");
        assertEquals(2, lockedFile.getLock());
        assertEquals(200, mEngine.lock(moved.getFullpath(), mMountId, lockedFile).getCode());
        assertEquals(0, mEngine.getFileInfoSync(moved.getFullpath(), mMountId, "").getLock());

        CloudTestSupport.Answer remark = new CloudTestSupport.Answer();
        mEngine.addFileRemark(mMountId, moved.getFullpath(), moved.getFilehash(), moved.getFilesize(), "please check", remark);
        assertEquals(200, remark.data().getCode());
        CloudTestSupport.Answer remarks = new CloudTestSupport.Answer();
        mEngine.getFileRemarkList(mMountId, moved.getFullpath(), 0, 20, remarks);
        FileRemarkListData remarkList = (FileRemarkListData) remarks.data();
        assertEquals(1, remarkList.getCount());
        assertEquals("please check", remarkList.getList().get(0).getMessage());

        // The history screen lists the file's versions.
        Intent history = new Intent(GKApplication.getInstance(), HistoryActivity.class);
        history.putExtra("filedata", moved);
        final ListView historyList = (ListView) Robolectric.buildActivity(HistoryActivity.class, history).setup().get()
                .findViewById(R.id.history_list);
        CloudTestSupport.waitFor(() -> historyList.getAdapter() != null && historyList.getAdapter().getCount() >= 2);

        Intent attribute = new Intent(GKApplication.getInstance(), FileAttributeActivity.class);
        attribute.putExtra("filedata", moved);
        FileAttributeActivity attributes = Robolectric.buildActivity(FileAttributeActivity.class, attribute).setup().get();
        assertEquals("/work/minutes.txt", ((android.widget.TextView) attributes.findViewById(R.id.attribute_path_tv)).getText().toString());
        assertEquals("frank", ((android.widget.TextView) attributes.findViewById(R.id.attribute_creator_tv)).getText().toString());

        // A link copied to the clipboard opens the file's content.
        Intent link = new Intent(GKApplication.getInstance(), LinkSettingActivity.class);
        link.putExtra("filedata", moved);
        link.putExtra("shareAction", ShareLinkData.SHARE_LINK_ACTION_COPY);
        LinkSettingActivity linkActivity = Robolectric.buildActivity(LinkSettingActivity.class, link).setup().get();
        linkActivity.findViewById(R.id.link_ok_btn).performClick();
        final ClipboardManager clipboard = (ClipboardManager) GKApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        CloudTestSupport.waitFor(() -> clipboard.getPrimaryClip() != null);
        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        InputStream in = new URL(url).openStream();
        assertEquals("v1", new String(in.readAllBytes(), "UTF-8"));
        in.close();

        // A favourite list keeps the file.
        CloudTestSupport.Answer list = new CloudTestSupport.Answer();
        mEngine.createFavorites(list, "todo", "#ff0000", 0);
        FavoritesItemData favorite = (FavoritesItemData) list.data();
        assertEquals(200, favorite.getCode());
        CloudTestSupport.Answer added = new CloudTestSupport.Answer();
        mEngine.addFavoritesFile(added, "" + mMountId, moved.getFullpath(), favorite.getId());
        assertEquals(200, added.data().getCode());
        FileListData favoriteFiles = mEngine.getFavoritesFiles(favorite.getId(), "", "");
        assertEquals(1, favoriteFiles.getFileList().size());
        assertEquals("minutes.txt", favoriteFiles.getFileList().get(0).getFilename());

        CloudTestSupport.Answer deleted = new CloudTestSupport.Answer();
        mEngine.batchDeleteFileAsync(mMountId, "work", deleted);
        assertEquals(200, deleted.data().getCode());
        assertEquals(0, mEngine.getFileListSync(mMountId, "").getFileList().size());
        assertEquals(0, mEngine.getFavoritesFiles(favorite.getId(), "", "").getFileList().size());
    }
}
