package com.sellelor.calendarsdk.view;

public class VerticalViewPager extends android.view.ViewGroup {
}
