/*
 * Shows the companies listed in a DiscoveryCompamy, which the caller passes as the serializable
 * intent extra "data". onCreate stores that object, then findView sets up the back button and
 * attaches MyAdapter. The adapter reads otherCorpList from the stored field every time the list
 * asks for a count or a row, so the field must be set before the list first lays out. onResume and
 * onPause report Umeng page start and end events under one name.
 */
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

public class OtherCorpListActivity extends BaseActivity {

    private ListView listview;
    private DiscoveryCompamy discoveryCompamy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_corp_list);
        // The object is read once here. The adapter keeps no copy and reads this field on every
        // call.
        discoveryCompamy = (DiscoveryCompamy) getIntent().getSerializableExtra("data");
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This name must match the one passed to onPageEnd in onPause so the two events pair up
        // for this page.
        MobclickAgent.onPageStart("OtherCorpListActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OtherCorpListActivity");
    }

    private void findView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back control only finishes the activity, which returns to the screen that
                // started it.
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
            // A null list counts as empty, so the count is zero and getView is never called.
            return discoveryCompamy.otherCorpList == null ? 0 : discoveryCompamy.otherCorpList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are built by indexing otherCorpList directly in getView, so no item or stable
            // id is returned here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its seven text views looked up only when no recycled view is
            // offered. The holder stored as the tag skips those lookups when the row is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_othercorp_list, null);
                holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
                holder.tv_corpTypeCaption = (TextView) convertView.findViewById(R.id.tv_corpTypeCaption);
                holder.tv_registerDepartment = (TextView) convertView.findViewById(R.id.tv_registerDepartment);
                holder.tv_contributiveFund = (TextView) convertView.findViewById(R.id.tv_contributiveFund);
                holder.tv_contributivePercent = (TextView) convertView.findViewById(R.id.tv_contributivePercent);
                holder.tv_registFund = (TextView) convertView.findViewById(R.id.tv_registFund);
                holder.tv_investRegistNo = (TextView) convertView.findViewById(R.id.tv_investRegistNo);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Name, type caption and department are set on every bind, so they always replace a
            // recycled row's text.
            holder.tv_company.setText(discoveryCompamy.otherCorpList.get(position).investCorpName);
            holder.tv_corpTypeCaption.setText(discoveryCompamy.otherCorpList.get(position).corpTypeCaption);
            holder.tv_registerDepartment.setText(discoveryCompamy.otherCorpList.get(position).registerDepartment);
            // When contributiveFund is null the text is cleared, so a recycled row shows blank.
            if (discoveryCompamy.otherCorpList.get(position).contributiveFund != null) {
                holder.tv_contributiveFund.setText(discoveryCompamy.otherCorpList.get(position).contributiveFund
                        .toString());
            } else {
                holder.tv_contributiveFund.setText("");
            }
            // Keeps at most the first 5 characters, then adds "%", e.g. "12.3456" gives "12.34%"
            // and "50" gives "50%".
            if (discoveryCompamy.otherCorpList.get(position).contributivePercent != null){
                holder.tv_contributivePercent.setText(discoveryCompamy.otherCorpList.get(position).contributivePercent
                        .substring(0, Math.min(5, discoveryCompamy.otherCorpList.get(position).contributivePercent.length())) + "%");
            }else {
                holder.tv_contributivePercent.setText("");
            }
            // Registered fund and registration number are converted with toString and set on every
            // bind.
            holder.tv_registFund.setText(discoveryCompamy.otherCorpList.get(position).registFund
                    .toString());
            holder.tv_investRegistNo.setText(discoveryCompamy.otherCorpList.get(position).investRegistNo
                    .toString());

            return convertView;
        }

        /**
         * Caches one row's text views so findViewById runs once per inflated row.
         */
        class ViewHolder {
            TextView tv_company;
            TextView tv_corpTypeCaption;
            TextView tv_registerDepartment;
            TextView tv_contributiveFund;
            TextView tv_contributivePercent;
            TextView tv_registFund;
            TextView tv_investRegistNo;
        }
    }
}
