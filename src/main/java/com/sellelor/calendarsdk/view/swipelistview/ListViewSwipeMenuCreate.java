package com.sellelor.calendarsdk.view.swipelistview;

public class ListViewSwipeMenuCreate implements SwipeMenuCreator {
}
