/*
 * Supplies the contact tab pages: one page per title, where the position picks a common, company
 * or member fragment and each new fragment gets the same check mode and ent id through bindData.
 */
package com.velvovik.cloud.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.fragmentitem.ContactCommonFragment;
import com.velvovik.cloud.fragmentitem.ContactCompanyFragment;
import com.velvovik.cloud.fragmentitem.ContactMemberFragment;

public class TabPageContactAdapter extends FragmentPagerAdapter {
	private String[] mTitles;
	/**
	 * Both values pass unchanged to every fragment's bindData.
	 */
	private int checkMode = 0;
	private int mEntId = 0;
	
	public TabPageContactAdapter(FragmentManager fm, String[] titles, int checkMode, int entId) {
		super(fm);
		this.mTitles = titles;
		this.checkMode = checkMode;
		mEntId = entId;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		// Positions are matched against Constants page values; any other position gets a blank
		// Fragment with no bound data.
		switch (position) {
			case Constants.PAGE_CONTACT_COMMON:
				fragment = new ContactCommonFragment();
				((ContactCommonFragment)fragment).bindData(checkMode, mEntId);
				break;
			case Constants.PAGE_CONTACT_COMPANY:
				fragment = new ContactCompanyFragment();
				((ContactCompanyFragment)fragment).bindData(checkMode, mEntId);
				break;
			case Constants.PAGE_CONTACT_MEMBER:
				fragment = new ContactMemberFragment();
				((ContactMemberFragment)fragment).bindData(checkMode, mEntId);
				break;
			default:
				fragment = new Fragment();
				break;
		}
		
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}

	@Override
	public int getCount() {
		// The titles array sets the page count, and getPageTitle indexes it directly, so it needs
		// one entry per page.
		return mTitles.length;
	}

}
