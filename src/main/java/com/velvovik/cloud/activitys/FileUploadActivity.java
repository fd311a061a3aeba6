package com.velvovik.cloud.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.library.util.UtilFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Picks a file of the device to upload into a library's folder ("mount_id", "path"). The files
 * shown are of the kind "uploadType" asks: 1 documents and texts, 2 music, 3 any file. Folders
 * open; a file is put in the transfer list, and the uploads start.
 */
public class FileUploadActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {

    private int mMountId;
    private String mTargetPath;
    private int mUploadType;
    private File mRoot;
    private File mCurrent;
    private final ArrayList<File> mFiles = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTv_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_file_upload);
        setTitle(R.string.cloud_upload_file);
        mMountId = getIntent().getIntExtra("mount_id", 0);
        mTargetPath = getIntent().getStringExtra("path");
        // With no "uploadType" extra, 3 applies and every file is listed.
        mUploadType = getIntent().getIntExtra("uploadType", 3);
        mTv_path = (TextView) findViewById(R.id.file_upload_path_tv);
        ListView listView = (ListView) findViewById(R.id.file_upload_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mRoot = new File(YKConfig.SDCARD_PATH);
        show(mRoot);
    }

    /**
     * Folders are always listed unless hidden (name starting with "."), whatever the type, so the
     * user can still walk into them. Only files are filtered by type.
     */
    private boolean wanted(File file) {
        if (file.isDirectory()) {
            return !file.getName().startsWith(".");
        }
        String name = file.getName();
        if (mUploadType == 1) {
            return UtilFile.isPreviewFile(name) || UtilFile.isTextFile(name);
        } else if (mUploadType == 2) {
            String ext = UtilFile.getExtension(name);
            return Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg", "flac").contains(ext);
        }
        return true;
    }

    private void show(File dir) {
        mCurrent = dir;
        mTv_path.setText(dir.getAbsolutePath());
        mFiles.clear();
        mAdapter.clear();
        // listFiles() gives null for a folder that cannot be read, and the list then stays empty.
        File[] children = dir.listFiles();
        if (children != null) {
            ArrayList<File> list = new ArrayList<>(Arrays.asList(children));
            // Files sort by path name; on Android upper-case names come before lower-case ones.
            Collections.sort(list);
            for (File file : list) {
                if (wanted(file)) {
                    // mFiles and the adapter are filled in the same order, so a row's position
                    // indexes the matching file.
                    mFiles.add(file);
                    mAdapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = mFiles.get(position);
        if (file.isDirectory()) {
            show(file);
            return;
        }
        // A picked file goes up as it is (pictures are not compressed here, as the photo picker may).
        boolean added = FileDataBaseManager.getInstance().preUploadFile(this, Uri.fromFile(file), mMountId,
                mTargetPath == null ? "" : mTargetPath, false, 0, "", false);
        UtilDialog.showNormalToast(getString(added ? R.string.cloud_upload_added : R.string.cloud_upload_failed));
        // Only a queued file starts the uploads and closes the picker. After a failure the list
        // stays open for another pick.
        if (added) {
            FileDataBaseManager.getInstance().addUploadingFiles();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back climbs one folder at a time until the starting folder, then leaves.
        if (mCurrent != null && !mCurrent.equals(mRoot) && mCurrent.getParentFile() != null) {
            show(mCurrent.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
