/*
 * Feeds a pager with a member tab and a department tab for one mount. Each page fragment is bound
 * to the entity and mount ids taken from the CompareMount given at construction. Tab labels come
 * from the caller's titles array, whose length also sets the page count.
 */
package com.velvovik.cloud.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.fragmentitem.DepartmentFragment;
import com.velvovik.cloud.fragmentitem.MemberFragment;

public class TabPageLibMemberAdapter extends FragmentPagerAdapter {

	private String[] mPageTitles;
	private CompareMount mMount;

	public TabPageLibMemberAdapter(FragmentManager fm,String[] titles,CompareMount mount){
		super(fm);
		this.mPageTitles = titles;
		this.mMount = mount;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case Constants.PAGE_MEMBER:
			// The fragment is bound right after construction, before the pager attaches it. The
			// member page also receives a third argument of 0.
			fragment = new MemberFragment();
			((MemberFragment)fragment).bindData(mMount.getEntId(),mMount.getMountId(),0);
			break;
		case Constants.PAGE_DEPARTMENT:
			fragment = new DepartmentFragment();
			((DepartmentFragment)fragment).bindData(mMount.getEntId(),mMount.getMountId());
			break;
		default :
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
	public int getCount() {
		// A titles array longer than the handled page constants produces blank Fragment pages for
		// the extra positions.
		return mPageTitles.length;
	}
}
