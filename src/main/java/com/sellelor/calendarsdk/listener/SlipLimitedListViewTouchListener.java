package com.sellelor.calendarsdk.listener;

public class SlipLimitedListViewTouchListener {
}
