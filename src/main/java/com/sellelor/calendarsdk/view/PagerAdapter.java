package com.sellelor.calendarsdk.view;

/**
 * VerticalViewPager 的页面适配器：与支持库 ViewPager 的适配器相同的约定
 * （instantiateItem 建页、destroyItem 移除、isViewFromObject 对应页面与对象）。
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
