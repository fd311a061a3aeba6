package com.sellelor.calendarsdk.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Implemented by the header and footer views of a pull-to-refresh widget, so callers can relabel
 * every state of the loading indicator without knowing which layout is showing.
 */
public interface ILoadingLayout {
	
	/**
	 * Set the text to display while the user is pulling the View.
	 * 
	 * @param label The pull label
	 * */
	public void setPullLabel(CharSequence label);
	
	/**
	 * Set the text to display while the user has pulled the View past the
	 * threshold, but is still to release it.
	 * 
	 * @param label The release label
	 * */
	public void setReleaseLabel(CharSequence label);
	
	/**
	 * Set the text to display when refreshing
	 * 
	 * @param label The refreshing label
	 * */
	public void setRefreshingLabel(CharSequence label);
	
	/**
	 * Set The Drawable to be shown on the Loading View
	 * 
	 * @param drawable The Loading Drawable
	 * **/
	public void setLoadingDrawable(Drawable drawable);
	
	/**
	 * Set the last updated label
	 * 
	 * @param label The last updated label
	 * */
	public void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * Set the typeface of the label text
	 * 
	 * @param typeface Typeface
	 */
	public void setTextTypeface(Typeface typeface);

}
