/*
 * Shows a library's storage usage and lets the user pin or unpin it as a shortcut. onCreate reads
 * the "mount_id" extra, asks MountDataBaseManager whether the library is already pinned, and loads
 * its record for the title and size text. A tap on the pin row starts an add or delete request
 * through YKHttpEngine. onReceivedData applies a successful result to the local database,
 * refreshes the library list and closes the screen.
 */
package com.velvovik.cloud.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.ShortCutsData;
import com.velvovik.cloud.fragmentitem.LibraryFragment;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;

public class LibPersonalActivity extends BaseActionBarActivity implements View.OnClickListener, HttpEngine.DataListener{
	
	private int mMountId;
	private CompareMount compareMount;
	
	private TextView mSize_tv;
	private TextView mTop_tv;
	
	private RelativeLayout mTopBtn;
	
	/**
	 * Handles of the running add and delete requests, kept so onDestroy can cancel them.
	 */
	private AsyncTask mAddShortTask;
	private AsyncTask mDelShortTask;
	
	/**
	 * Read once in onCreate and never updated here; success finishes the activity, so a new pin
	 * state is only seen on the next launch.
	 */
	private boolean isTop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_personal_activity);
		// Views are looked up first because the code below writes to them.
		initView();
		
		mMountId = getIntent().getIntExtra("mount_id", 0);
		
		isTop = MountDataBaseManager.getInstance().isTopMount(mMountId);
		
		compareMount = new CompareMount();
		MountDataBaseManager.getInstance().getMount(mMountId, compareMount);
		
		setTitle(compareMount.getOrgName());
		
		if(isTop){
			mTop_tv.setText(R.string.lib_setting_to_top_cancel);
		}else{
			mTop_tv.setText(R.string.lib_setting_to_top);
		}
		
		if(compareMount.getEntId() > 0){//如果这个库是企业库
			// Uses the organisation's usage and quota; a total of -1 shows the no-limit text
			// instead of the formatted used and total sizes.
			mSize_tv.setText(compareMount.getOrgTotal() == -1 ? getString(R.string.no_limited):
									String.format(getString(R.string.format_org_usage),Util.formatFileSize(this,compareMount.getOrgUse()), Util.formatFileSize(this, compareMount.getOrgTotal())));
		}else{
			// Personal libraries use the mount's own usage and quota, with the same -1 rule.
			mSize_tv.setText(compareMount.getTotal() == -1 ? getString(R.string.no_limited):
					String.format(getString(R.string.format_org_usage),Util.formatFileSize(this,compareMount.getUse()), Util.formatFileSize(this, compareMount.getTotal())));
		}
			
		mTopBtn.setOnClickListener(this);
	}
	
	private void initView(){
		mSize_tv = (TextView) findViewById(R.id.tv_lib_personal_space);
		mTop_tv = (TextView) findViewById(R.id.tv_lib_personal_top);
		
		mTopBtn = (RelativeLayout) findViewById(R.id.rl_lib_personal_top);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

        if (id == R.id.rl_lib_personal_top) {
            // shortcut type 2: library
            if (isTop) {
                // A pinned library is unpinned and an unpinned one is pinned. The loading dialog
                // is shown before the request starts and is dismissed in onReceivedData.
                UtilDialog.showDialogLoading(this, getString(R.string.lib_setting_dialog_loading), mDelShortTask);
                mDelShortTask = YKHttpEngine.getInstance().delShortCuts(this, this.mMountId, 2);
            } else {
                UtilDialog.showDialogLoading(this, getString(R.string.lib_setting_dialog_loading), mAddShortTask);
                mAddShortTask = YKHttpEngine.getInstance().addShortCuts(this, this.mMountId, 2);
            }
        }
    }

	@Override
	public void onReceivedData(int method, Object object, int statusCode) {
		
		// The dialog is dismissed for every response, before the method is checked.
		UtilDialog.dismissLoadingDialog(this);
		
		// This toast does not stop processing; a null object then also shows the connection-failed
		// toast below.
		if(statusCode == HttpEngine.ERROR_NET_UNAVAILABLE){
			UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
		}
		
		if(method == YKHttpEngine.API_ID_ADD_SHORTCUT){
			if(object != null){
				ShortCutsData shortCutsData = (ShortCutsData) object;
				// Only code 200 counts as success; any other code shows the server's error message
				// and leaves the screen open.
				if(shortCutsData.getCode() == 200){//置顶成功
					//更新本地数据
					MountDataBaseManager.getInstance().addShortCuts(shortCutsData);

					//开始置顶以后，要刷新斜的主界面
					LibraryFragment.notifyLibraryFragment(this, true);
					UtilDialog.showNormalToast(R.string.lib_setting_to_top_toast);
					finish();
				}else{
					UtilDialog.showNormalToast(shortCutsData.getErrorMsg());
				}
			}else{
				UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
			}
		}else if(method == YKHttpEngine.API_ID_DEL_SHORTCUT){
			if(object != null){
				ShortCutsData shortCutsData = (ShortCutsData) object;
				if(shortCutsData.getCode() == 200){
					// Mirrors the add branch: it removes the shortcut locally, refreshes the
					// library list and closes the screen.
					MountDataBaseManager.getInstance().deleteShortCuts(shortCutsData);
					LibraryFragment.notifyLibraryFragment(this, true);
					UtilDialog.showNormalToast(R.string.lib_setting_to_top_cancel_toast);
					finish();
				}else{
					UtilDialog.showNormalToast(shortCutsData.getErrorMsg());
				}
			}else{
				UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
			}
		}
	}
	
	@Override
    protected void onDestroy(){
		super.onDestroy();
		// Cancels any request still running when the screen is destroyed; a null handle means that
		// request was never started.
		if(mAddShortTask != null){
			mAddShortTask.cancel(true);
		}
		
		if(mDelShortTask != null){
			mDelShortTask.cancel(true);
		}
	}
}
