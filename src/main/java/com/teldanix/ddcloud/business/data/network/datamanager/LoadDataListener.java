/*
 * Callback pair through which BaseDataTask subclasses deliver either a result object or an error
 * code and message.
 */
package com.teldanix.ddcloud.business.data.network.datamanager;

public interface LoadDataListener {

	void onDataLoadSuccess(Object result);
	
	void onDataLoadFail(int errorNo, String info);
	
}
