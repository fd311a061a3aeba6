/*
 * Base for loaders that first read local data and then, if the device is online, fetch from the
 * network, reporting both through a LoadDataListener. The constructor takes a DBHelper from
 * OpenHelperManager. releaseHelper gives it back and sets the field to null, so a second call does
 * nothing. Subclasses supply the two fetch steps.
 */
package com.teldanix.ddcloud.business.data.network.datamanager;

import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.database.DBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public abstract class BaseDataTask {
	
	/**
	 * Kept from construction until releaseHelper; subclasses get DAOs from it, including in
	 * network callbacks that arrive later.
	 */
	protected DBHelper helper;

	protected LoadDataListener dataLoadListener;

	public BaseDataTask(LoadDataListener l) {
		this.dataLoadListener = l;
		helper = OpenHelperManager.getHelper(BaseApplication.getInstance(),
                DBHelper.class);
	}
	
	public void setListener(LoadDataListener l){
		this.dataLoadListener = l;
	}

	/**
	 * Local data is read before connectivity is checked, so when offline the listener can get a
	 * local result followed by a failure. On SQLException the network step is skipped and the
	 * helper is released.
	 */
	public void run() {
		try {
			getLocalData();
			
			if(Util.isNetworkConnected(BaseApplication.getInstance())){
				getNetworkData();
			}else{
				if (dataLoadListener != null)
					dataLoadListener.onDataLoadFail(0, "网络异常");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			if(dataLoadListener != null) dataLoadListener.onDataLoadFail(0, "网络异常");
			finish();
		}
	}

	public void runLocalData() {
		try {
			getLocalData();
		} catch (SQLException e) {
			e.printStackTrace();
			if(dataLoadListener != null) dataLoadListener.onDataLoadFail(0, "数据异常");
			finish();
		}
	}
	

	protected abstract void getLocalData() throws SQLException;
	
	protected abstract void getNetworkData();
	
	protected void finish(){
		releaseHelper();
	}
	
	protected void releaseHelper(){
		if(helper != null){
			OpenHelperManager.releaseHelper();
			helper = null;
		}
	}

}
