/*
 * Lists a mix of department (GroupData) and member (MemberData) rows, taking mList,
 * mOriginalValues and getHighlightString from its parent filter adapter. getView tags each row's
 * item_ll with its position, and the shared onClick reads that tag and passes the adapter, view
 * and position to the listener. Members whose state is not 1 get an activated row and a disabled
 * icon instead of the arrow.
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
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EntDepartmentAdapter extends GroupAndMemberFilterWordAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private EntDepartmentListItemListener mListener;

    public EntDepartmentAdapter(Context context, ArrayList<Object> child, EntDepartmentListItemListener listener) {
        super(true);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mList = child;
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position set in getView on each bind; the listener must be non-null or
        // this throws.
        int position = (int) v.getTag();
        mListener.onItemClick(this, v, position);
    }

    /**
     * When a filter snapshot exists it is replaced with a shallow copy of the new list, so later
     * filtering starts from the new data; the view is not notified here.
     */
    public void setList(ArrayList<Object> list) {
        this.mList = list;
        if (mOriginalValues != null) {
            mOriginalValues = (ArrayList<Object>) mList.clone();
        }
    }

    public ArrayList<Object> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewItemHolder viewItemHolder;

        if (view == null) {
            view = mInflater.inflate(R.layout.contact_item, null);

            viewItemHolder = new ViewItemHolder();

            viewItemHolder.img = (ImageView) view.findViewById(R.id.item_icon_iv);
            viewItemHolder.name = (TextView) view.findViewById(R.id.item_title_tv);
            viewItemHolder.desc = (TextView) view.findViewById(R.id.item_desc_tv);
            viewItemHolder.arrow = (ImageView) view.findViewById(R.id.item_enter_iv);
            viewItemHolder.item_ll = (LinearLayout) view.findViewById(R.id.item_ll);


            viewItemHolder.item_ll.setOnClickListener(this);

            view.setTag(viewItemHolder);
        } else {
            viewItemHolder = (ViewItemHolder) view.getTag();
        }

        Object object = mList.get(i);

        viewItemHolder.item_ll.setTag(i);
        // Arrow, activated state and icon are reset on every bind, because a recycled row may
        // still show a disabled member.
        viewItemHolder.arrow.setVisibility(View.VISIBLE);
        viewItemHolder.item_ll.setActivated(false);
        viewItemHolder.arrow.setBackgroundResource(R.drawable.ic_right_nav);

        // Any item that is not a GroupData is cast to MemberData, so the list may hold only these
        // two types.
        if (object instanceof GroupData) {

            GroupData data = (GroupData) object;

            Picasso.with(mContext).load(R.drawable.department_head_icon).into(viewItemHolder.img);//设置部门图标
            // Names are highlighted against the item's letter; member emails use an empty letter
            // string.
            viewItemHolder.name.setText(getHighlightString(mContext, data.getName(), data.getLetter()));
            viewItemHolder.desc.setText(String.format(mContext.getResources().getString(R.string.library_child_member_count), data.getCount()));
        } else {
            MemberData data = (MemberData) object;

            viewItemHolder.name.setText(getHighlightString(mContext, data.getName(), data.getMemberLetter()));
            viewItemHolder.desc.setText(getHighlightString(mContext, data.getEmail(), ""));
            ImageLoader.getInstance().loadImage(mContext, data, viewItemHolder.img);

            // A state other than 1 marks the row activated and swaps the arrow for the disabled
            // icon.
            if (data.getState() != 1) {
                viewItemHolder.item_ll.setActivated(true);
                viewItemHolder.arrow.setBackgroundResource(R.drawable.yk_member_state_ic_disable);
            }
        }
        return view;
    }

    public interface EntDepartmentListItemListener {
        void onItemClick(EntDepartmentAdapter adapter, View view, int position);
    }

    public static class ViewItemHolder {
        ImageView img;
        TextView name;
        TextView desc;
        ImageView arrow;
        LinearLayout item_ll;
    }
}
