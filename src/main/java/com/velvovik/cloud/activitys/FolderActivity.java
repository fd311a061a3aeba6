package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FileListData;
import com.velvovik.cloud.data.FileOperationData;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

/**
 * Picks a folder of a library, then does "folder_action" there: "move" or "copy" the files
 * ("filedatas", from "mount_id"), "upload_file" the shared files ("upload_uris"),
 * "upload_file_with_filehash" a file the server holds ("filehash", "filesize", "filename"), or
 * "select_file" (hands back "mount_id" and "fullpath"). RESULT_OK when done.
 */
public class FolderActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, HttpEngine.DataListener {

    private String mAction;
    private ListView mListView;
    private TextView mTv_path;
    private Button mBtn_ok;
    /** The library being browsed; null while the libraries are listed. */
    private CompareMount mMount;
    private String mPath = "";
    private final ArrayList<Object> mItems = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private AsyncTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_folder);
        mAction = getIntent().getStringExtra("folder_action");
        mListView = (ListView) findViewById(R.id.folder_list);
        mTv_path = (TextView) findViewById(R.id.folder_path_tv);
        mBtn_ok = (Button) findViewById(R.id.folder_ok_btn);
        mBtn_ok.setOnClickListener(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        int mountId = getIntent().getIntExtra("mount_id", 0);
        // Without a "move" and a mount id, the libraries are listed first.
        if (("move".equals(mAction)) && mountId > 0) {
            // Files move inside their own library only.
            openFolder(MountDataBaseManager.getInstance().getMountByMountId(mountId), "");
        } else {
            showLibraries();
        }
    }

    private void showLibraries() {
        mMount = null;
        mPath = "";
        mItems.clear();
        mAdapter.clear();
        // mItems and the adapter stay parallel, so a row's position indexes its library or folder.
        for (CompareMount mount : MountDataBaseManager.getInstance().getAllMounts(null, null)) {
            mItems.add(mount);
            mAdapter.add(mount.getOrgName());
        }
        mTv_path.setText(R.string.cloud_choose_library);
        mBtn_ok.setEnabled(false);
    }

    private void openFolder(final CompareMount mount, final String path) {
        mMount = mount;
        mPath = path;
        mTv_path.setText(mount.getOrgName() + "/" + path);
        // OK works as soon as a library is open; its root ("") is a valid target.
        mBtn_ok.setEnabled(true);
        mTask = new AsyncTask<Void, Void, FileListData>() {
            @Override
            protected FileListData doInBackground(Void... params) {
                return YKHttpEngine.getInstance().getFileListSync(mount.getMountId(), path);
            }

            @Override
            protected void onPostExecute(FileListData data) {
                // The list is cleared before the null check, so a failed load shows an empty list.
                // mPath already names the new folder, so OK still targets it.
                mItems.clear();
                mAdapter.clear();
                if (data == null) {
                    UtilDialog.showNormalToast(getString(R.string.tip_net_is_not_available));
                    return;
                }
                if (data.getFileList() != null) {
                    for (FileData file : data.getFileList()) {
                        // Only folders (dir == 1) are listed, as files cannot be targets.
                        if (file.getDir() == 1) {
                            mItems.add(file);
                            mAdapter.add(file.getFilename());
                        }
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are libraries on the first level and folders inside a library.
        Object item = mItems.get(position);
        if (item instanceof CompareMount) {
            openFolder((CompareMount) item, "");
        } else {
            openFolder(mMount, ((FileData) item).getFullpath());
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes up one folder. From a library's root it returns to the library list, except
        // for "move", which is tied to one library and leaves.
        if (mMount != null && !TextUtils.isEmpty(mPath)) {
            openFolder(mMount, Util.getParentPath(mPath));
        } else if (mMount != null && !"move".equals(mAction)) {
            showLibraries();
        } else {
            super.onBackPressed();
        }
    }

    private String target(String name) {
        // The root gives the name alone, any other folder "path/name", e.g. "docs" and "a.txt"
        // give "docs/a.txt".
        return TextUtils.isEmpty(mPath) ? name : mPath + "/" + name;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        // OK does nothing while the libraries are listed.
        if (mMount == null) {
            return;
        }
        Intent intent = getIntent();
        if ("move".equals(mAction) || "copy".equals(mAction)) {
            // The files may come as a serializable or as a parcelable list, so both are tried.
            ArrayList<FileData> files = (ArrayList<FileData>) intent.getSerializableExtra("filedatas");
            if (files == null) {
                files = intent.getParcelableArrayListExtra("filedatas");
            }
            // Paths are joined with '|', e.g. "a/x.txt|b/y.txt".
            StringBuilder paths = new StringBuilder();
            for (FileData file : files) {
                if (paths.length() > 0) {
                    paths.append('|');
                }
                paths.append(file.getFullpath());
            }
            int fromMount = intent.getIntExtra("mount_id", 0);
            // Move passes no target library, so the files stay in fromMount. Copy names the chosen
            // library. Both replies come to onReceivedData.
            mTask = "move".equals(mAction)
                    ? YKHttpEngine.getInstance().moveFiles(fromMount, paths.toString(), mPath, this)
                    : YKHttpEngine.getInstance().copyFiles(fromMount, paths.toString(), mMount.getMountId(), mPath, this);
        } else if ("upload_file".equals(mAction)) {
            // The uris are looked for as a serializable list, then a parcelable list, then the
            // app's shared uris.
            ArrayList<Uri> uris = (ArrayList<Uri>) intent.getSerializableExtra("upload_uris");
            if (uris == null) {
                uris = intent.getParcelableArrayListExtra("upload_uris");
            }
            if (uris == null) {
                uris = GKApplication.getInstance().getShareUris();
            }
            if (uris != null) {
                String upPath = TextUtils.isEmpty(mPath) ? "" : mPath + "/";
                for (Uri uri : uris) {
                    // Each uri is queued without checking the result. The shared data is then
                    // cleared and RESULT_OK returned in any case.
                    FileDataBaseManager.getInstance().preUploadFile(this, uri, mMount.getMountId(), upPath, false, 0, "");
                }
            }
            GKApplication.getInstance().deleteShareData();
            setResult(RESULT_OK);
            finish();
        } else if ("upload_file_with_filehash".equals(mAction)) {
            final String filehash = intent.getStringExtra("filehash");
            final long filesize = intent.getLongExtra("filesize", 0);
            final String name = intent.getStringExtra("filename");
            final int mountId = mMount.getMountId();
            mTask = new AsyncTask<Void, Void, FileOperationData>() {
                @Override
                protected FileOperationData doInBackground(Void... params) {
                    return YKHttpEngine.getInstance().addLibraryFile(mountId, target(name), filehash, filesize);
                }

                @Override
                protected void onPostExecute(FileOperationData data) {
                    // A null result is reported as no network, so this reply goes through the same
                    // handling as move and copy.
                    onReceivedData(0, data, data == null ? HttpEngine.ERROR_NET_UNAVAILABLE : 0);
                }
            }.execute();
        } else if ("select_file".equals(mAction)) {
            Intent result = new Intent();
            result.putExtra("mount_id", mMount.getMountId());
            // The chosen folder's path is handed back, "" for the library's root.
            result.putExtra("fullpath", mPath);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(getString(R.string.tip_net_is_not_available));
        } else if (object == null) {
            UtilDialog.showNormalToast(getString(R.string.tip_connect_server_failed));
        } else if (((BaseData) object).getCode() == 200) {
            setResult(RESULT_OK);
            finish();
        } else {
            UtilDialog.showNormalToast(((BaseData) object).getErrorMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so no late reply touches this closed
        // screen.
        if (mTask != null) {
            mTask.cancel(true);
        }
    }
}
