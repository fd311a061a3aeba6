/*
 * Receives progress as a current amount out of a total.
 */
package com.teldanix.ddcloud.business.data.network.api;

public interface NetworkUploadListener {
	public void onProgress(int current, int total);
}
