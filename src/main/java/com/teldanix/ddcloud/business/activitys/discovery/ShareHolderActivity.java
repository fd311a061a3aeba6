/*
 * Lists the shareholders of a DiscoveryCompamy, which the caller passes as the serializable intent
 * extra "data". onCreate stores that object, then findView sets up the back button and attaches
 * MyAdapter. The adapter reads shareHolderList from the stored field whenever the list asks for
 * its size or a row. onResume and onPause report Umeng page start and end events under the same
 * name.
 */
package com.teldanix.ddcloud.business.activitys.discovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.DiscoveryCompamy;
import com.umeng.analytics.MobclickAgent;

public class ShareHolderActivity extends BaseActivity {

    private ListView listview;
    private DiscoveryCompamy discoveryCompamy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_holder);
        // This must run before findView, because the adapter reads this field as soon as the list
        // lays out.
        discoveryCompamy = (DiscoveryCompamy) getIntent().getSerializableExtra("data");
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is paired with onPageEnd in onPause under the same name so the page's visible time
        // can be matched up.
        MobclickAgent.onPageStart("ShareHolderActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShareHolderActivity");
    }

    private void findView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview = (ListView) findViewById(R.id.listview);
        MyAdapter adapter = new MyAdapter();
        listview.setAdapter(adapter);
    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is the list size as is. Each position from 0 to size minus 1 is bound in
            // getView.
            return discoveryCompamy.shareHolderList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView indexes shareHolderList directly, so no item or id is handed out here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row is inflated and its four text views looked up only when no recycled view is
            // offered. The holder set as the tag is read back on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_shareholder_list, null);
                holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
                holder.tv_contributiveFund = (TextView) convertView.findViewById(R.id.tv_contributiveFund);
                holder.tv_contributivePercent = (TextView) convertView.findViewById(R.id.tv_contributivePercent);
                holder.tv_contributiveDate = (TextView) convertView.findViewById(R.id.tv_contributiveDate);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // All fields are cleared first, so a null field shows empty rather than the text left
            // by the row shown before it.
            holder.tv_company.setText("");
            holder.tv_contributiveFund.setText("");
            holder.tv_contributivePercent.setText("");
            holder.tv_contributiveDate.setText("");
            if (discoveryCompamy.shareHolderList.get(position).name !=null) {
                holder.tv_company.setText(discoveryCompamy.shareHolderList.get(position).name);
            }
            if (discoveryCompamy.shareHolderList.get(position).contributiveFund !=null){
                holder.tv_contributiveFund.setText(discoveryCompamy.shareHolderList.get(position).contributiveFund);
            }
            if (discoveryCompamy.shareHolderList.get(position).contributivePercent != null){
                String percent = discoveryCompamy.shareHolderList.get(position).contributivePercent;
                // Keeps at most the first four characters before adding "%". For example, "12.345"
                // gives "12.3%" and "8" gives "8%".
                holder.tv_contributivePercent.setText(percent.substring(0, Math.min(4, percent.length())) + "%");
            }
            // The date is shown only when it is non-null and its string form is non-empty.
            // Otherwise the text stays cleared from above.
            if (discoveryCompamy.shareHolderList.get(position).contributiveDate != null && !TextUtils.isEmpty(discoveryCompamy.shareHolderList.get(position).contributiveDate.toString()))
                holder.tv_contributiveDate.setText(discoveryCompamy.shareHolderList.get(position).contributiveDate.toString());

            return convertView;
        }

        /**
         * Holds one row's text views so a recycled row skips findViewById.
         */
        class ViewHolder {
            TextView tv_company;
            TextView tv_contributiveFund;
            TextView tv_contributivePercent;
            TextView tv_contributiveDate;

        }


    }
}
