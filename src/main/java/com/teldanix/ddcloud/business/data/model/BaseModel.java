/*
 * Common Serializable base for the data models: getId and getVersion return null and delele does
 * nothing unless a subclass overrides them.
 */
package com.teldanix.ddcloud.business.data.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = -1364396882733838680L;
	protected static final long ONCE_DELETE_NUM = 10;

	public String getId() {
		return null;
	}
	
	public String getVersion() {
		return null;
	}

	public void delele() {
		
	}
	
	public static abstract class OnModelDeleteReceiver extends BroadcastReceiver {
		public static final String ACTION = "ON_MODEL_DELETE_RECEIVER_ACTION";
		public static final String ID= "ON_MODEL_DELETE_RECEIVER_ID";
		@Override
		public void onReceive(Context context, Intent intent) {
			// If the extra is missing, getStringExtra yields null, and that null is passed on to
			// onDeletIdReceived unchanged.
			String id = intent.getStringExtra(ID);
			onDeletIdReceived(id);
		}
		protected abstract void onDeletIdReceived(String id);

	}
}
