package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.model.CircleFileModel;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryCircleDocument;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 圈子文件：列出圈子话题里的文件，可按文件名搜索，点击用系统程序打开。
 */
public class CommunityTopicFileActivity extends BaseActivity implements View.OnClickListener {

    /** 查询类型：A 列表，Q 搜索 */
    private static final String QUERY_LIST = "A";
    private static final String QUERY_SEARCH = "Q";

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private MyClearEditText mcet_activity_community_topic_file;
    private ListView lv_activity_community_topic_file;
    private LinearLayout ll_activity_community_topic_file_nodata;

    private String mCircleId;
    private final ArrayList<CircleFileModel> mFiles = new ArrayList<CircleFileModel>();
    private ArrayAdapter<CircleFileModel> mAdapter;

    /**
     * The key "circleId" must match the one read in onCreate.
     */
    public static Bundle initParam(String circleId) {
        Bundle b = new Bundle();
        b.putString("circleId", circleId);
        return b;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_topic_file);
        // Null when the caller did not use initParam; it is passed to the query as is.
        mCircleId = getIntent().getStringExtra("circleId");
        findView();
        initView();
        // An empty keyword selects QUERY_LIST, so the screen opens on the full file list.
        loadData("");
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        mcet_activity_community_topic_file = (MyClearEditText) findViewById(R.id.mcet_activity_community_topic_file);
        lv_activity_community_topic_file = (ListView) findViewById(R.id.lv_activity_community_topic_file);
        ll_activity_community_topic_file_nodata = (LinearLayout) findViewById(R.id.ll_activity_community_topic_file_nodata);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_title.setText("文件");
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        tf_common_back.setOnClickListener(this);
        // The adapter is backed by mFiles itself. Loads refill that list in place rather than
        // replacing it, which is why the field is final.
        mAdapter = new ArrayAdapter<CircleFileModel>(this, R.layout.item_activity_community_topic_file,
                R.id.tv_item_activity_community_topic_file_name, mFiles) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // super.getView inflates or recycles the row and writes toString() into the name
                // view; the next lines overwrite it with the real text.
                View v = super.getView(position, convertView, parent);
                CircleFileModel file = getItem(position);
                ((TextView) v.findViewById(R.id.tv_item_activity_community_topic_file_name)).setText(file.getFileName());
                ((TextView) v.findViewById(R.id.tv_item_activity_community_topic_file_info)).setText(
                        file.getPostCustName() + "  " + file.getPostTime() + "  " + file.getFileSize() + "K");
                return v;
            }
        };
        lv_activity_community_topic_file.setAdapter(mAdapter);
        lv_activity_community_topic_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mFiles directly, which holds only while the list has no header
                // views.
                String url = mFiles.get(position).getFileUrl();
                // A file without a URL does nothing on tap.
                if (url == null || url.equals("")) {
                    return;
                }
                try {
                    // With no app able to handle the URI, startActivity throws; the catch turns
                    // that into a toast instead of a crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtil.showToast(CommunityTopicFileActivity.this, "没有可以打开此文件的程序");
                }
            }
        });
        mcet_activity_community_topic_file.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and done keys run the search; returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    closeSoftInput();
                    // Trimming means a whitespace-only query lists everything again.
                    loadData(mcet_activity_community_topic_file.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 按文件名搜索，关键字为空时列出全部
     */
    private void loadData(String keyword) {
        new QueryCircleDocument(new LoadDataListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDataLoadSuccess(Object result) {
                mFiles.clear();
                // Each load replaces the list rather than appending to it. The cast requires the
                // listener to deliver an ArrayList of CircleFileModel.
                mFiles.addAll((ArrayList<CircleFileModel>) result);
                mAdapter.notifyDataSetChanged();
                // The empty view is updated only on success; a failed load keeps the previous rows
                // and empty-state.
                ll_activity_community_topic_file_nodata.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {
                ToastUtil.showToast(CommunityTopicFileActivity.this, info);
            }
        }, mCircleId, "", keyword.equals("") ? QUERY_LIST : QUERY_SEARCH, keyword).run();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                // Called after finish so this screen leaves with the top-to-bottom animation.
                overridePendingTransition(R.anim.in_top_bottom, R.anim.out_top_bottom);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("CommunityTopicFileActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityTopicFileActivity");
    }
}
