/*
 * Runs a five-page onboarding pager. onCreate builds one ImageView for each drawable named guide_0
 * to guide_4 and wraps them in a GuideAdapter, and onCreateView attaches that adapter to a
 * GuideViewPager with this fragment as the page listener. Selecting the last page arms a click
 * that puts SplashRegisterFragment into fl_start_replace.
 */
package com.example.appv03.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.appv03.R;
import com.example.appv03.adapter.GuideAdapter;
import com.example.appv03.customview.GuideViewPager;

import java.util.ArrayList;

public class GuideFragment extends Fragment implements ViewPager.OnPageChangeListener {

	private GuideViewPager viewpager;
	private View view;
	private ArrayList<ImageView> images;
	private ImageView iv;
	private GuideAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs here so that adapter already exists when onCreateView hands it to the pager.
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_guide, null);
		viewpager = (GuideViewPager) view.findViewById(R.id.guide_viewpager);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(this);
		return view;
	}

	public void init() {
		images = new ArrayList<ImageView>();
		for (int i = 0; i < 5; i++) {
			iv = new ImageView(getActivity().getApplicationContext());

			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// Looks each image up by name, so the drawables must be named guide_0 to guide_4.
			iv.setImageResource(getResources().getIdentifier(
					"guide_" + i, "drawable", getActivity().getPackageName()));
			iv.setTag(i);
			images.add(iv);
		}
		
		adapter = new GuideAdapter(images,getActivity());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == images.size() - 1) {

			// iv still refers to the last ImageView built by init (tag 4); each new selection of
			// the last page replaces this listener.
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View views) {

					SplashRegisterFragment sf = new SplashRegisterFragment();
					Bundle args = new Bundle();
					args.putBoolean("isFromSet", false);
					sf.setArguments(args);
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_start_replace, sf).commit();
				}
			});

		}
	}

}
