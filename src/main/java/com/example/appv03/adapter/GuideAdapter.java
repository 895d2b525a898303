/*
 * Pages a list of ready-made ImageViews, adding each to the ViewPager when its page is created and
 * removing it when destroyed.
 */
package com.example.appv03.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 用户指南的图片页
 */
public class GuideAdapter extends PagerAdapter {
	private ArrayList<ImageView> images;

	public GuideAdapter(ArrayList<ImageView> images, FragmentActivity activity) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same ImageView instance is added each time, and a view can have only one parent, so
		// destroyItem must remove it before its page is created again.
		container.addView(images.get(position));
		return images.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, so an identity check is enough.
		return view == object;
	}
}
