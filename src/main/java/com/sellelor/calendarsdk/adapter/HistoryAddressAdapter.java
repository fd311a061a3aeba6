/*
 * List adapter for previously used conference addresses, built from ConfAddress items. Each row
 * uses one of two layouts. An outside address shows its name and full address in the outside area,
 * while any other address shows only its name in the in-company title. update adopts the caller's
 * list, whereas setData copies the items into the adapter's own list. clear drops the list and the
 * context, after which getCount reports zero rows.
 */
package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.entity.ConfAddress;

import java.util.ArrayList;
import java.util.List;

public class HistoryAddressAdapter extends BaseAdapter {

    private Context mContext;
    private List<ConfAddress> addressList;

    public HistoryAddressAdapter(Context context) {
        mContext = context;
        addressList = new ArrayList<>();
    }

    public void clear() {
        if (addressList != null) {
            addressList.clear();
            addressList = null;
        }
        // Drops the context along with the list, so the adapter keeps no reference to it after
        // clear.
        mContext = null;
        System.gc();
    }

    @Override
    public int getCount() {
        int size = addressList != null ? addressList.size() : 0;
        return size;
    }

    public void update(List<ConfAddress> addresses) {
        if (addressList != null) {
            addressList.clear();
        }
        // Adopts the caller's list by reference and uses an empty list when given null.
        addressList = addresses == null ? new ArrayList<ConfAddress>(0) : addresses;
        notifyDataSetChanged();
    }

    public void setData(List<ConfAddress> addresses) {
        if (addressList == null) {
            addressList = new ArrayList<>();
        }
        addressList.clear();
        // Copies the items into the adapter's own list and treats null as empty.
        addressList.addAll(addresses == null ? new ArrayList<ConfAddress>(0) : addresses);
        notifyDataSetChanged();
    }

    public List<ConfAddress> getData() {
        return addressList;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflates and binds the holder only for new rows; recycled rows reuse the holder
            // stored in the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_address_item, null);
            viewHolder = new ViewHolder();
            viewHolder.outsideArea = (RelativeLayout) convertView.findViewById(R.id.outside_location_area);
            viewHolder.outsideTitleTV = (TextView) convertView.findViewById(R.id.outside_location_tv);
            viewHolder.outsideContentTV = (TextView) convertView.findViewById(R.id.outside_location_detail_tv);
            viewHolder.incompanyTitleTV = (TextView) convertView.findViewById(R.id.incompany_location_tv);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getItem returns null outside the list bounds, so this relies on the position being
        // within getCount.
        ConfAddress address = getItem(position);
        // Both branches set visibility on both areas because a recycled row may have used the
        // other layout.
        if(address.isOutsideType()) {
            viewHolder.outsideArea.setVisibility(View.VISIBLE);
            viewHolder.incompanyTitleTV.setVisibility(View.GONE);
            viewHolder.outsideTitleTV.setText(address.name);
            viewHolder.outsideContentTV.setText(address.address);
        } else {
            viewHolder.outsideArea.setVisibility(View.GONE);
            viewHolder.incompanyTitleTV.setVisibility(View.VISIBLE);
            viewHolder.incompanyTitleTV.setText(address.name);
        }
        return convertView;
    }

    @Override
    public ConfAddress getItem(int position) {
        // Bounds are checked against getCount, which is 0 when the list is null, so out-of-range
        // positions and a cleared adapter both give null.
        if (position >= 0 && position < getCount()) return addressList.get(position);
        return null;
    }


    public static class ViewHolder {
        // 地址（外来）layout
        public RelativeLayout outsideArea;
        public TextView outsideTitleTV;
        public TextView outsideContentTV;
        public TextView incompanyTitleTV;
    }
}
