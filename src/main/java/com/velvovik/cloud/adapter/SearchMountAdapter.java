/*
 * Lists CompareMount search results, each row showing the org name through the highlighting helper
 * of HighLightWordAdapter and an image from ImageLoader. A null list shows as empty, and setList
 * only swaps the reference.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.library.adapter.HighLightWordAdapter;

import java.util.ArrayList;

public class SearchMountAdapter extends HighLightWordAdapter{
	private ArrayList<CompareMount> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public SearchMountAdapter(ArrayList<CompareMount> mMountList,
			Context context, String keyWord){
		this.mContext = context;
		this.mList = mMountList;
		// The keyword goes to the HighLightWordAdapter base class through setKeyWord.
		setKeyWord(keyWord);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}
	
	/**
	 * Replaces the list without notifying; rows update at the next redraw.
	 */
	public void setList(ArrayList<CompareMount> mDialogList) {
		this.mList = mDialogList;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(view == null){
			view = mInflater.inflate(R.layout.search_mount_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView)view.findViewById(R.id.search_mount_name_tv);
			mViewHolder.img = (ImageView)view.findViewById(R.id.search_mount_img_iv);
			view.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)view.getTag();
		}

		CompareMount data = mList.get(position);
		// Passes this context and the org name to the base class's getHighlightString.
		mViewHolder.name.setText(getHighlightString(mContext, data.getOrgName(), ""));
		ImageLoader.getInstance().loadImage(mContext, data, mViewHolder.img);
		
		return view;
	}

	private static class ViewHolder {
		private TextView name;
		private ImageView img;
	}
}
