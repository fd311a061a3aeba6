package com.velvovik.cloud.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.HistoryAdapter;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.HistoryData;
import com.velvovik.cloud.data.HistoryDataList;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.net.FileHelper;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

/**
 * The versions of a file ("filedata"): who did what and when; a version can be looked at or made the
 * file's content again.
 */
public class HistoryActivity extends BaseActionBarActivity implements HttpEngine.DataListener,
        HistoryAdapter.HistoryListItemListener {

    private ListView mListView;
    private TextView mTv_empty;
    private AsyncTask mTask;
    private FileData mFileData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_history);
        setTitle(R.string.cloud_file_history);
        mListView = (ListView) findViewById(R.id.history_list);
        mTv_empty = (TextView) findViewById(R.id.history_empty_tv);
        mListView.setEmptyView(mTv_empty);
        mFileData = getIntent().getParcelableExtra("filedata");
        // Without a file there is no history to ask for.
        if (mFileData == null) {
            finish();
            return;
        }
        // The empty view shows the loading text until the reply replaces it with "no history" or
        // an error.
        mTv_empty.setText(R.string.tip_is_loading);
        mTask = YKHttpEngine.getInstance().getFileHistory(mFileData.getMountId(), mFileData.getFullpath(), this);
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        // Replies with API_ID_CREATE_FOLDER are taken as the revert's; any other id is the history
        // list.
        if (apiId == YKHttpEngine.API_ID_CREATE_FOLDER) {
            // A version written back: the list shows it as the newest.
            BaseData data = (BaseData) object;
            if (data != null && data.getCode() == 200) {
                UtilDialog.showNormalToast(R.string.cloud_history_reverted);
                // After a revert the list is fetched again.
                mTask = YKHttpEngine.getInstance().getFileHistory(mFileData.getMountId(), mFileData.getFullpath(), this);
            } else {
                UtilDialog.showNormalToast(data == null ? getString(R.string.tip_connect_server_failed) : data.getErrorMsg());
            }
        } else if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            mTv_empty.setText(R.string.tip_net_is_not_available);
        } else if (object == null) {
            mTv_empty.setText(R.string.tip_connect_server_failed);
        } else {
            HistoryDataList data = (HistoryDataList) object;
            if (data.getCode() == 200) {
                // A null list becomes an empty one, and the empty view then shows the "no history"
                // text.
                ArrayList<HistoryData> list = data.getHistoryList() == null ? new ArrayList<HistoryData>() : data.getHistoryList();
                mListView.setAdapter(new HistoryAdapter(this, list, this, mListView));
                mTv_empty.setText(R.string.cloud_history_empty);
            } else {
                mTv_empty.setText(data.getErrorMsg());
                UtilDialog.showNormalToast(data.getErrorMsg());
            }
        }
    }

    /** A version's row: look opens that version's content, revert makes it the file's content again. */
    @Override
    public void onItemClick(HistoryAdapter adapter, View view, int position) {
        HistoryData history = (HistoryData) adapter.getItem(position);
        if (view.getId() == R.id.file_item_drop_down_control_look) {
            // The version is opened as a file of its own, built from the history entry but keeping
            // the current file's uuid hash.
            FileData version = new FileData();
            version.setMountId(history.getMountId());
            version.setUuidHash(mFileData.getUuidHash());
            version.setFullpath(history.getFullPath());
            version.setFilename(history.getFilename());
            version.setFilehash(history.getFilehash());
            version.setFilesize(history.getFileSize());
            // When the library has no property data, false is passed as the read flag.
            PropertyData property = MountDataBaseManager.getInstance().getMountByMountId(history.getMountId()).getPropertyData();
            FileHelper.getInstance().openFile(this, version, property != null && property.isFileRead(),
                    FileHelper.OPEN_TYPE_SINGLE, 0, false);
        } else if (view.getId() == R.id.file_item_drop_down_control_revert) {
            // Reverting writes the old version's hash and size back at its path as the new
            // content; no bytes are uploaded.
            mTask = YKHttpEngine.getInstance().addFileAsync(history.getMountId(), history.getFullPath(),
                    history.getFilehash(), history.getFileSize(), this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mTask.cancel(true);
        }
    }
}
