/*
 * Loads the list of interest labels from the server, shows them as selectable tags and submits the
 * user's choice. requestData parses the reply into myAttention and only then calls initData, which
 * fills the tag list. When the activity is launched with FromIdentityAndIsMe, initData also
 * preselects the labels whose isConcern is "S". Pressing next requires at least one selected tag,
 * and submitMyConcern joins the chosen labelIds with "|". After a successful submit it goes to the
 * main screen when either registration extra is set, or to the friend recommendations otherwise.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.MyAttention;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_query_myConcern;
import com.teldanix.ddcloud.business.data.network.api.Api_submit_myConcern;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MyAttentionActivity extends BaseActivity implements View.OnClickListener {

    private TagFlowLayout mFlowLayout;
    /**
     * Holds the label names shown as tags; the adapter is built over this same list, so the list
     * must exist before initData runs.
     */
    private List<String> data;
    private MyAttention myAttention;
    private TextView tv;
    private TagAdapter<String> adapter;
    /**
     * These three launch extras act as flags: only whether each one is empty matters.
     */
    private String fromRegisterAndNoEmployee;
    private String fromIdentityAndNotMe;
    private String fromIdentityAndIsMe;
    /**
     * Holds the indices of labels already marked "S"; it is filled only in the FromIdentityAndIsMe
     * case.
     */
    private List<Integer> postionData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        fromRegisterAndNoEmployee = getIntent().getStringExtra("fromRegisterAndNoEmployee");
        fromIdentityAndNotMe = getIntent().getStringExtra("FromIdentityAndNotMe");
        fromIdentityAndIsMe = getIntent().getStringExtra("FromIdentityAndIsMe");
        // Created before the request, so initData can add to it when the reply arrives.
        data = new ArrayList<String>();
        initView();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyAttentionActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyAttentionActivity");
    }

    private void initView() {
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
    }

    private void requestData() {
        ShowProgress();
        new Api_query_myConcern(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object str) {
                HideProgress();
                Log.d("---", "onSuccess: " + str.toString());
                Gson gson = new Gson();
                // Parses the response into MyAttention before the tag list is built. If the
                // request fails, the progress indicator is hidden and the error is shown as a toast.
                myAttention = gson.fromJson(str.toString(), MyAttention.class);
                initData();
            }

            @Override
            public void onFail(int errorNo, String errorInfo) {
                HideProgress();
                ToastUtil.showToast(context, errorInfo);
            }

            @Override
            public void onTokenTimeOut(boolean isLogin) {
            }
        }).excute();
    }

    private void initData() {
        final LayoutInflater mInflater = LayoutInflater.from(MyAttentionActivity.this);

        // The adapter wraps data while it is still empty; names are appended afterwards, and
        // notifyDataChanged tells the layout to rebuild its tags.
        adapter = new TagAdapter<String>(data) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                tv = (TextView) mInflater.inflate(R.layout.activity_myattention_flowlayout_tv,
                        mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        mFlowLayout.setAdapter(adapter);
        // Only a FromIdentityAndIsMe launch preselects existing interests; every other launch
        // starts with nothing selected.
        if (!TextUtils.isEmpty(fromIdentityAndIsMe)) {
            postionData = new ArrayList<Integer>();
            for (int i = 0; i < myAttention.queryConcerResults.size(); i++) {
                data.add(myAttention.queryConcerResults.get(i).lableName);
                if (myAttention.queryConcerResults.get(i).isConcern.equals("S")) {
                    // The indices of all "S" labels are collected and selected together below.
                    postionData.add(i);
                }
                adapter.notifyDataChanged();
            }
            // Copies the indices into an int array for setSelectedList, e.g. flags S, N, S give
            // {0, 2}.
            int[] selected = new int[postionData.size()];
            for (int j = 0; j < selected.length; j++) {
                selected[j] = postionData.get(j);
            }
            adapter.setSelectedList(selected);
        }else {
            for (int i = 0; i < myAttention.queryConcerResults.size(); i++) {
                data.add(myAttention.queryConcerResults.get(i).lableName);
                adapter.notifyDataChanged();
            }
        }
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setTitle("choose:" + selectPosSet.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // The selection must be non-empty here, because submitMyConcern removes a trailing
                // separator and would fail on an empty string.
                if (mFlowLayout.getSelectedList().size() == 0) {
                    ToastUtil.showToast(context, "请选择关注的领域");
                } else {
                    //对接口返回的 关注的lableId 进行拼接
                    submitMyConcern();
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    //对接口返回的 关注的lableId 进行拼接
    private void submitMyConcern() {
        // The outer loop walks labels by index and the inner loop scans the selected set, so ids
        // come out in label order whatever order the set iterates in; selecting {2, 0} gives
        // "id0|id2|".
        StringBuffer stringBuffer = new StringBuffer();

        for (int x = 0; x < myAttention.queryConcerResults.size(); x++) {
            Set<Integer> selectedList = mFlowLayout.getSelectedList();
            Iterator<Integer> it = selectedList.iterator();
            while (it.hasNext()) {
                int postion = it.next();
                if (x == postion) {
                    stringBuffer.append(myAttention.queryConcerResults.get(postion).labelId + "|");
                }
            }
        }
        // Removes the final "|", leaving "id0|id2" in that example.
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        Log.d("---", "submitMyConcern: " + stringBuffer.toString());
        ShowProgress();
        new Api_submit_myConcern(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object str) {
                HideProgress();
                // Both registration launches clear the activity stack and open the main screen;
                // any other launch, including FromIdentityAndIsMe, goes on to friend
                // recommendations.
                if (!TextUtils.isEmpty(fromRegisterAndNoEmployee)) {
                    ToastUtil.showToast(MyAttentionActivity.this.context, "登录成功");
                    clearAllActivities();
                    startActivity(new Intent(context, MainContainerActivity.class));
                } else if (!TextUtils.isEmpty(fromIdentityAndNotMe)) {
                    ToastUtil.showToast(MyAttentionActivity.this.context, "登录成功");
                    clearAllActivities();
                    startActivity(new Intent(context, MainContainerActivity.class));
                } else {
                    startActivity(new Intent(context, FriendsRecommendActivity.class));
                }
            }

            @Override
            public void onFail(int errorNo, String errorInfo) {
                // On failure the progress indicator is hidden and the error text is shown as a toast.
                HideProgress();
                ToastUtil.showToast(context, errorInfo);
            }

            @Override
            public void onTokenTimeOut(boolean isLogin) {
            }
        }, stringBuffer).excute();
    }
}
