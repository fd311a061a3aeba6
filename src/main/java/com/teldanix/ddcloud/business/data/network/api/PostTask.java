/*
 * Shared base for the command tasks. It gets a database helper on construction, reads the server
 * root URL from global settings with a built-in default, and records the final state in finish.
 */
package com.teldanix.ddcloud.business.data.network.api;

import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.Constants;
import com.teldanix.ddcloud.business.data.database.DBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public abstract class PostTask {
	protected DBHelper helper;

	private boolean mHelperReleased;

	protected NetworkTaskListner mListner;

	/**
	 * None of the shown tasks set this before finish, so getState returns null until then.
	 */
	protected TaskState mState;

	public enum TaskState {
		STOP, RUNNING, SUCCESS, FAIL, JUMP
	}

	public PostTask(NetworkTaskListner listener) {
		mListner = listener;
		helper = OpenHelperManager.getHelper(BaseApplication.getInstance(),
				DBHelper.class);
	}

	public void setListener(NetworkTaskListner listner) {
		mListner = listner;
	}

	public abstract boolean prepare();

	public abstract void excute();

	public static String getRootUrl() {
		String root = BaseApplication.getInstance().getGlobalStr(
				"_DDCLOUD_GLOBAL_CONFIG_url_prefix", Constants.getBaseUrl());
		return root;
	}

	protected void finish(TaskState state) {
		// The helper is released only once, however often finish() is called.
		mState = state;
		// helper is not cleared here, so the flag, not the field, is what stops a second release.
		if (helper != null && !mHelperReleased) {
			OpenHelperManager.releaseHelper();
			mHelperReleased = true;
		}
	}

	public final TaskState getState() {
		return mState;
	}
}
