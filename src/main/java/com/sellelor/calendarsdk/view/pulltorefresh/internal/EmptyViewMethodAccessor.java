package com.sellelor.calendarsdk.view.pulltorefresh.internal;

import android.view.View;

/**
 * Lets the pull-to-refresh wrapper reach both the public and the internal empty-view setter of the
 * wrapped view. Forwarding the public one back to the wrapper would otherwise recurse.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the as yet un-initialised
	 * {link AdapterView#setEmptyView(View)} method for the given View.
	 * 
	 * @param emptyView - View to set as Empty View
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Calls the as yet un-initialised {link AbsListView#setEmptyView(View)} internal method for the
	 * given View.
	 * 
	 * @param emptyView - View to set as Internal View
	 */
	public void setEmptyViewInternal(View emptyView);

}
