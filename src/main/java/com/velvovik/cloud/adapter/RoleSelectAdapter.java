/*
 * Lists EntRoleData rows with a name and a description, showing a check image only on the row
 * whose position equals the stored selection.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.EntRoleData;

import java.util.ArrayList;

public class RoleSelectAdapter extends BaseAdapter {
	private ArrayList<EntRoleData> mItems;
	private LayoutInflater mLayoutInflater;
	/**
	 * -1 matches no position, so no row is checked until setSelection is called.
	 */
	private int selectId = -1;
	
	/**
	 * Only stores the position; the check image moves at the next redraw, e.g. after
	 * notifyDataSetChanged.
	 */
	public void setSelection(int position){
		selectId = position;
	}
	
	public RoleSelectAdapter(Context context ,ArrayList<EntRoleData> items){
		mItems = items;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.role_select_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView) view.findViewById(R.id.select_role_item_role_name_tv);
			mViewHolder.desc = (TextView) view.findViewById(R.id.select_role_item_role_desc_tv);
			mViewHolder.checkImg = (ImageView)view.findViewById(R.id.select_role_item_role_name_iv);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)view.getTag();
		}
			
		EntRoleData data = mItems.get(position);
		mViewHolder.name.setText(data.getName());
		mViewHolder.desc.setText(data.getDescription());
		// Set both ways because a recycled row view may still show the check from another
		// position.
		if (selectId == position) {
			mViewHolder.checkImg.setVisibility(View.VISIBLE);
		}else {
			mViewHolder.checkImg.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	private static class ViewHolder {
		private TextView name;
		private TextView desc;
		private ImageView checkImg;
	}
}
