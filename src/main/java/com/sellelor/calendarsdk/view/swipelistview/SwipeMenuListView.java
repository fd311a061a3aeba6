package com.sellelor.calendarsdk.view.swipelistview;

public class SwipeMenuListView extends android.widget.ListView {
}
