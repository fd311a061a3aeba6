/*
 * Callback pair through which DownloadManager reports a finished file path or a failure message.
 */
package com.teldanix.ddcloud.business.data.network;

public interface DownloadListener {
	public void onSuccess(String FilePath);
	public void onFail(String info);
}
