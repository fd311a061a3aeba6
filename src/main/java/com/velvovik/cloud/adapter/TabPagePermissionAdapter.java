/*
 * Builds the member and department permission pages for a single file. Every page, including the
 * blank fallback, receives the same FileData as a fragment argument. Titles from the constructor
 * set the tab labels and the page count.
 */
package com.velvovik.cloud.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.fragmentitem.PermissionDepartmentFragment;
import com.velvovik.cloud.fragmentitem.PermissionMemberFragment;

public class TabPagePermissionAdapter extends FragmentPagerAdapter {

	private String[] mPageTitles;
	private FileData mFileData;

	public TabPagePermissionAdapter(FragmentManager fm,String[] titles,FileData fileData) {
		super(fm);
		this.mPageTitles = titles;
		this.mFileData = fileData;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case Constants.PAGE_MEMBER:
			fragment = new PermissionMemberFragment();
			break;
		case Constants.PAGE_DEPARTMENT:
			fragment = new PermissionDepartmentFragment();
			break;
		default :
			fragment = new Fragment();
			break;
		}
		// Passing the data through setArguments lets the framework restore it when it recreates
		// the fragment. The receiving fragment must look it up under the key "filedata".
		Bundle b = new Bundle();
		b.putParcelable("filedata", mFileData);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mPageTitles[position];
	}

	@Override
	public int getCount() {
		return mPageTitles.length;
	}
}
