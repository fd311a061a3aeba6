/*
 * Renders enterprise notices as list rows, oldest first by dateline. The constructor and setList
 * both sort the given list in place with DialogMessageComparator before any row is drawn. getView
 * reuses row views through ViewHolder and fills each row from the message and its metadata. It
 * also uses the enterprise record found from the dialog's creator id and the sender's member
 * record from the parent cache adapter. Rows differ by scheduled state, by scope (named groups or
 * the whole enterprise) and by how many attachments the notice has.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogMemberData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.DialogMessageFileData;
import com.velvovik.cloud.data.DialogMessageMetaData;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public  class EntNoticeListAdapter extends DialogMemberDatasCacheAdapter{
	private Context mContext;
	private LayoutInflater mInflater ;
	/**
	 * Held by reference, so sorting also reorders the caller's list, and row positions index
	 * straight into it.
	 */
	private ArrayList<DialogMessageData> mEntNoticeDatas;
	private DialogData mDialogData;
	/**
	 * Caps how many attachment names getFilesName joins; it does not limit the length of any one
	 * name.
	 */
	private static final int FILE_NAME_MAX_LENGHT = 20;
	public EntNoticeListAdapter(Context context,ArrayList<DialogMessageData> entNoticeDatas, DialogData dialogdata) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mEntNoticeDatas = entNoticeDatas;
		sortList();
		mDialogData = dialogdata;
	}

	/**
	 * Replaces the backing list and sorts it again; nothing here notifies observers, so a redraw
	 * depends on the caller.
	 */
	public void setList(ArrayList<DialogMessageData> entNoticeDatas) {
		mEntNoticeDatas = entNoticeDatas;
		sortList();
	}
	
	private void sortList() {
		Collections.sort(mEntNoticeDatas, new DialogMessageComparator());
	}

	@Override
	public int getCount() {

		return mEntNoticeDatas.size();
	}

	@Override
	public Object getItem(int position) {

		return mEntNoticeDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are plain positions, so the same notice gets a new id whenever sorting moves it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row; a recycled row gets its holder back
		// from the view tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ent_announcement_item, null);
			holder = new ViewHolder();
			holder.unread_tv = (TextView) convertView.findViewById(R.id.ent_notice_unread_tv);
			holder.notice_title = (TextView) convertView.findViewById(R.id.ent_notice_title_tv);
			holder.notice_editor = (TextView) convertView.findViewById(R.id.ent_notice_editor_tv);
			holder.notice_dateline = (TextView) convertView.findViewById(R.id.ent_notice_dateline_tv);
			holder.notice_range = (TextView) convertView.findViewById(R.id.ent_notice_range_tv);
			holder.file_img = (ImageView) convertView.findViewById(R.id.ent_notice_file_img_tv);
			holder.file_name = (TextView) convertView.findViewById(R.id.ent_notice_file_name_tv);
			holder.file_size = (TextView) convertView.findViewById(R.id.ent_notice_filesize_tv);
			holder.notice_file_rl = (RelativeLayout) convertView.findViewById(R.id.ent_notice_file_rl);
			holder.notice_ll = (LinearLayout) convertView.findViewById(R.id.ent_notice_preview_ll);
			holder.notice_timer = (TextView) convertView.findViewById(R.id.ent_notice_timer_tv);
			holder.notice_action = (TextView) convertView.findViewById(R.id.ent_notice_action_tv);
			holder.item_ll = (LinearLayout)convertView.findViewById(R.id.ent_notice_item_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DialogMessageData data = mEntNoticeDatas.get(position);
		// The dialog's creator string is used as the enterprise id; a non-numeric value makes
		// parseInt throw NumberFormatException.
		int entId = Integer.parseInt(mDialogData.getCreator());
		EntData entData = MountDataBaseManager.getInstance().getEntDataFromEntId(entId);
		DialogMemberData memverData = getMemberData(mDialogData.getId(), data.getSender(), data);
		DialogMessageMetaData metaData = data.getMetaData();
		// state "1": scheduled notice, only shown to its sender
		if (metaData.getState().equals("1")) {
			// Each branch below sets the visibility, action text, background and dateline, because
			// a recycled row still shows whatever the previous row set.
			int yunkuID = YKHttpEngine.getInstance().getMemberId();
			if (yunkuID == data.getSender()) {
				// The scheduled time is stored in the metadata as a numeric string. In the
				// sender's row it replaces the posting dateline and is highlighted inside the
				// timer sentence.
				String time = Util.formateTime(Long.parseLong(metaData.getTime()), "yyyy/MM/dd HH:mm", mContext);
				holder.notice_ll.setVisibility(View.VISIBLE);
				holder.notice_timer.setVisibility(View.VISIBLE);
				String srcString = String.format(mContext.getResources().getString(R.string.ent_notice_timer_text), time);
				SpannableStringBuilder spannableString = Util.getHighlightString(mContext, srcString, time, R.color.color_9, R.color.normal_text_selected);
				holder.notice_timer.setText(spannableString);
				holder.notice_action.setText(mContext.getResources().getString(R.string.ent_notice_modify));
				holder.item_ll.setBackgroundResource(R.drawable.ent_announcement_timer_item_bg);
				holder.notice_dateline.setText(time);
			} else {
				// Members other than the sender see a scheduled notice with its posting dateline
				// and the details action, with no preview block and no timer.
				holder.notice_ll.setVisibility(View.GONE);
				holder.notice_timer.setVisibility(View.GONE);
				holder.notice_action.setText(mContext.getResources().getString(R.string.ent_notice_view_details));
				holder.item_ll.setBackgroundResource(R.drawable.yk_dialog_message_sys_item_bg);
				holder.notice_dateline.setText(Util.formateTime(data.getDateline(), "yyyy/MM/dd HH:mm", mContext));
			}
		} else {
			holder.notice_ll.setVisibility(View.VISIBLE);
			holder.notice_timer.setVisibility(View.GONE);
			holder.notice_action.setText(mContext.getResources().getString(R.string.ent_notice_view_details));
			holder.item_ll.setBackgroundResource(R.drawable.yk_dialog_message_sys_item_bg);
			holder.notice_dateline.setText(Util.formateTime(data.getDateline(), "yyyy/MM/dd HH:mm", mContext));
		}

		// Builds the scope label by looking up each group id within this enterprise and joining
		// the names with a full-width comma. For example, ids [3, 7] named A and B give "A，B". A
		// null or empty list means the whole enterprise, and the label uses its name instead.
		ArrayList<Integer> scopeList = metaData.getScopeArray();
		String scopestr = "";
		if(scopeList != null){
			if(scopeList.size() > 0){
				for (int i = 0; i < scopeList.size(); i++) {
					int groupID = scopeList.get(i);
					GroupData groupData = MemberDataManager.getInstance().getGroupFromGroupId(groupID, entId);
					if (i == scopeList.size() - 1)
						scopestr = scopestr + groupData.getName();
					else
						scopestr = scopestr + groupData.getName() + "，";
				}
			}else{
				scopestr =  String.format(mContext.getString(R.string.ent_notice_scope_name), entData.getEntName());
			}
			
		}else{
			scopestr =  String.format(mContext.getString(R.string.ent_notice_scope_name), entData.getEntName());
		}

		// Status 1 marks the notice as read and hides the unread marker; any other value shows it.
		holder.unread_tv.setVisibility(data.getStatus() == 1 ? View.GONE : View.VISIBLE);
		holder.notice_title.setText(metaData.getTitle());
		holder.notice_range.setText(String.format(mContext.getString(R.string.ent_notice_scope_text), scopestr));
		holder.notice_editor.setText(memverData.getName());

		// A single attachment shows its own icon, name and size; two or more show a generic icon,
		// the joined names and a count.
		if (data.getFileList() != null && data.getFileList().size() > 0) {
			holder.notice_file_rl.setVisibility(View.VISIBLE);
			if (data.getFileList().size() == 1) {
				DialogMessageFileData dialogMessageFileData = data.getFileList().get(0);
				String fileName = dialogMessageFileData.getFileName();
				// Folders (dir 1) get the folder icon and a blank size, which also clears a size
				// left over from a recycled row.
				if (dialogMessageFileData.getDir() == 1) {
					holder.file_img.setImageResource(R.drawable.yk_ic_dir);
					holder.file_size.setText("");
				} else {
					// Image files get a thumbnail through ImageLoader; other files get an icon
					// chosen from the extension in the name.
					if (UtilFile.isImageFile(fileName)) {
						ImageLoader.getInstance().loadImage(mContext, dialogMessageFileData, holder.file_img);
					} else {
						holder.file_img.setImageResource(UtilFile.getExtensionIcon(mContext, fileName));
					}
					holder.file_size.setText(Util.formatFileSize(mContext,dialogMessageFileData.getFileSize()));
				}
				holder.file_name.setText(fileName);
			} else {
				holder.file_img.setImageResource(R.drawable.ic_xls);
				holder.file_name.setText(getFilesName(data.getFileList()));
				// Counts every attachment, even when getFilesName lists only the first
				// FILE_NAME_MAX_LENGHT names.
				String fileSizeStr = String.format(mContext.getString(R.string.file_count_in_total_format),data.getFileList().size());
				holder.file_size.setText(fileSizeStr);
		
			}
		} else {
			holder.notice_file_rl.setVisibility(View.GONE);
		}
		return convertView;
	}

	 /**
	  * Joins the first names with full-width commas and no trailing separator. With 25 files the
	  * last 5 names are left out, and an empty list yields the empty string.
	  */
	 private String getFilesName(ArrayList<DialogMessageFileData> datas){
	 	String names = "";
	 	int size = Math.min(datas.size(), FILE_NAME_MAX_LENGHT);
	 	for(int i = 0;i<size;i++){
	 		if(i == size - 1){
	 			names = names + datas.get(i).getFileName();
	 		}else{
	 			names = names + datas.get(i).getFileName() + "，";
	 		}
	 	}
	 	return names;
	 }
	 
	/**
	 * Orders messages by dateline ascending, so the oldest notice comes first. Equal datelines
	 * compare as 0, and Collections.sort keeps them in their input order. Elements must be
	 * DialogMessageData, or the cast throws ClassCastException.
	 */
	public static class DialogMessageComparator implements Comparator<Object> {

		@Override
		public int compare(Object r1, Object r2) {
			DialogMessageData dialogMessageDatafirst = (DialogMessageData) r1;
			DialogMessageData dialogMessageDatasecond = (DialogMessageData) r2;
			if (dialogMessageDatafirst.getDateline() < dialogMessageDatasecond.getDateline())
				return -1;
			else if (dialogMessageDatafirst.getDateline() > dialogMessageDatasecond.getDateline())
				return 1;
			else
				return 0;
		}

	}

	/**
	 * Holds one row's child views so that recycled rows skip findViewById.
	 */
	static  class ViewHolder {
		 TextView unread_tv;
		 TextView notice_title; 
		 TextView notice_editor;
		 TextView notice_dateline;
		 ImageView file_img;
		 TextView file_name;
		 TextView file_size;
		 RelativeLayout notice_file_rl;
		 TextView notice_range;
		 LinearLayout notice_ll;
		 TextView notice_timer;
		 TextView notice_action;
		 LinearLayout item_ll;
	}

}
