/*
 * Holds the keys, action strings and error codes used to pass transfer events through Intents,
 * plus small factories that build those Intents. Every action string is the application's package
 * name plus a suffix, so the strings differ per installed package. Each factory sets the action
 * and copies the item id into EXTRA_ID; the error factory also carries a code, a description and a
 * type.
 */
package com.velvovik.cloud.net;

import android.content.Intent;

import com.velvovik.library.CustomApplication;

public class UIConstant {
	/**
	 * Error codes are negative. For example, createErrorIntent(id, des, ERROR_NET_TIMEOUT, type)
	 * stores -2 under EXTRA_ERROR_CODE.
	 */
	public static final int ERROR_NET_NO = -1;
	public static final int ERROR_NET_TIMEOUT = -2;
	public static final int ERROR_STREAM = -3;

	public static final String EXTRA_TYPE = "extra.type";
	public static final String EXTRA_ID = "extra.id";
	public static final String EXTRA_ERROR_CODE = "extra.error_code";
	public static final String EXTRA_ERROR_DES = "extra.error_des";

	/**
	 * Read once when the class is first loaded, so CustomApplication.getInstance() must already
	 * return the running application by then. Every ACTION_ string below is built from it at the
	 * same moment; for a package named a.b, ACTION_OPEN is a.b.open.
	 */
	static final String PACKAGE_NAME = CustomApplication.getInstance()
			.getPackageName();

	public static final String ACTION_OPEN = PACKAGE_NAME + ".open";
	public static final String ACTION_SHARE = PACKAGE_NAME + ".share";
	public static final String ACTION_DOWNLOAD = PACKAGE_NAME + ".download";
	public static final String ACTION_UPLOAD_COMPLETE = PACKAGE_NAME
			+ ".upload";
	public static final String ACTION_VERSION_VIEW = PACKAGE_NAME
			+ ".version_view";
	public static final String ACTION_AUTHENTICATE_COMPLETE = PACKAGE_NAME
			+ ".authenticate_complete";
	public static final String ACTION_REFRESH_DIALOG = PACKAGE_NAME
			+ ".refresh_dialog";
	public static final String ACTION_REFRESH_LIBRARY = PACKAGE_NAME
			+ ".refresh_library";
	public static final String ACTION_REFRESH_LIBRARY_BY_MOUNTID = PACKAGE_NAME
			+ ".refresh_library_by_mount_id";
	public static final String ACTION_REFRESH_SETTING = PACKAGE_NAME
			+ ".refresh_setting";
	public static final String ACTION_REFRESH_COMMON_MEMBER = PACKAGE_NAME
			+ ".refresh_common";
	public static final String ACTION_REFRESH_LIBRARY_SETTING = PACKAGE_NAME
			+ ".refresh_library_setting";
	public static final String ACTION_REFRESH_LIBRARY_MEMBERS_OR_GROUPS = PACKAGE_NAME
			+ ".refresh_library_members_or_groups";
	public static final String ACTION_REFRESH_LIBRARY_MEMBERS = PACKAGE_NAME
			+ ".refresh_library_members";
	public static final String ACTION_REFRESH_LIBRARY_FILE_STYLE = PACKAGE_NAME
			+ ".refresh_library_file_style";
	public static final String ACTION_FINISH_MEMBER_SELECT = PACKAGE_NAME
			+ ".finish_member_select";
	public static final String ACTION_REFRESH_ENT_CONTACT = PACKAGE_NAME
			+ ".refresh_ent_contact";
	public static final String ACTION_ERROR = PACKAGE_NAME + ".error";

	public static final int MIN_PROGRESS_STEP = 4096;
	public static final long MIN_PROGRESS_TIME = 1500;

	/**
	 * Receivers must read the extras back with the same keys and types: a long id, a String
	 * description, an int code and an int type. For example, EXTRA_ID needs getLongExtra, and
	 * reading it with an int getter returns the default.
	 */
	public static final Intent createErrorIntent(long id, String des, int code,
			int type) {
		Intent intent = new Intent(ACTION_ERROR);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_ERROR_CODE, code);
		intent.putExtra(EXTRA_ERROR_DES, des);
		intent.putExtra(EXTRA_TYPE, type);
		return intent;

	}

	/**
	 * info must be non-null. Only its mId goes into the Intent, under EXTRA_ID, and the same holds
	 * for the four factories below, which differ only in their action.
	 */
	public static final Intent createDownload(FileSyncDBItemInfo info) {
		Intent intent = new Intent(ACTION_DOWNLOAD);
		intent.putExtra(EXTRA_ID, info.mId);

		return intent;
	}

	public static final Intent createUploadComplete(FileSyncDBItemInfo info) {
		Intent intent = new Intent(ACTION_UPLOAD_COMPLETE);
		intent.putExtra(EXTRA_ID, info.mId);

		return intent;
	}

	public static final Intent createOpenAfter(FileSyncDBItemInfo info) {
		Intent intent = new Intent(ACTION_OPEN);
		intent.putExtra(EXTRA_ID, info.mId);

		return intent;
	}

	public static final Intent createShareAfter(FileSyncDBItemInfo info) {
		Intent intent = new Intent(ACTION_SHARE);
		intent.putExtra(EXTRA_ID, info.mId);
		return intent;
	}

	public static final Intent createVersionViewAfter(FileSyncDBItemInfo info) {
		Intent intent = new Intent(ACTION_VERSION_VIEW);
		intent.putExtra(EXTRA_ID, info.mId);
		return intent;
	}

}
