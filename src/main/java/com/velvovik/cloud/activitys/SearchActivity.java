/*
 * Runs a keyword search in one of three scopes chosen by an extra and lists the hits. search
 * clears the shared mResults, fills it from local chat, member or library lookups, and sets a
 * matching adapter. In the library scope it also starts a server file search, whose answer arrives
 * in onReceivedData. There the files are appended after the local libraries and the adapter
 * becomes a plain name list. Each row maps by position to mResults, and open sends each kind of
 * hit to its own screen.
 */
package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.ChatSearchAdapter;
import com.velvovik.cloud.adapter.MemberListAdapter;
import com.velvovik.cloud.adapter.SearchMountAdapter;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FileListData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

/**
 * Searches by a word ("search_limits"): 1 libraries and files (in the library "mount_id" when
 * given, else in all), 2 chat messages, 3 a company's members ("ent_id"). A result opens where
 * it belongs.
 */
public class SearchActivity extends BaseActionBarActivity implements HttpEngine.DataListener {

    /**
     * Cap passed to the local library and member lookups only; the chat and server searches get no
     * cap here.
     */
    private static final int MAX_RESULTS = 100;

    private int mLimits;
    private int mMountId;
    private int mEntId;
    private EditText mEt_keyword;
    private ListView mListView;
    private TextView mTv_empty;
    /**
     * Holds the hits in row order; item clicks index it by position, so it must stay in step with
     * the adapter's rows.
     */
    private final ArrayList<Object> mResults = new ArrayList<>();
    private AsyncTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_search);
        // Without the extra, the scope is 1: libraries and files.
        mLimits = getIntent().getIntExtra("search_limits", 1);
        mMountId = getIntent().getIntExtra("mount_id", 0);
        mEntId = getIntent().getIntExtra("ent_id", 0);
        mEt_keyword = (EditText) findViewById(R.id.search_keyword_et);
        mListView = (ListView) findViewById(R.id.search_result_list);
        mTv_empty = (TextView) findViewById(R.id.search_empty_tv);
        mListView.setEmptyView(mTv_empty);
        mEt_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search key and the done key run the search, and returning true consumes
                // the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    search(mEt_keyword.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mEt_keyword.getText().toString().trim());
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(mResults.get(position));
            }
        });
    }

    private void search(String keyword) {
        // A blank keyword (already trimmed) returns before clearing, so the previous results stay
        // on screen.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        mResults.clear();
        if (mLimits == 2) {
            ArrayList<DialogMessageData> messages = ChatDataBaseManager.getInstance().searchChatContent(mEntId, keyword);
            mResults.addAll(messages);
            mListView.setAdapter(new ChatSearchAdapter(messages, this, keyword));
        } else if (mLimits == 3) {
            ArrayList<MemberData> members = MemberDataManager.getInstance().searchMemberDataListByEntId(keyword, MAX_RESULTS, mEntId);
            mResults.addAll(members);
            MemberListAdapter adapter = new MemberListAdapter(this, members, MemberListAdapter.MODE_CONTACT_LIST,
                    new MemberListAdapter.MemberListItemListener() {
                        @Override
                        public void onItemClick(MemberListAdapter adapter, View v, int position) {
                            open(mResults.get(position));
                        }
                    });
            adapter.setKeyWord(keyword);
            mListView.setAdapter(adapter);
        } else {
            // Local libraries are listed only when no library is given; with a mount id, only the
            // server's files appear.
            if (mMountId == 0) {
                ArrayList<CompareMount> mounts = MountDataBaseManager.getInstance().searchMount(keyword, MAX_RESULTS);
                mResults.addAll(mounts);
                mListView.setAdapter(new SearchMountAdapter(mounts, this, keyword));
            }
            // The empty view says "loading" until the server answers.
            mTv_empty.setText(R.string.tip_is_loading);
            // A server search still running is cancelled before the new one starts.
            if (mTask != null) {
                mTask.cancel(true);
            }
            mTask = YKHttpEngine.getInstance().searchFiles(mMountId, keyword, this);
        }
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            mTv_empty.setText(R.string.tip_net_is_not_available);
            return;
        }
        // Set before the checks below, so the loading text is replaced even when the answer is
        // unusable.
        mTv_empty.setText(R.string.cloud_search_empty);
        FileListData data = (FileListData) object;
        if (data == null || data.getCode() != 200) {
            UtilDialog.showNormalToast(data == null ? getString(R.string.tip_connect_server_failed) : data.getErrorMsg());
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        // Here mResults can only hold scope-1 libraries, so their names come first. With 2
        // libraries and 3 files, the list has 5 rows, and the files sit at positions 2 to 4 in
        // both the list and mResults.
        for (Object result : mResults) {
            names.add(((CompareMount) result).getOrgName());
        }
        for (FileData file : data.getFileList()) {
            mResults.add(file);
            names.add(file.getFilename());
        }
        // Swaps the library adapter for a plain name list; positions still line up with mResults.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void open(Object result) {
        if (result instanceof CompareMount) {
            Intent intent = new Intent(this, FileListActivity.class);
            intent.putExtra("mount_id", ((CompareMount) result).getMountId());
            startActivity(intent);
        } else if (result instanceof FileData) {
            FileData file = (FileData) result;
            Intent intent = new Intent(this, FileListActivity.class);
            intent.putExtra("mount_id", file.getMountId());
            intent.putExtra("fullpath", file.getFullpath());
            intent.putExtra("dir", file.getDir());
            intent.putExtra("is_redirect", true);
            startActivity(intent);
        } else if (result instanceof DialogMessageData) {
            // A chat hit opens only if its dialog is found in the local chat database; otherwise
            // the tap does nothing.
            DialogData dialogData = ChatDataBaseManager.getInstance().getDialogDataById(((DialogMessageData) result).getDialogId());
            if (dialogData != null) {
                Intent intent = new Intent(this, DialogMessageActivity.class);
                intent.putExtra("dialog_data", dialogData);
                startActivity(intent);
            }
        } else if (result instanceof MemberData) {
            Intent intent = new Intent(this, MemberDetailActivity.class);
            intent.putExtra("member_data", (MemberData) result);
            intent.putExtra("ent_id", mEntId);
            startActivity(intent);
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
