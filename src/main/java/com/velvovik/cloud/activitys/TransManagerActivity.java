/*
 * Lists transfer records from NetManager cursors in a single ListView. An intent extra picks
 * uploads or downloads at start, and the menu switches between downloads, uploads and completed
 * transfers, or asks before deleting all completed records. Every list shares one adapter: the
 * first show creates it, and later ones swap in a new cursor after releasing the old one. Tapping
 * a row moves the adapter's cursor to that row and inspects its status, type and location.
 */
package com.velvovik.cloud.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.TransManagerAdapter;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.net.NetManager;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.dialog.DialogHelper;

import java.io.File;

public class TransManagerActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener{
	static final String LOG_TAG="TransManagerActivity";

	/**
	 * Only INTENT_TYPE_UPLOAD in this extra selects the upload list; a missing extra,
	 * INTENT_TYPE_INVALID or any other value shows downloads.
	 */
	public static final String EXTRA_INTENT_TYPE="intentType";
	public static final int INTENT_TYPE_INVALID=-1;
	public static final int INTENT_TYPE_DOWNLOAD=0;
	public static final int INTENT_TYPE_UPLOAD=1;

	private ListView mListView;
	/**
	 * Despite its name, this one adapter serves the download, upload and complete lists in turn.
	 */
	private TransManagerAdapter mDownloadAdapter;
    private Menu mMenu;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_activity_trans_manager);
		setupView();
	}

    /**
     * The only path that sets mListView, so onCreate calls it before any show method.
     */
    private void setupView()
	{
    	mListView=(ListView)findViewById(R.id.list);
    	mListView.setOnItemClickListener(this);
    	if (getIntent().getIntExtra(EXTRA_INTENT_TYPE, INTENT_TYPE_DOWNLOAD) == INTENT_TYPE_UPLOAD) {
    		showUpload();
    	} else {
    		showDownload();
    	}
    }

    private void showDownload()
	{
    	TextView emptyView=(TextView)findViewById(R.id.empty_view);
		emptyView.setText(R.string.tip_download_empty);
		mListView.setEmptyView(emptyView);
    	Cursor cursor;
    	cursor=NetManager.getInstance().getDownloadCursor(TransManagerActivity.this);
		// The activity now manages the new cursor and deactivates or requeries it with its own
		// lifecycle.
		startManagingCursor(cursor);
		if(mDownloadAdapter==null){
			mDownloadAdapter= new TransManagerAdapter(TransManagerActivity.this,R.layout.download_item,cursor);
			mListView.setAdapter(mDownloadAdapter);
		}
		else{
			// Management of the old cursor stops first because changeCursor closes it, and the
			// activity must not later requery a closed cursor. The same order is used in
			// showUpload and showComplete.
			stopManagingCursor(mDownloadAdapter.getCursor());
			mDownloadAdapter.changeCursor(cursor);
		}
    }

    private void showUpload()
	{
    	TextView emptyView=(TextView)findViewById(R.id.empty_view);
		emptyView.setText(R.string.tip_upload_empty);
		mListView.setEmptyView(emptyView);
    	Cursor cursor;
    	cursor=NetManager.getInstance().getUploadCursor(TransManagerActivity.this);
		startManagingCursor(cursor);
		if(mDownloadAdapter==null){
			mDownloadAdapter= new TransManagerAdapter(TransManagerActivity.this,R.layout.download_item,cursor);
			mListView.setAdapter(mDownloadAdapter);
		}
		else{
			stopManagingCursor(mDownloadAdapter.getCursor());
			mDownloadAdapter.changeCursor(cursor);
		}
    }

	private void showComplete()
	{
   	 	TextView emptyView=(TextView)findViewById(R.id.empty_view);
		emptyView.setText(R.string.tip_complete_empty);
		mListView.setEmptyView(emptyView);
		Cursor cursor;
		cursor=NetManager.getInstance().getCompleteCursor(TransManagerActivity.this);
		startManagingCursor(cursor);
		if(mDownloadAdapter==null){
			mDownloadAdapter= new TransManagerAdapter(TransManagerActivity.this,R.layout.download_item,cursor);
			mListView.setAdapter(mDownloadAdapter);
		}
		else{
			stopManagingCursor(mDownloadAdapter.getCursor());
			mDownloadAdapter.changeCursor(cursor);
		}
    }

	/**
	 * Downloads, uploads and finished transfers are switched by the menu; a download that has
	 * finished is listed under the finished ones.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_trans_manager, menu);
		mMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_trans_download) {
			showDownload();
		} else if (id == R.id.menu_trans_upload) {
			showUpload();
		} else if (id == R.id.menu_trans_complete) {
			showComplete();
		} else if (id == R.id.menu_trans_clear) {
			clearAll();
		}
		// Items handled here still pass to the base class, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	private void clearAll(){
		DialogHelper creater=DialogHelper.build(this)
				.setTitle(R.string.app_name)
				.setMessage(getString(R.string.tip_clear_all));
		
		// Confirming deletes every completed record through NetManager; cancelling leaves the
		// records untouched.
		creater.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
			@Override
			public void onClick(DialogInterface dialogInterface) {
				NetManager.getInstance().deleteCompleteItemAll(TransManagerActivity.this);				
			}
		});

		Dialog dialog=creater.create();
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TransManagerAdapter adapter=(TransManagerAdapter) parent.getAdapter();
		Cursor cursor=adapter.getCursor();
		// moveToPosition fails for a row outside the cursor, and then nothing opens.
		if(cursor.moveToPosition(position)){
			openCurrentDownload(cursor); 
		}
	}

	private void openCurrentDownload(Cursor cursor) {

		int status = cursor.getInt(NetManager.COLUMNS_STATUS);

		// 4: transfer complete
		if(status == DatabaseColumns.NetColumns.STATUS_SUCCESS){

			int type = cursor.getInt(NetManager.COLUMNS_TYPE);

			if(type == DatabaseColumns.NetColumns.TYPE_UPLOAD){
				String localUriString = cursor.getString(NetManager.COLUMNS_URI);
				Uri uri = Uri.parse(localUriString);

				// A stored value with no scheme is treated as a plain file path and turned into a
				// file URI; if that file does not exist, the method returns.
				if (uri.getScheme() == null)
				{
					File file = new File(localUriString);

					if (file.exists())
						uri = Uri.fromFile(file);
					else return;
				}
				String mimeTypeString = cursor.getString(NetManager.COLUMNS_MIMETYPE);
			}else{
				String fullPath = cursor.getString(7);
				String filename = cursor.getString(6);
			}
		}
	}
}
