/*
 * Adds nothing to FragmentViewpagerAdapter; the given manager and fragment list go straight to the
 * superclass constructor.
 */
package com.example.appv03.customview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.example.appv03.adapter.FragmentViewpagerAdapter;

import java.util.List;

/**
 * 提升信用分的三个页面（教育、工作、车辆）
 */
public class CreditNumPager extends FragmentViewpagerAdapter {

	public CreditNumPager(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
