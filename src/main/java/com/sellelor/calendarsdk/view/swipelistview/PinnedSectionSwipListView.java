package com.sellelor.calendarsdk.view.swipelistview;

public class PinnedSectionSwipListView extends SwipeMenuListView {
}
