/*
 * Callback contract that fills a SwipeMenu, given an untyped title object.
 */
package com.sellelor.calendarsdk.view.swipelistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu, Object title);
}
