/*
 * The screen's behaviour comes from a SearchFrom strategy, which decides whether local and server
 * search are allowed, runs the searches and handles clicks. Each edit goes through
 * onKeywordChanged, which pushes the keyword to the strategy and adapter, resets server paging,
 * shows the footer prompt and starts a local SearchTask. The search key and footer taps go through
 * searchServer, which picks a page and starts a server SearchTask. Every task ends in
 * onPostExecute, which drops stale results, fills the adapter and switches the footer between the
 * "more" bar and hidden. mPage and mServerKeyword are shared by these paths.
 */
package com.sellelor.calendarsdk.activity.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.view.SearchFooterBar;

import java.util.List;

/**
 * 搜索界面：按 extra_search_from 给出的搜索来源（默认组织架构）搜索。输入时搜本地，
 * 点底栏或键盘的搜索键时搜服务器，点"更多"取下一页；点结果交给搜索来源处理。
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = SearchActivity.class.getSimpleName();

    private SearchFrom mSearchFrom;
    private EditText mKeywordEt;
    private ListView mResultLv;
    private SearchFooterBar mFooterBar;
    private SearchAdapter mAdapter;
    /**
     * One-based page of the last server request. Together with mServerKeyword it decides whether a
     * footer tap continues the same search or restarts it.
     */
    private int mPage = 1;
    /**
     * Keyword of the last server search. It is cleared on every edit, so the next server search
     * after typing starts again at page 1.
     */
    private String mServerKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_search_activity);
        mSearchFrom = (SearchFrom) getIntent().getSerializableExtra("extra_search_from");
        if (mSearchFrom == null) {
            mSearchFrom = new SearchFromOrganization();
        }
        ImageView backBtn = (ImageView) findViewById(R.id.common_back_btn);
        backBtn.setOnClickListener(this);
        mKeywordEt = (EditText) findViewById(R.id.common_search_btn);
        mResultLv = (ListView) findViewById(R.id.search_result_list_view);
        mFooterBar = new SearchFooterBar(this);
        mFooterBar.setOnClickListener(this);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to show.
        mResultLv.addFooterView(mFooterBar);
        mAdapter = new SearchAdapter(this, mSearchFrom);
        mResultLv.setAdapter(mAdapter);
        mResultLv.setOnItemClickListener(this);
        // Any header the strategy inserts shifts the list positions; onItemClick subtracts
        // getHeaderViewsCount to undo this.
        if (mSearchFrom.canShowHeaderView()) {
            mSearchFrom.onHeaderBarCreate(mResultLv);
        }
        // The footer stays hidden until a non-empty keyword is entered.
        mFooterBar.setVisibility(View.GONE);
        mKeywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onKeywordChanged(s.toString().trim());
            }
        });
        mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done keys start a new server search from page 1. Returning
                // true consumes the action, so the keyboard does not run its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    searchServer(true);
                    return true;
                }
                return false;
            }
        });
        // setText fires the TextWatcher, so a prefilled keyword immediately starts a local search.
        // The selection places the cursor after the text.
        String keyword = getIntent().getStringExtra("extra_keyword");
        if (!StringUtil.isEmpty(keyword)) {
            mKeywordEt.setText(keyword);
            mKeywordEt.setSelection(keyword.length());
        }
    }

    private void onKeywordChanged(String keyword) {
        mSearchFrom.setKeyWord(keyword);
        mAdapter.setKeyWord(keyword);
        mSearchFrom.onKeywordChange(mResultLv, keyword);
        mServerKeyword = null;
        // Text that is empty after trimming clears the results and hides the footer, and no task
        // is started.
        if (StringUtil.isEmpty(keyword)) {
            mAdapter.setNoneResult();
            mFooterBar.setVisibility(View.GONE);
            return;
        }
        if (mSearchFrom.canSearchServer()) {
            mFooterBar.setVisibility(View.VISIBLE);
            mFooterBar.setPromptKeywordText(keyword);
            mFooterBar.showPromptBar();
        }
        if (mSearchFrom.canSearchLocal()) {
            // The page argument is unused for local searches, so 0 is passed.
            new SearchTask(keyword, false, 0).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
        } else {
            mAdapter.setNoneResult();
        }
    }

    /**
     * 搜服务器：newSearch 为 true 时从第一页搜，否则取下一页。
     */
    private void searchServer(boolean newSearch) {
        String keyword = mKeywordEt.getText().toString().trim();
        if (StringUtil.isEmpty(keyword) || !mSearchFrom.canSearchServer()) {
            return;
        }
        // Example: after a server search for "abc" (page 1), tapping "more" requests page 2. If
        // the box now reads "abd", the keyword no longer matches, so the request goes back to page
        // 1.
        if (newSearch || !keyword.equals(mServerKeyword)) {
            mPage = 1;
        } else {
            mPage++;
        }
        mServerKeyword = keyword;
        mFooterBar.setVisibility(View.VISIBLE);
        mFooterBar.showLoadingBar();
        mFooterBar.startLoadingAnim();
        new SearchTask(keyword, true, mPage).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_back_btn) {
            finish();
        } else if (v == mFooterBar) {
            // When the "more" bar is showing, a tap continues to the next page. When the prompt
            // bar is showing, a tap starts a new search from page 1.
            searchServer(!mFooterBar.isClickMoreBarVisible());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header views. The upper bound also rejects a tap on the footer, whose
        // position lies past the adapter's count.
        int index = position - mResultLv.getHeaderViewsCount();
        if (index >= 0 && index < mAdapter.getCount()) {
            mSearchFrom.onItemClick(this, mAdapter.getItem(index));
        }
    }

    private class SearchTask extends AsyncTask<Void, Void, ReturnMessage> {
        private final String keyword;
        private final boolean server;
        private final int page;

        SearchTask(String keyword, boolean server, int page) {
            this.keyword = keyword;
            this.server = server;
            this.page = page;
        }

        @Override
        protected ReturnMessage doInBackground(Void... params) {
            return server ? mSearchFrom.searchServer(keyword, page, mSearchFrom.getPageSize())
                    : mSearchFrom.searchLocal(keyword);
        }

        @Override
        protected void onPostExecute(ReturnMessage rm) {
            // Results are discarded if the activity is finishing or the box text changed after the
            // task started. Example: while typing "ab" and then "abc", a late result for "ab" is
            // ignored.
            if (isFinishing() || !keyword.equals(mKeywordEt.getText().toString().trim())) {
                return;
            }
            mFooterBar.stopLoadingAnim();
            // A null or unsuccessful response becomes a null list. The unchecked cast expects body
            // to be a List.
            List<Object> data = rm != null && rm.isSuccessFul() ? (List<Object>) rm.body : null;
            // Server pages after the first go through setData; first server pages and local
            // results go through update.
            if (server && page > 1) {
                mAdapter.setData(data);
            } else {
                mAdapter.update(data);
            }
            if (server) {
                // A full page suggests more results exist. Example: with a page size of 20, 20
                // results show the "more" bar, while 7 results or a failure hide the footer.
                if (data != null && data.size() >= mSearchFrom.getPageSize()) {
                    mFooterBar.showClickMoreBar();
                } else {
                    mFooterBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
