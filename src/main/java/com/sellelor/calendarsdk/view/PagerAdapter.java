package com.sellelor.calendarsdk.view;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
