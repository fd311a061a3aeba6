package com.teldanix.ddcloud.business.activitys.discovery;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.DiscoveryCompamy;
import com.umeng.analytics.MobclickAgent;

/**
 * 高管信息：列出 "data" 中 DiscoveryCompamy 的 highManagerList（姓名、职务）。
 */
public class HighManagerListActivity extends BaseActivity {

    private ListView listview;
    private DiscoveryCompamy discoveryCompamy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_manager_list);
        // The "data" extra must be a DiscoveryCompamy whose highManagerList is non-null. The
        // adapter reads that list on every call and does not copy it.
        discoveryCompamy = (DiscoveryCompamy) getIntent().getSerializableExtra("data");
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onPageStart here is paired with an onPageEnd in onPause, so both calls must use the
        // same page name.
        MobclickAgent.onPageStart("HighManagerListActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HighManagerListActivity");
    }

    private void findView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(new MyAdapter());
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes straight from the list, so an empty list shows no rows.
            return discoveryCompamy.highManagerList.size();
        }

        @Override
        public Object getItem(int position) {
            return discoveryCompamy.highManagerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_high_manager_list, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_high_manager_name);
                holder.tv_position = (TextView) convertView.findViewById(R.id.tv_high_manager_position);
                // The holder stays on the row view so recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DiscoveryCompamy.HighManagerListBean bean = discoveryCompamy.highManagerList.get(position);
            // A null name or position is written as "" so that a recycled row never keeps the
            // previous person's text.
            holder.tv_name.setText(bean.name == null ? "" : bean.name);
            holder.tv_position.setText(bean.positionCaption == null ? "" : bean.positionCaption);
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_position;
        }
    }
}
