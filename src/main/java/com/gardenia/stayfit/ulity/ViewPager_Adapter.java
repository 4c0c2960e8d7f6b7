package com.gardenia.stayfit.ulity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of pages. getItem returns the very fragment given at that index, so
 * callers may cast it and call its methods.
 */
public class ViewPager_Adapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public ViewPager_Adapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
