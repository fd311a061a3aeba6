/*
 * Stand-in for the ViewPagerIndicator library (com.viewpagerindicator, only an apklib on a
 * registry): a pager adapter that also gives an icon per page.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
