/*
 * Lists DialogData search results: each row shows the name with the search keyword highlighted,
 * plus an image loaded through ImageLoader. The keyword is fixed at construction, and setList only
 * swaps the data list.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.library.util.Util;

import java.util.ArrayList;

public class SearchDialogAdapter extends BaseAdapter {
	private ArrayList<DialogData> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Set once in the constructor; no method here changes it.
	 */
	private String mKeyWord;
	
	public SearchDialogAdapter(ArrayList<DialogData> mLinkmanList,
			Context context, String mKeyWord){
		this.mContext = context;
		this.mList = mLinkmanList;
		this.mKeyWord = mKeyWord;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for rows.
		return mList!= null? mList.size():0;
	}
	
	/**
	 * Stores the new reference without notifying; the rows change at the next redraw.
	 */
	public void setList(ArrayList<DialogData> mLinkmanList) {
		mList = mLinkmanList;
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(view == null){
			view = mInflater.inflate(R.layout.search_dialog_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView)view.findViewById(R.id.search_dialog_name_tv);
			mViewHolder.img = (ImageView)view.findViewById(R.id.search_dialog_img_iv);
			view.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)view.getTag();
		}
		DialogData data = mList.get(position);
		// Util.getHighlightString builds a styled string from the name and keyword using the two
		// color resources passed.
		SpannableStringBuilder sb = Util.getHighlightString(mContext, data.getName(), 
				mKeyWord, R.color.gray, R.color.color_blue);
		mViewHolder.name.setText(sb);
		// ImageLoader fills the recycled ImageView from this row's DialogData.
		ImageLoader.getInstance().loadImage(mContext, data, mViewHolder.img);
		
		return view;
	}

	private static class ViewHolder {
		private TextView name;
		private ImageView img;
	}
}
