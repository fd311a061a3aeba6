/*
 * Shows favourite categories, each row with a title and an icon, and uses the selected icon when
 * the row's type number appears in the favourites array. The row count comes from the icon array,
 * so the title list and the selected-icon array need at least as many entries.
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

import java.util.ArrayList;

public class CollectDialogListAdapter extends BaseAdapter {
	private ArrayList<String> mTitleItems;
	private int[] mIconItems;
	private int[] mSelectedIconItems;
	/**
	 * Holds 1-based type numbers, where type 1 is row 0.
	 */
	private int[] mFavorites;
	private Context mContext;
	private LayoutInflater mInflater;

	public CollectDialogListAdapter(Context context,
			ArrayList<String> titleItems, int[] iconItems,
			int[] selectedIconItems, int[] favorites) {
		mContext = context;
		mTitleItems = titleItems;
		mIconItems = iconItems;
		mSelectedIconItems = selectedIconItems;
		mFavorites = favorites;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mIconItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mIconItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.collect_dialog_view, null);

			viewHolder = new ViewHolder();
			viewHolder.mIcon = (ImageView) convertView
					.findViewById(R.id.collect_checkbox);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.collect_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// For example, with favourites {2, 3}, rows at positions 1 and 2 show their selected icons
		// and row 0 shows its normal icon.
		int currentPositionType = position + 1;
		boolean isCollected = false;
		// Each row is checked with a linear scan, and an empty array leaves every row unselected.
		for (int everyType : mFavorites) {
			if (everyType == currentPositionType) {
				isCollected = true;
				break;
			}
		}
		if (isCollected) {
			viewHolder.mIcon.setImageResource(mSelectedIconItems[position]);
		} else {
			viewHolder.mIcon.setImageResource(mIconItems[position]);
		}
		viewHolder.mTitle.setText(mTitleItems.get(position));
		return convertView;
	}

	private static class ViewHolder {
		ImageView mIcon;
		TextView mTitle;
	}
}
