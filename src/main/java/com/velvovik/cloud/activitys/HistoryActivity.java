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
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

/**
 * The versions of a file ("filedata"): who did what and when.
 */
public class HistoryActivity extends BaseActionBarActivity implements HttpEngine.DataListener,
        HistoryAdapter.HistoryListItemListener {

    private ListView mListView;
    private TextView mTv_empty;
    private AsyncTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_history);
        setTitle(R.string.cloud_file_history);
        mListView = (ListView) findViewById(R.id.history_list);
        mTv_empty = (TextView) findViewById(R.id.history_empty_tv);
        mListView.setEmptyView(mTv_empty);
        FileData data = getIntent().getParcelableExtra("filedata");
        if (data == null) {
            finish();
            return;
        }
        mTv_empty.setText(R.string.tip_is_loading);
        mTask = YKHttpEngine.getInstance().getFileHistory(data.getMountId(), data.getFullpath(), this);
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            mTv_empty.setText(R.string.tip_net_is_not_available);
        } else if (object == null) {
            mTv_empty.setText(R.string.tip_connect_server_failed);
        } else {
            HistoryDataList data = (HistoryDataList) object;
            if (data.getCode() == 200) {
                ArrayList<HistoryData> list = data.getHistoryList() == null ? new ArrayList<HistoryData>() : data.getHistoryList();
                mListView.setAdapter(new HistoryAdapter(this, list, this, mListView));
                mTv_empty.setText(R.string.cloud_history_empty);
            } else {
                mTv_empty.setText(data.getErrorMsg());
                UtilDialog.showNormalToast(data.getErrorMsg());
            }
        }
    }

    @Override
    public void onItemClick(HistoryAdapter adapter, View view, int position) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mTask.cancel(true);
        }
    }
}
