/*
 * Lists members for picking, either with checkboxes for multi-select or as plain clickable rows,
 * chosen by isCheck. The list is sorted in place with MemberComparator. Selection state lives on
 * each MemberData object, which unSelect and selectAll change directly before redrawing. Clicks go
 * through mItemClick, which reads the position stored in the row tag and reports it to the
 * ItemDataSelectListener. In checkbox mode it reports the requested new selection rather than
 * applying it.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.library.data.ItemDataSelectListener;

import java.util.ArrayList;
import java.util.Collections;

public class MemberSelectAdapter extends MemberFilterWordAdapter<MemberData> {
    private Context mContext;
    private LayoutInflater mInflater;
    private ItemDataSelectListener mListener;
    /**
     * When true, inactive members still get a checkbox in multi-select mode instead of the
     * disabled icon.
     */
    private boolean mHideDisableStyle;
    private boolean isCheck;

    public MemberSelectAdapter(Context context, ArrayList<MemberData> list,
                               ItemDataSelectListener listener, boolean hideDisableStyle, boolean isCheck) {
        super(true);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = list;
        this.mListener = listener;
        if (this.mList != null) {
            Collections.sort(this.mList, new MemberDataManager.MemberComparator());
        }
        mHideDisableStyle = hideDisableStyle;
        this.isCheck = isCheck;
    }

    public ArrayList<MemberData> getList() {
        return mList;
    }

    /**
     * Sorts the new list in place and does not notify, so callers redraw themselves.
     */
    public void setList(ArrayList<MemberData> list) {
        mList = list;
        Collections.sort(this.mList, new MemberDataManager.MemberComparator());
    }

    @Override
    public int getCount() {
        // Expects mList to be non-null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if(isCheck) {
                // Passes the opposite of the current selection; isSelected itself is left
                // unchanged here.
                mListener.onCheckOnSelected(!mList.get(position).isSelected(), position);
            }else {
                mListener.onItemClick(position);

            }

        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_item, null);
            holder = new ViewItemHolder();

            holder.img = (ImageView) convertView.findViewById(R.id.item_icon_iv);
            holder.name = (TextView) convertView.findViewById(R.id.item_title_tv);
            holder.desc = (TextView) convertView.findViewById(R.id.item_desc_tv);
            holder.arrow = (ImageView) convertView.findViewById(R.id.item_enter_iv);
            holder.check_iv = (ImageView) convertView.findViewById(R.id.item_check_iv);
            holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
            holder.item_ll.setOnClickListener(mItemClick);

            convertView.setTag(holder);
        } else {
            holder = (ViewItemHolder) convertView.getTag();
        }

        holder.item_ll.setTag(position);
        MemberData memberData = mList.get(position);

        holder.name.setText(memberData.getName());
        holder.desc.setText(memberData.getEmail());
        ImageLoader.getInstance().loadImage(mContext, memberData, holder.img);
        if(isCheck) {//多选
            // state 1: member is active
            if (memberData.getState() == 1||mHideDisableStyle) {
                holder.arrow.setVisibility(View.GONE);
                holder.check_iv.setVisibility(View.VISIBLE);
                // An already checked member gets a gray box and a disabled row, so it cannot be
                // toggled; other members get the selector box, which reflects isSelected.
                if (memberData.isChecked()) {
                    holder.check_iv.setBackgroundResource(R.drawable.checkbox_gray);
                    holder.item_ll.setEnabled(false);
                } else {
                    holder.check_iv.setBackgroundResource(R.drawable.check_box_selector);
                    holder.item_ll.setEnabled(true);
                    holder.check_iv.setSelected(memberData.isSelected());
                }
            } else {
                // Inactive members without mHideDisableStyle show the disabled icon, and the
                // disabled row does not respond to taps.
                holder.arrow.setVisibility(View.VISIBLE);
                holder.check_iv.setVisibility(View.GONE);
                holder.item_ll.setEnabled(false);
                holder.arrow.setBackgroundResource(R.drawable.yk_member_state_ic_disable);
            }
        }else{
            // In plain mode every row shows the arrow, and the row is enabled only for active
            // members.
            holder.check_iv.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
            if (memberData.getState() == 1) {
                holder.item_ll.setEnabled(true);
                holder.arrow.setBackgroundResource(R.drawable.ic_right_nav);
            }else{
                holder.item_ll.setEnabled(false);
                holder.arrow.setBackgroundResource(R.drawable.yk_member_state_ic_disable);
            }
        }

        return convertView;
    }

    public static class ViewItemHolder {
        LinearLayout item_ll;
        ImageView img;
        TextView name;
        TextView desc;
        ImageView arrow;
        ImageView check_iv;
    }

    /**
     * Clears the selection of the first member with the same id and redraws; if no member matches,
     * nothing is redrawn.
     */
    public void unSelect(MemberData data) {
        for (MemberData temp : mList) {
            if (temp.getMemberId() == data.getMemberId()) {
                temp.setSelected(false);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sets every member's selection to the same value and redraws once; a null list is ignored.
     */
    public void selectAll(boolean selected) {
        if (mList != null) {
            for (MemberData data : mList) {
                data.setSelected(selected);
            }
            notifyDataSetChanged();
        }

    }
}
