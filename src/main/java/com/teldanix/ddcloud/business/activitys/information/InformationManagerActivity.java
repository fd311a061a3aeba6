/*
 * Lets the user choose and reorder which information tags they subscribe to. Tags load from local
 * data through QueryInformationTags; the one named "集团" or "头条" is held back in 集团_id, and
 * setupViews builds myInfoList and the index-aligned checkedList from the semicolon-separated
 * string saved in AccountInfo. Dragging moves entries in both lists together, and taps toggle the
 * checked flags. Tapping "完成" saves 集团_id plus every checked id in list order, posts
 * MessageRefreshInformation and closes the screen.
 */
package com.teldanix.ddcloud.business.activitys.information;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.MessageMoudle;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageRefreshInformation;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryInformationTags;
import com.teldanix.ddcloud.business.widget.TouchInerceptorListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件描述:　资讯模块管理器
 */

public class InformationManagerActivity extends BaseActivity implements View.OnClickListener{
    private TextView tf_common_title, tf_common_top_banner_tv1;
    private ImageView tf_common_back;
    /**
     * Id of the loaded module named "集团" or "头条". It never appears in the list but is always
     * written first into the saved string. It stays empty if neither name is loaded, and the later
     * match wins if both are.
     */
    private String 集团_id = "";
    private String 热门_id = "";
    // 资讯模块标签
    private ArrayList<MessageMoudle> infoTagList = new ArrayList<>();
    // 我的资讯模块标签
    private ArrayList<MessageMoudle> myInfoList = new ArrayList<>();
    // 标签选中标识
    private ArrayList<Boolean> checkedList = new ArrayList<>();

