/*
 * Shows an onboarding pager with a row of indicator dots. onCreateView creates one blank ImageView
 * page and one dot for each entry in imageID, and MyPagerAdapter decodes that entry's bitmap as
 * the page background when the page is instantiated. onPageSelected moves the enabled state
 * between dots. onPageScrollStateChanged opens SplashRegisterFragment when the user drags on the
 * last page and the pager returns to idle without settling.
 */
package com.example.appv03.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.appv03.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页Fragment
 */
public class GuidePage extends Fragment implements ViewPager.OnPageChangeListener {

	// 存放引导页图片id
	private int[] imageID = { R.drawable.guide_0,
			R.drawable.guide_1, R.drawable.guide_3,
			R.drawable.guide_4 };

	// 存放ImageView
	private List<ImageView> images;

	// 存放引导点
	private LinearLayout ll_container;

	// ViewPagerAdapter
	private MyPagerAdapter adapter;

	// ViewPager
	private ViewPager viewPager;

	/**
	 * Index of the dot that is enabled now, so the next selection can turn it off.
	 */
	private int lastPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guidefragment, null);

		ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		images = new ArrayList<ImageView>();

		//有几张引导页添加几个小点
		for (int i = 0; i < imageID.length; i++) {

			// 引导图片资源

			ImageView iv = new ImageView(getActivity());

			// Pages start empty; their images are set in instantiateItem, with index i matching
			// imageID[i].
			images.add(iv);

			// 小点的宽高
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 添加左边距
			params.leftMargin = (int) getResources().getDimension(
					R.dimen.leftMargin);
			ImageView point = new ImageView(getActivity());

			// The enabled flag marks the current page's dot, and only dot 0 starts enabled.
			point.setBackgroundResource(R.drawable.pointbg);
			// 如果索引为0，则设置第一个为enable
			if (i == 0) {
				point.setEnabled(true);
				// The first dot is added without params, so only the later dots get the left
				// margin.
				ll_container.addView(point);
			} else {
				point.setEnabled(false);
				ll_container.addView(point, params);
			}
		}


		adapter = new MyPagerAdapter(images);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING:

			// 手指拖动的时候 就会进入onPageScrollStateChanged回调
			misScrolled = false;
			break;
		case ViewPager.SCROLL_STATE_IDLE:
			// misScrolled is still false only if the drag went straight to idle with no settling,
			// meaning the last page could not move further.
			if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !misScrolled) {

				//滑动到不能滑动的时候就进入注册页
				SplashRegisterFragment sf = new SplashRegisterFragment();
				Bundle args = new Bundle();
				args.putBoolean("isFromSet", false);
				sf.setArguments(args);
				getActivity().getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fl_start_replace, sf)
						.commit();
			}
			// Any later idle without a new drag will not trigger the transition.
			misScrolled = true;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			misScrolled = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

		// Enables the new dot before disabling the old one, then records the new index.
		ll_container.getChildAt(arg0).setEnabled(true);
		ll_container.getChildAt(lastPosition).setEnabled(false);
		lastPosition = arg0;

	}

	private class MyPagerAdapter extends PagerAdapter {
		private List<?> listImages;
		public MyPagerAdapter(List<?> images) {
			listImages = images;
		}

		@Override
		public int getCount() {
			return listImages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Pages come from the list by position; the bitmap comes from the imageID entry at the
			// same index.
			View page = (View) listImages.get(position);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// A sample size of 1 decodes the image at full resolution, and this happens again each
			// time the page is created.
			opt.inSampleSize = 1;
			img = BitmapFactory.decodeResource(getResources(),
					imageID[position], opt);
			drawable = new BitmapDrawable(img);

			page.setBackgroundDrawable(drawable);

			container.addView(page);

			return page;
		}

		@Override
		public boolean isViewFromObject(View key, Object value) {
			// Pages are the views themselves, so identity comparison is enough.
			return key == value;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

	}

	private Bitmap img;
	private Drawable drawable;
	private boolean misScrolled;
}
