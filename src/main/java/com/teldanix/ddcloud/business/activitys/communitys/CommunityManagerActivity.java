/*
 * Lets the user choose which circle tags are shown and in what order, then saves that choice as
 * one semicolon-separated string under an account preference key. initView builds the tag
 * catalogue from CommunityCreateActivity's termNames and termNameIds arrays, leaving out the "企业"
 * term, and setupViews then rebuilds the displayed list from the saved string. The list view's
 * drop and click callbacks and the adapter's row listeners all edit myInfoList and checkedList,
 * which must stay aligned index for index. Tapping the banner text writes the checked ids back,
 * posts a MessageRefreshCommunity event and closes the screen.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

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
import com.teldanix.ddcloud.business.data.MessageEvent.MessageRefreshCommunity;
import com.teldanix.ddcloud.business.widget.TouchInerceptorListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class CommunityManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Always written first into the saved string, ahead of the checked tags, whatever the user
     * picks; the "企业" term itself is never shown as a row.
     */
    private String 企业_id = "00";
    MyManagerAdapter managerAdapter;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tf_common_top_banner_tv1;
    private TouchInerceptorListView tilv_activity_information_manager;
    private TextView tv_activity_information_manager_default1;
    private TextView tv_activity_information_manager_default2;
    /**
     * infoTagList is the full catalogue; myInfoList is the displayed order; checkedList holds one
     * flag per myInfoList row at the same index.
     */
    private ArrayList<MessageMoudle> infoTagList = new ArrayList<>();
    private ArrayList<MessageMoudle> myInfoList = new ArrayList<>();
    private ArrayList<Boolean> checkedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_manager);
        // findView must run before initView, which dereferences every view field that findView
        // assigns.
        findView();
        initView();
    }

    private void findView() {
        this.tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        this.tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        this.tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        this.tilv_activity_information_manager = (TouchInerceptorListView) findViewById(R.id.tilv_activity_information_manager);
        this.tv_activity_information_manager_default1 = (TextView) findViewById(R.id.tv_activity_information_manager_default1);
        this.tv_activity_information_manager_default2 = (TextView) findViewById(R.id.tv_activity_information_manager_default2);
    }

    private void initView() {
        this.tf_common_back.setVisibility(View.VISIBLE);
        this.tf_common_title.setVisibility(View.VISIBLE);
        this.tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        this.tf_common_top_banner_tv1.setText("完成");
        this.tf_common_title.setText("圈子管理");
        this.tf_common_back.setImageResource(R.mipmap.ic_public_back);
        this.tf_common_back.setOnClickListener(this);
        this.tf_common_top_banner_tv1.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        this.tv_activity_information_manager_default1.setText("全部");
        this.tv_activity_information_manager_default2.setText("企业");
        this.managerAdapter = new MyManagerAdapter(this);
        this.tilv_activity_information_manager.setAdapter(this.managerAdapter);
        // Moves a row and its flag together. Example: rows A,B,C with from=0, to=2: removing A
        // leaves B,C, and inserting at 2 gives B,C,A; the flag list is removed and reinserted the
        // same way, so the two lists stay aligned.
        this.tilv_activity_information_manager.setDropListener(new TouchInerceptorListView.DropListener() {
            public void drop(int from, int to) {
                MessageMoudle item = myInfoList.get(from);
                boolean isChecked = checkedList.get(from).booleanValue();
                myInfoList.remove(item);
                checkedList.remove(from);
                myInfoList.add(to, item);
                checkedList.add(to, Boolean.valueOf(isChecked));
                managerAdapter.notifyDataSetChanged();
            }
        });
        this.tilv_activity_information_manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped row's flag; the redraw triggered by notifyDataSetChanged then
                // updates its checkbox.
                checkedList.set(position, Boolean.valueOf(!checkedList.get(position).booleanValue()));
                managerAdapter.notifyDataSetChanged();
            }
        });
        // Cleared first so the list is built once; the loop indexes termNameIds with the same i as
        // termNames, so the two arrays are read as parallel.
        this.infoTagList.clear();
        for (int i = 0; i < CommunityCreateActivity.termNames.length; i++) {
            if (!CommunityCreateActivity.termNames[i].equals("企业")) {
                MessageMoudle model = new MessageMoudle();
                model.setModuleId(CommunityCreateActivity.termNameIds[i]);
                model.setModuleName(CommunityCreateActivity.termNames[i]);
                this.infoTagList.add(model);
            }
        }
        setupViews();
    }

    private void setupViews() {
        // An absent or empty saved value means no choice has been made yet, so every catalogue tag
        // is shown checked in catalogue order.
        if (AccountInfo.getInstance().getString("DangDai_CloudCol_my_cirlce_tags", "").equals("")) {
            this.myInfoList.clear();
            this.checkedList.clear();
            for (MessageMoudle m : this.infoTagList) {
                this.myInfoList.add(m);
                this.checkedList.add(Boolean.valueOf(true));
            }
            this.managerAdapter.notifyDataSetChanged();
            return;
        }
        this.myInfoList.clear();
        this.checkedList.clear();
        // Works on a copy so matched tags can be removed without changing infoTagList; because
        // CopyOnWriteArrayList iterators work on a snapshot, the later for-each can remove
        // elements without a ConcurrentModificationException.
        CopyOnWriteArrayList<MessageMoudle> tempTagList = new CopyOnWriteArrayList<>();
        for (MessageMoudle m2 : this.infoTagList) {
            tempTagList.add(m2);
        }
        // Saved tags come first in their saved order and are checked; the rest follow unchecked
        String[] s = AccountInfo.getInstance().getString("DangDai_CloudCol_my_cirlce_tags", "").split(";");
        // Example: a saved value "00;t3;t1;" splits into 00, t3, t1, since split drops trailing
        // empty strings. Ids with no match in tempTagList are skipped, and t3 then t1 are added
        // checked. Removing each match and breaking out means an id repeated in the saved string
        // is placed only once.
        for (int i = 0; i < s.length; i++) {
            for (int j = 0; j < tempTagList.size(); j++) {
                if (s[i].equals(tempTagList.get(j).getModuleId())) {
                    this.myInfoList.add(tempTagList.get(j));
                    tempTagList.remove(tempTagList.get(j));
                    this.checkedList.add(Boolean.valueOf(true));
                    break;
                }
            }
        }
        // Whatever is left unmatched is appended after the saved tags, unchecked, in catalogue
        // order.
        for (MessageMoudle m3 : tempTagList) {
            this.myInfoList.add(m3);
            tempTagList.remove(m3);
            this.checkedList.add(Boolean.valueOf(false));
        }
        this.managerAdapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                return;
            case R.id.tf_common_top_banner_tv1:
                // Builds 企业_id followed by each checked row's id in displayed order, each one
                // followed by ";". Example: rows t3 (checked), t1 (unchecked), t2 (checked) give
                // "00;t3;t2;".
                String result = this.企业_id + ";";
                for (int i = 0; i < this.checkedList.size(); i++) {
                    if (this.checkedList.get(i).booleanValue()) {
                        result = result + this.myInfoList.get(i).getModuleId() + ";";
                    }
                }
                result.substring(0, result.length() - 1);
                AccountInfo.getInstance().setString("DangDai_CloudCol_my_cirlce_tags", result);
                // Posted before finish so that subscribers can reload the circles using the tag
                // string that has just been stored; the event carries an empty payload.
                EventBus.getDefault().post(new MessageRefreshCommunity(""));
                finish();
                return;
            default:
                return;
        }
    }

    protected void onResume() {
        super.onResume();
        // The same page name is used in onResume and onPause, so each analytics start is paired
        // with a matching end.
        MobclickAgent.onPageStart("InformationManagerActivity");
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InformationManagerActivity");
        closeSoftInput();
    }

    /**
     * Reads myInfoList and checkedList straight from the outer activity; getItemId returns the
     * position because rows have no stable id of their own.
     */
    private class MyManagerAdapter extends BaseAdapter {
        private Context context;

        public MyManagerAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return CommunityManagerActivity.this.myInfoList.size();
        }

        public Object getItem(int position) {
            return CommunityManagerActivity.this.myInfoList.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView( final int position, View contentView, ViewGroup viewGroup) {
            if (contentView == null) {
                contentView = CommunityManagerActivity.this.getLayoutInflater().inflate(R.layout.item_activity_information_manager, null);
            }
            CheckBox cb_item_activity_information_manager = (CheckBox) contentView.findViewById(R.id.cb_item_activity_information_manager);
            TextView tv_item_activity_information_manager = (TextView) contentView.findViewById(R.id.tv_item_activity_information_manager);
            tv_item_activity_information_manager.setText(CommunityManagerActivity.this.myInfoList.get(position).getModuleName());
            // The listener is cleared before setChecked so that restoring a recycled row's state
            // does not fire the previous row's listener and write into checkedList at a stale
            // index.
            cb_item_activity_information_manager.setOnCheckedChangeListener(null);
            if (CommunityManagerActivity.this.checkedList.get(position).booleanValue()) {
                cb_item_activity_information_manager.setChecked(true);
            } else {
                cb_item_activity_information_manager.setChecked(false);
            }
            // The position is stored in the tag so the listeners find the row the view currently
            // shows, even after the view has been recycled for a different position.
            tv_item_activity_information_manager.setTag(Integer.valueOf(position));
            tv_item_activity_information_manager.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int index = ((Integer) view.getTag()).intValue();
                    // Tapping the text toggles the flag and redraws the list, the same as an item
                    // click on the list.
                    CommunityManagerActivity.this.checkedList.set(index, Boolean.valueOf(!CommunityManagerActivity.this.checkedList.get(index).booleanValue()));
                    CommunityManagerActivity.this.managerAdapter.notifyDataSetChanged();
                }
            });
            cb_item_activity_information_manager.setTag(Integer.valueOf(position));
            cb_item_activity_information_manager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = ((Integer) buttonView.getTag()).intValue();
                    // A checkbox change only updates the flag and does not redraw, since the
                    // checkbox already shows the new state.
                    CommunityManagerActivity.this.checkedList.set(position, Boolean.valueOf(isChecked));
                }
            });
            return contentView;
        }
    }
}