    private TouchInerceptorListView tilv_activity_information_manager;
    MyManagerAdapter managerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_manager);
        // findView must run before initView, because initView dereferences the view fields it
        // fills.
        findView();
        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        tilv_activity_information_manager = (TouchInerceptorListView) findViewById(R.id.tilv_activity_information_manager);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("完成");
        tf_common_title.setText("订阅管理");

        tf_common_back.setImageResource(R.mipmap.ic_public_back);

        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);

        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        // getCount reads myInfoList, so the list shows nothing until the local tag load calls
        // setupViews.
        managerAdapter = new MyManagerAdapter(this);
        tilv_activity_information_manager.setAdapter(managerAdapter);
        // Moves the entry in both lists so its checked flag travels with it. Example: [A,B,C] with
        // [t,f,t], drop(0,2) removes A to give [B,C],[f,t], then inserts at 2 to give
        // [B,C,A],[f,t,t].
        tilv_activity_information_manager.setDropListener(new TouchInerceptorListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                MessageMoudle item = myInfoList.get(from);
                boolean isChecked = checkedList.get(from);
                myInfoList.remove(item);
                // from is an int, so this calls remove by index rather than remove of a Boolean
                // value.
                checkedList.remove(from);
                myInfoList.add(to, item);
                checkedList.add(to, isChecked);
                managerAdapter.notifyDataSetChanged();
            }
        });

        tilv_activity_information_manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Toggles the flag for the tapped row and redraws so the checkbox matches.
                checkedList.set(i, !checkedList.get(i));
                managerAdapter.notifyDataSetChanged();
            }
        });
        // 获取本地标签
        new QueryInformationTags(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                // Clearing first keeps a repeated callback from adding the same tags twice. The
                // result is cast without a check to a list of MessageMoudle.
                infoTagList.clear();
                for (MessageMoudle moudel : (ArrayList<MessageMoudle>) result) {
                    if (moudel.getModuleName().equals("集团") || moudel.getModuleName().equals("头条")) {
                        集团_id = moudel.getModuleId();
                    } else {
                        infoTagList.add(moudel);
                    }
                }
                setupViews();
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {

            }
        }).runLocalData();
    }

    /**
     * 设置我的资讯模块标签
     */
    private void setupViews() {
        // No saved string is treated as first use: every loaded tag is shown checked, in loaded
        // order.
        if (AccountInfo.getInstance().getString("DangDai_CloudCol_information_tags","").equals("")) {
            myInfoList.clear();
            checkedList.clear();
            for (MessageMoudle moudle : infoTagList) {
                myInfoList.add(moudle);
                checkedList.add(true);
            }
            managerAdapter.notifyDataSetChanged();
        } else {
            myInfoList.clear();
            checkedList.clear();
            // Copy so matched tags can be removed, leaving only the unmatched ones. A
            // CopyOnWriteArrayList also lets the later for-each remove entries, because its
            // iterator walks a snapshot.
            CopyOnWriteArrayList<MessageMoudle> tempTagList = new CopyOnWriteArrayList<>(); // 暂存标签
            for (MessageMoudle m : infoTagList) tempTagList.add(m);
            // Example: saved "g;5;3;" splits to g, 5, 3, with the trailing empty piece dropped. g
            // matches nothing because that module was filtered out; 5 then 3 go first, checked,
            // and leftover tags 1 and 2 follow unchecked, giving [5,3,1,2] with [t,t,f,f]. Saved
            // ids not among the loaded tags are ignored.
            String[] s = AccountInfo.getInstance().getString("DangDai_CloudCol_information_tags","").split(";");
            for (int i = 0; i < s.length; i ++) {
                // break stops after the first match, and the matched tag is removed, so an id
                // repeated in the saved string is placed only once.
                for (int j = 0; j < tempTagList.size(); j ++) {
                    if (s[i].equals(tempTagList.get(j).getModuleId())) {
                        myInfoList.add(tempTagList.get(j));
                        tempTagList.remove(tempTagList.get(j));
                        checkedList.add(true);
                        break;
                    }
                }
            }

            // Tags absent from the saved string keep their loaded order and start unchecked.
            for (MessageMoudle m : tempTagList) {
                myInfoList.add(m);
                tempTagList.remove(m);
                checkedList.add(false);
            }

            managerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                // Every id, 集团_id included, is followed by ';'. With 集团_id "g" and checked ids 5
                // then 3 the saved string is "g;5;3;", which setupViews reads back as g, 5, 3.
                // Unchecked tags are left out, so on reopening they fall after the checked ones.
                String result = 集团_id + ";";
                for (int i = 0; i < checkedList.size(); i ++) {
                    if (checkedList.get(i)) {
                        result = result + myInfoList.get(i).getModuleId() + ";";
                    }
                }
                result.substring(0, result.length() - 1);
                // 保存修改后的资讯标签列表
                AccountInfo.getInstance().setString("DangDai_CloudCol_information_tags",result);
                // Posted after the save, so the new string is already stored when the event goes
                // out.
                EventBus.getDefault().post(new MessageRefreshInformation(""));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page name matches the one passed to onPageEnd in onPause, pairing the two analytics
        // calls.
        MobclickAgent.onPageStart("InformationManagerActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InformationManagerActivity");
        closeSoftInput();
    }

    /**
     * Reads the activity's myInfoList and checkedList directly rather than holding its own copies.
     */
    private class MyManagerAdapter extends BaseAdapter {
        private Context context;

        public MyManagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return myInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            return myInfoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row position doubles as the id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = InformationManagerActivity.this.getLayoutInflater().inflate(R.layout.item_activity_information_manager, null);
            }
            final CheckBox cb_item_activity_information_manager = (CheckBox)view.findViewById(R.id.cb_item_activity_information_manager);
            final TextView tv_item_activity_information_manager = (TextView)view.findViewById(R.id.tv_item_activity_information_manager);

            tv_item_activity_information_manager.setText(myInfoList.get(i).getModuleName());
            // 复用的视图仍带有旧位置的监听，先移除以免改写旧位置的选中状态
            cb_item_activity_information_manager.setOnCheckedChangeListener(null);
            if (checkedList.get(i)) {
                cb_item_activity_information_manager.setChecked(true);
            } else {
                cb_item_activity_information_manager.setChecked(false);
            }

            // Recycled views must get the current position each time they are bound, since the
            // listeners read the index from the tag.
            tv_item_activity_information_manager.setTag(i);
            tv_item_activity_information_manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the label toggles the flag and redraws, which refreshes the
                    // checkbox.
                    int index = (int)view.getTag();
                    checkedList.set(index, !checkedList.get(index));
                    managerAdapter.notifyDataSetChanged();
                }
            });

            cb_item_activity_information_manager.setTag(i);
            cb_item_activity_information_manager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // No redraw here, because the checkbox already shows its new state; only the
                    // flag for this row is updated.
                    int position = (int)compoundButton.getTag();
                    checkedList.set(position, b);
                }
            });

            return view;
        }
    }
}
