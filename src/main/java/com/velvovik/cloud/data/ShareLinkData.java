/*
 * Holds the result of asking for a share link to a file. create parses the response Bundle, and on
 * code 200 stores the returned "link" together with the action and FileData the caller passed in,
 * so one object carries the link, the requested action and the file. Other codes store only the
 * error message and code. Unparsable JSON gives null.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import org.json.JSONObject;

public class ShareLinkData extends BaseData {
	private int shareLinkActionType;
	private String link;
	private FileData fileData;

	/**
	 * These constants name the values passed as currentShareLinkAction; create stores whatever
	 * value it is given without checking it against them.
	 */
	public static final int SHARE_LINK_ACTION_COPY = 1;

	public static final int SHARE_LINK_ACTION_SMS = 2;

	public static final int SHARE_LINK_ACTION_EMAIL = 3;

	public static final int SHARE_LINK_ACTION_SHARE_TO_WX_SESSION = 4;

	public static final int SHARE_LINK_ACTION_SHARE_TO_WX_TIMELINE = 5;

	public static final int SHARE_LINK_ACTION_SHARE_TO_COLLEAGUES = 6;

	public static final int SHARE_LINK_ACTION_SHARE_TO_DISCUSS = 7;

	public static ShareLinkData create(Bundle data, int currentShareLinkAction, FileData fileData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data.getString("response"));
		} catch (Exception e) {
		}
		ShareLinkData shareLinkData;
		if (jsonObject == null) {
			shareLinkData = null;
		} else {
			shareLinkData = new ShareLinkData();
			int code = data.getInt("code");
			shareLinkData.setCode(code);
			if (code == 200) {
				// The action and file are kept only on success; on an error code they stay 0 and
				// null, and link stays null as well.
				shareLinkData.shareLinkActionType = currentShareLinkAction;
				shareLinkData.link = jsonObject.optString("link");
				shareLinkData.fileData = fileData;
			} else {
				shareLinkData.setErrorMsg(jsonObject.optString("error_msg"));
				shareLinkData.setErrorCode(jsonObject.optInt("error_code"));
			}
		}
		return shareLinkData;
	}

	public int getShareLinkActionType() {
		return shareLinkActionType;
	}

	public String getLink() {
		return link;
	}

	public FileData getFileData() {
		return fileData;
	}

}
