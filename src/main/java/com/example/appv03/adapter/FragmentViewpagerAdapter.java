/*
 * Serves a fixed list of fragments as ViewPager pages, page i being fragments.get(i).
 */
package com.example.appv03.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以一组 Fragment 为页面的 ViewPager 适配器
 */
public class FragmentViewpagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public FragmentViewpagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment for the position is already in the
		// FragmentManager, so replacing list entries later does not change pages already created.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
