/*
 * Shows the status, name and description of meeting equipment or rooms in a list. setData swaps in
 * the caller's list, and getView reads each entry. The bEquipment flag picks between two sets of
 * fields: the equip* fields for fixed equipment, the device* fields and room capacity for a room.
 * Both branches share one status rule: a status of 2 (disabled) wins over the busy/free value.
 */
package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.entity.ConferenceDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ConfDevicesListAdapter extends BaseAdapter
{
    private static String TAG = "ConfDevicesListAdapter";

    private Context mContext;

    /**
     * Starts empty, so getCount works before setData is called.
     */
    private List<ConferenceDeviceInfo> roomDeviceList = new ArrayList<>();

    public ConfDevicesListAdapter(Context context)
    {
        mContext = context;
    }

    /**
     * A null list is ignored and the previous data stays shown. A non-null list is kept by
     * reference, not copied.
     */
    public void setData(List<ConferenceDeviceInfo> deviceList)
    {
        if (deviceList != null)
        {
            roomDeviceList = deviceList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return roomDeviceList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Out-of-range positions yield null instead of throwing.
        if(position >= 0 && position < getCount())
        {
            return roomDeviceList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ConfDeviceHolder viewHolder;
        ConferenceDeviceInfo deviceBean = (ConferenceDeviceInfo) getItem(position);
        if (convertView != null)
        {
            viewHolder = (ConfDeviceHolder) convertView.getTag();
        }
        else
        {
            // Inflated without a parent, so the root layout parameters from the item layout are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.conf_devices_status_list_item, null);
            viewHolder = new ConfDeviceHolder();
            viewHolder.resStatus = (ImageView) convertView.findViewById(R.id.conf_device_status);
            viewHolder.resNameTv = (TextView) convertView.findViewById(R.id.conf_room_name_tv);
            viewHolder.resInfoTv = (TextView) convertView.findViewById(R.id.conf_room_device_detail_tv);
            convertView.setTag(viewHolder);
        }

        if(deviceBean == null)
        {
            convertView = null;
        }
        else
        {
            /**
             * 两种设备结构体，进行判断是固定设备还是现场设备
             * */
            if(deviceBean.bEquipment)//固定设备
            {
                  // 设备状态
                  if (deviceBean.equipStatus == 2)
                  {
                      viewHolder.resStatus.setImageResource(R.mipmap.uc_meeting_res_disabled);// 禁用
                  }
                  else
                  {
                      // A busy/free value other than 0 or 1 sets no icon, so a recycled row keeps
                      // whatever icon it showed before.
                      if (deviceBean.equipBFStatus == 1)
                      {
                          viewHolder.resStatus.setImageResource(R.mipmap.uc_meeting_res_busy); // 忙
                      }
                      else if (deviceBean.equipBFStatus == 0)
                      {
                          viewHolder.resStatus.setImageResource(R.mipmap.uc_meeting_res_available); // 闲
                      }
                  }

                  // 设备名
                  viewHolder.resNameTv.setText(deviceBean.equipName);

                  // 设备信息
                  viewHolder.resInfoTv.setText(deviceBean.equipNote);
            }
            else //现场设备（房间）
            {
                // 设备状态
                if (deviceBean.deviceStatus == 2)
                {
                    viewHolder.resStatus.setImageResource(R.mipmap.uc_meeting_res_disabled);// 禁用
                }
                else
                {
                    if (deviceBean.deviceBFStatus == 1)
                    {
                        viewHolder.resStatus.setImageResource(R.mipmap.uc_meeting_res_busy); // 忙
                    }
                    else if (deviceBean.deviceBFStatus == 0)
                    {
                        viewHolder.resStatus.setImageResource(R.mipmap.uc_meeting_res_available); // 闲
                    }
                }
                // 设备描述
                String remarkStr = deviceBean.deviceDes;
                // A positive capacity is placed in front of the description; for example, a
                // capacity of 12 gives the formatted capacity string, a space, then deviceDes.
                // Zero or less shows the description alone.
                if (deviceBean.roomCapacity > 0)
                {
                    // 容纳人数
                    String peopleNumStr = String.format(mContext.getString(R.string.uc_meeting_res_people_capacity_num), deviceBean.roomCapacity
                    );
                    remarkStr = peopleNumStr + " " + deviceBean.deviceDes;
                }

                // 设备名
                viewHolder.resNameTv.setText(deviceBean.deviceName);

                // 设备信息
                viewHolder.resInfoTv.setText(remarkStr);
            }
        }

        return convertView;
    }
    /**
     * Cached child views, stored in each row's tag so recycled rows skip findViewById.
     */
    public static class ConfDeviceHolder
    {
        public ImageView resStatus;
        public TextView resNameTv;
        public TextView resInfoTv;
    }
}
