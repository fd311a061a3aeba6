/*
 * Supplies the app's main tab pager with one fragment per page, plus each tab's title and icon for
 * the pager indicator. The page count comes from the titles array. The titles and icons arrays
 * must therefore be index-aligned with the Constants page numbers that getItem switches on.
 */
package com.velvovik.cloud.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.fragmentitem.DialogFragment;
import com.velvovik.cloud.fragmentitem.EntContactFragment;
import com.velvovik.cloud.fragmentitem.LibraryFragment;
import com.velvovik.cloud.fragmentitem.SettingFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class TabPageIndicatorAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	private String[] mPageTitles;
	private int[] mPageIcons;

	public TabPageIndicatorAdapter(FragmentManager fm, String[] titles,int[] icons) {
		super(fm);
		this.mPageTitles = titles;
		this.mPageIcons=icons;
	}

	@Override
	public Fragment getItem(int position) {
		// Builds a fresh fragment for the requested position. The FragmentPagerAdapter base keeps
		// pages it has already added, so this is called when a page is first created. Any position
		// that matches no page constant gets an empty Fragment.
		Fragment fragment=null;
		switch (position) {
		case Constants.PAGE_MESSAGE:
			fragment = new DialogFragment();
			break;
		case Constants.PAGE_FILE:
			fragment = new LibraryFragment();
			break;
		case Constants.PAGE_CONTACT:
			fragment = new EntContactFragment();
			break;
		case Constants.PAGE_SETTING:
			fragment = new SettingFragment();
			break;
		default:
			fragment = new Fragment();
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mPageTitles[position];
	}

	@Override
	public int getIconResId(int index) {
		return mPageIcons[index];
	}

	/**
	 * getIconResId indexes the icons array with these same positions, so icons needs at least as
	 * many entries as titles.
	 */
	@Override
	public int getCount() {
		return mPageTitles.length;
	}
}
