/*
 * Shows existing dialogs as list rows, each with an avatar loaded through ImageLoader, the dialog
 * name and, for multi-member dialogs, a member count. Rows reuse their views through ViewHolder.
 * The list passed in is held by reference, so positions index straight into it and outside changes
 * show after a redraw.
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
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogMemberData;
import com.velvovik.cloud.net.ImageLoader;

import java.util.ArrayList;

public class ExistDialogAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<DialogData> mDialogDatas;

	public ExistDialogAdapter(Context context, ArrayList<DialogData> dialogDatas) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDialogDatas = dialogDatas;
	}

	@Override
	public int getCount() {

		return mDialogDatas.size();
	}

	@Override
	public Object getItem(int position) {

		return mDialogDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are plain positions, not dialog ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflates the row layout only when no recycled view is offered, and stores the holder in
		// the view's tag for later reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.exist_dialog_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.exist_dialog_icon_iv);
			holder.name = (TextView) convertView.findViewById(R.id.exist_dialog_title_tv);
			holder.count = (TextView) convertView.findViewById(R.id.exist_dialog_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DialogData dialogData = mDialogDatas.get(position);
		ArrayList<DialogMemberData> memberList = dialogData.getMemberList();
		holder.name.setText(dialogData.getName());
		// Only "multi" dialogs show a count; four members give "(4)". Other rows hide it so that a
		// recycled row does not keep a stale count.
		if (dialogData.getType().equals("multi")) {
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText("(" + memberList.size() + ")");
		} else {
			holder.count.setVisibility(View.GONE);
		}
		// The avatar is requested on every bind, so a recycled row gets the image for its current
		// dialog.
		ImageLoader.getInstance().loadImage(mContext, dialogData, holder.avatar);

		return convertView;
	}

	public static class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView count;
	}

}
