/*
 * Pages the given fragments exactly as FragmentViewpagerAdapter does and adds nothing of its own.
 */
package com.example.appv03.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 信用平台的三个页面
 */
public class CreditServicePagerAdapter extends FragmentViewpagerAdapter {

	public CreditServicePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
