package com.sellelor.calendarsdk.view.swipelistview;

public class SwipeMenu {
}
