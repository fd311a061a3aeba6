/*
 * Shows the security settings screen and, when the device-management row is tapped, fetches the
 * device list, caches it and opens the device-management screen. onCreate inflates the layout, and
 * initView hides the screen-password section and attaches this activity only to the device row.
 * onClick starts the request through YKHttpEngine with this activity as the data listener.
 * onReceivedData then closes the loading dialog and routes the reply: a network error gives a
 * toast, a code 200 reply is cached and followed by navigation, and any other code or a null body
 * shows an error toast.
 */
package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.data.DeviceListData;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.cloud.views.SwitchButton;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.UtilDialog;

public class UserSecurityActivity extends BaseActionBarActivity implements
		View.OnClickListener, HttpEngine.DataListener {

	RelativeLayout mChangeScreenPsw_rl;
	RelativeLayout mDeviceManage_rl;
	SwitchButton mScreenPswBtn;
	TextView mScreenLock_tv;
	/**
	 * Holds the task returned by the most recent device-list request.
	 */
	private AsyncTask mDeviceListTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_security_activity);
		setTitle(R.string.main_setting_security_title);
		initView();
	}

	private void initView() {
		// With the screen-password block hidden, only the device row is given this activity as its
		// click listener here.
		findViewById(R.id.screen_password_ll).setVisibility(View.GONE);
		mDeviceManage_rl = (RelativeLayout) findViewById(R.id.device_manage_rl);
		mDeviceManage_rl.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only a "screen_psw_close" extra set to true turns the lock off. The switch, the change
		// row and the label colour, when they exist, are then re-read from the saved setting, so
		// all three follow what YKConfig stored.
		if (intent.getBooleanExtra("screen_psw_close", false)) {
			YKConfig.saveScreenLock(UserSecurityActivity.this, false);
			if (mScreenPswBtn != null && mChangeScreenPsw_rl != null && mScreenLock_tv != null) {
			mScreenPswBtn.setChecked(YKConfig
					.getScreenLock(UserSecurityActivity.this));
			mChangeScreenPsw_rl.setEnabled(YKConfig
					.getScreenLock(UserSecurityActivity.this));
			mScreenLock_tv
					.setTextColor(YKConfig
							.getScreenLock(UserSecurityActivity.this) ? getResources()
							.getColor(R.color.color_2) : getResources()
							.getColor(R.color.color_9));
			}
		}
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The two YKConfig getters are checked in order. A password lock opens LockHandleActivity
		// with lockmode 1, and otherwise a pattern lock opens it with lockmode -1. With neither
		// lock set, LockModeActivity is opened instead.
		if (id == R.id.screen_password_change_rl) {
			if (YKConfig.getSettingPassWordLock(this)) {
				Intent intentLockNumber = new Intent(this,
						LockHandleActivity.class);
				intentLockNumber.putExtra("lockmode", 1);
				startActivity(intentLockNumber);
			} else if (YKConfig.getSettingPasswordLockPattern(this)) {
				Intent intentLockPattern = new Intent(this,
						LockHandleActivity.class);
				intentLockPattern.putExtra("lockmode", -1);
				startActivity(intentLockPattern);
			} else {
				Intent intentLockMode = new Intent(this,
						LockModeActivity.class);
				startActivity(intentLockMode);
			}
		} else if (id == R.id.device_manage_rl) {
			UtilDialog.showDialogLoading(this, getString(R.string.dialog_loading), mDeviceListTask);
			mDeviceListTask = YKHttpEngine.getInstance().getDeviceList(this);
		}

	}

	@Override
	public void onReceivedData(int apiId, Object object, int errorId) {
		// Dismissing first means every reply closes the loading dialog shown in onClick, whether
		// it succeeded or failed.
		UtilDialog.dismissLoadingDialog(this);
		
		// The network error is checked before apiId, so it is reported for any request.
		if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
			UtilDialog
					.showNormalToast(R.string.tip_net_is_not_available);
		} else if (apiId == YKHttpEngine.API_ID_DEVICE_LIST) {
			if (object != null) {
				DeviceListData data =(DeviceListData)object;
				// Only code 200 counts as success, and the list is cached before the
				// device-management screen is started.
				if (data.getCode()==200) {
					//缓存
					YKUtilOffline.setCacheDevices(data);
					Intent intent =new Intent(UserSecurityActivity.this,UserDeviceManageActivity.class);
					startActivity(intent);
				}else {
					//错误提示
					UtilDialog.showNormalToast(data.getErrorMsg());
				}
			}else {
				UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
			}
		}
	}
}
