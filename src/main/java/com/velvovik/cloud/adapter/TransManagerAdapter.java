/*
 * Renders each row of the transfer list from a database cursor: the icon and title, plus either a
 * progress bar or the completion time and size. It also wires the row's delete and reload buttons
 * back to NetManager. bindView reads columns by NetManager's fixed column indexes, so the cursor
 * must use that projection. Every button shares this adapter as its click listener and carries the
 * row id as its tag. onClick uses that tag to delete or reload the item through the NetManager
 * singleton.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.net.NetManager;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;

public class TransManagerAdapter extends ResourceCursorAdapter implements View.OnClickListener{
	
	private Context mContext;

	private final static String TAG_CANCEL = "download_canceled";
	private final static String TAG_ERROR = "download_error";

	public TransManagerAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c);
		mContext=context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ImageView delete=(ImageView)view.findViewById(R.id.download_delete);
		ImageView reload=(ImageView)view.findViewById(R.id.download_reload);
		// Both buttons are set non-clickable first, but setOnClickListener makes a view clickable
		// again, so in the end both respond to taps.
		reload.setClickable(false);
		delete.setClickable(false);
 		reload.setOnClickListener(this);
 		delete.setOnClickListener(this);
 		// The row id is stored as a boxed Long so onClick can cast it back. Rebinding a recycled
 		// view overwrites it with the new row's id.
 		delete.setTag(cursor.getLong(NetManager.COLUMNS_ID));
 		reload.setTag(cursor.getLong(NetManager.COLUMNS_ID));
		
		int type = cursor.getInt(NetManager.COLUMNS_TYPE);
		int status = cursor.getInt(NetManager.COLUMNS_STATUS);
		String title = cursor.getString(NetManager.COLUMNS_TITLE);
		long total = cursor.getLong(NetManager.COLUMNS_TOTALBYTES);
		long current = cursor.getLong(NetManager.COLUMNS_CURRENTBYTES);
		// The last-modify value is divided by 1000 before formatting; for example, 90000 becomes
		// 90.
		long complete = cursor.getLong(NetManager.COLUMNS_LASTMODIFY)/1000;

		ImageView icon=(ImageView)view.findViewById(R.id.download_icon);
        FrameLayout progressLayout = (FrameLayout)view.findViewById(R.id.download_progress_layout);
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.download_progress);

		TextView tvProgress = (TextView)view.findViewById(R.id.progress_text);
		TextView tvDate = (TextView)view.findViewById(R.id.complete_date);

		DebugFlag.logInfo(getClass().getSimpleName(), " id:" + cursor.getLong(NetManager.COLUMNS_ID) + "type:" + type + " status:" + status);
		// Reload is made visible on every bind and hidden below for downloads and successful
		// uploads. This stops a recycled view from keeping a hidden reload from an earlier row.
		reload.setVisibility(View.VISIBLE);
		
		// status 5: failed, status 4: completed
		switch (type) {
		// Downloads never show reload. A failed or successful download shows the fail or finish
		// icon and swaps the progress area for the completion time and total size.
		case DatabaseColumns.NetColumns.TYPE_DOWNLOAD:{
		    reload.setVisibility(View.INVISIBLE);
			if(status==DatabaseColumns.NetColumns.STATUS_ERROR||status==DatabaseColumns.NetColumns.STATUS_SUCCESS){
				if(status==DatabaseColumns.NetColumns.STATUS_ERROR){
					icon.setImageResource(R.drawable.ic_fail);
				}else{
					icon.setImageResource(R.drawable.ic_finish);
				}
				progressLayout.setVisibility(View.GONE);
				tvDate.setVisibility(View.VISIBLE);
				tvDate.setText(Util.formateTime(complete)+" | "+Util.formatFileSize(mContext, total));
			}else{
			    icon.setImageResource(R.drawable.ic_download);
			}}
			break;
		case DatabaseColumns.NetColumns.TYPE_UPLOAD:{
			// A failed upload keeps reload visible so it can be requested again. Only a successful
			// upload hides it. Uploads still in progress use the back icon.
			if(status==DatabaseColumns.NetColumns.STATUS_ERROR||status==DatabaseColumns.NetColumns.STATUS_SUCCESS){
				if(status==DatabaseColumns.NetColumns.STATUS_ERROR){
					icon.setImageResource(R.drawable.ic_fail);
				}else{
					icon.setImageResource(R.drawable.ic_finish);
					reload.setVisibility(View.INVISIBLE);
				}
				progressLayout.setVisibility(View.GONE);
				tvDate.setVisibility(View.VISIBLE);
				tvDate.setText(Util.formateTime(complete)+" | "+Util.formatFileSize(mContext, total));				
			}else{
				icon.setImageResource(R.drawable.ic_back);
			}
		}
			break;
		default:
			break;
		}

		// Any download or upload not yet finished or failed shows the progress area instead of the
		// date. An upload in the compressing state gets an indeterminate bar and a fixed tip
		// instead of numbers.
		if(DatabaseColumns.NetColumns.TYPE_DOWNLOAD==type||DatabaseColumns.NetColumns.TYPE_UPLOAD==type){
		    if(status!=DatabaseColumns.NetColumns.STATUS_SUCCESS&&status!=DatabaseColumns.NetColumns.STATUS_ERROR){
				progressLayout.setVisibility(View.VISIBLE);
				tvDate.setVisibility(View.GONE);
				if(status==DatabaseColumns.NetColumns.STATUS_COMPRESSING&&DatabaseColumns.NetColumns.TYPE_UPLOAD==type){
					progressBar.setIndeterminate(true);
					tvProgress.setText(R.string.tip_is_compressing);
				}else{
					StringBuilder progressSb = new StringBuilder();
					// With a known total, the percent is current*100/total computed in long before
					// the int cast; for example, 512 of 2048 bytes gives 25. With a total of 0 or
					// less, the bar is indeterminate and the text is empty, so no division
					// happens.
					if(total>0){
						int progress = (int)(current*100/total);
						progressSb.append(progress);
						progressSb.append("%  ");
						progressSb.append(Formatter.formatFileSize(mContext, current));
						progressSb.append("/");
						progressSb.append(Formatter.formatFileSize(mContext, total));
						progressSb.append(" ");
						progressBar.setIndeterminate(false);
						progressBar.setProgress(progress);
					}else{
						progressBar.setIndeterminate(true);
					}
					tvProgress.setText(progressSb.toString());
				}
			}
		}
		
		TextView file_name=(TextView)view.findViewById(R.id.download_title);
		file_name.setText(title);
	}
	
	/**
	 * Maps an error code to one of two tag strings: code 6 yields TAG_CANCEL, and every other code
	 * yields TAG_ERROR.
	 */
	public static String getErrorText(int errorcode){
		String errorString;
		switch (errorcode) {
			case 6:
				errorString = TAG_CANCEL;
				break;
			default:
				errorString = TAG_ERROR;
				break;
		}
		return errorString;
	}
	
	@Override
	public void onClick(View v) {
		Object tagObject = v.getTag();
		// Views without a tag are ignored. Otherwise the tag set in bindView is unboxed as the row
		// id, and the clicked view's id chooses between delete and reload.
		if(tagObject==null){
			return;
		}
		long id = (Long)tagObject;
		
        switch (v.getId()) {
		case R.id.download_delete:
			NetManager.getInstance().deleteNetItem(mContext, id);
			break;
		case R.id.download_reload:
			NetManager.getInstance().setItemReload(mContext, id);
			break;
		default:
			break;
		}
	}
}
