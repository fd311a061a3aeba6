/*
 * Renders device rows with the device name, its OS version and a marker on the device in use. Each
 * row reuses its view through a ViewHolder kept in the view's tag. Rows are read straight from the
 * DeviceData list, and setList swaps that list without refreshing the view.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.DeviceData;

import java.util.ArrayList;

public class DeviceAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<DeviceData> mDeviceDatas;

    public DeviceAdapter(Context context, ArrayList<DeviceData> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDeviceDatas = data;
    }

    public void setList(ArrayList<DeviceData> data) {
        mDeviceDatas = data;
    }

    @Override
    public int getCount() {
        // The list must not be null; size() is called on it directly.
        return mDeviceDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.device_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.device_name_tv);
            holder.version = (TextView) convertView.findViewById(R.id.device_version_tv);
            holder.state = (TextView) convertView.findViewById(R.id.device_state_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceData deviceData = mDeviceDatas.get(position);

        holder.name.setText(deviceData.getDeviceName());
        // A null or empty version shows a dash placeholder instead of a blank cell.
        if (TextUtils.isEmpty(deviceData.getOsVersion())) {
            holder.version.setText("——");
        } else {
            holder.version.setText(deviceData.getOsVersion());
        }
        // Only the current device gets the device_using_text string. Other rows get empty text, so
        // a recycled row does not keep the label.
        if (deviceData.isCurrentDevice()) {
            holder.state.setText(R.string.device_using_text);
        } else {
            holder.state.setText("");
        }

        return convertView;
    }

    /**
     * Filled when a row is first inflated and then reused from the view's tag.
     */
    private static class ViewHolder {
        TextView name;
        TextView version;
        TextView state;
        ImageView arrow;
    }
}
