// Small replacement for the page indicator library (served only as an apklib): a pager adapter
// that also gives an icon per page.
package com.viewpagerindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
