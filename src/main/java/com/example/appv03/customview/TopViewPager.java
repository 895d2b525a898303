/*
 * Shows an auto-advancing banner of images with a row of indicator dots, inside a layout inflated
 * into this view. After setImages, and optionally setPointNum, startRoll builds one ImageView per
 * drawable and the dots. It then installs an adapter with a practically endless page count
 * starting near its middle, and starts a handler loop that moves one page forward while isAuto is
 * set. The page listener moves the enabled dot, and stopRoll clears the flag and any pending
 * advance.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.appv03.R;
import com.example.appv03.TrafficInsuranceActivity;

import java.util.ArrayList;
import java.util.List;

public class TopViewPager extends RelativeLayout {

	private ViewPager viewPager;
	private LinearLayout llPointGroup;
	private int lastPosition = 0;
	WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE); 
	private List<ImageView> imageList;
	private MyPagerAdapter adapter;
	private int[] iv;
	private boolean isAuto = false;

	public TopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
	}

	
	public TopViewPager(Context context) {
		super(context);
		this.context = context;
		initData();
	}

	private void initData() {
		initView();
		
	}

	/**
	 * Each message advances one page and, while isAuto holds, queues the next 2.5 s later, so one
	 * message keeps the rotation going.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			if (isAuto) {
				handler.sendEmptyMessageDelayed(99, 2500);
			}
		}

	};
	private int pointNum = 0;
	private Context context;

	// 设置监听器
	private void regListener() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/*** 页面被选的时候 */
			@Override
			public void onPageSelected(int position) {
				// Positions run into the billions, so the remainder picks the dot: with 3 dots,
				// page 1073741824 maps to dot 1.
				int newPosition = position % pointNum;

				llPointGroup.getChildAt(lastPosition).setEnabled(false);
				llPointGroup.getChildAt(newPosition).setEnabled(true);
				lastPosition = newPosition;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private void setAdapter() {
		// ** 设置适配器 **/

		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		// 从中间开始，便于左右无限滑动
		viewPager.setCurrentItem((Integer.MAX_VALUE / 2)
				- (Integer.MAX_VALUE / 2) % imageList.size());
	}

	private void initPoint() {

		imageList = new ArrayList<ImageView>();
		if (pointNum == 0) {
			// A pointNum of 0 means none was set, so one dot is made per image.
			pointNum = iv.length;
		}
		for (int i = 0; i < iv.length; i++) {
			ImageView image = new ImageView(context);
			// Tags cycle 0, 1, 2, so with more than three images every third one (indices 2, 5,
			// ...) carries tag 2 and opens the activity.
			image.setTag(i%3+"");
			image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Pending advances are dropped and one is queued 2.5 s after the click,
					// restarting the countdown.
					getParent().requestDisallowInterceptTouchEvent(true);
					handler.removeCallbacksAndMessages(null);
					Log.e("22222222222222", v.getTag().toString());
					if(v.getTag().equals("2")){
						Intent intent =new Intent(context, TrafficInsuranceActivity.class);
						context.startActivity(intent);
					}
					Log.e("222222222222", "down");
					handler.sendEmptyMessageDelayed(99, 2500);
				}
			});
			image.setBackgroundResource(iv[i]);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			imageList.add(image); // 把ImageView放进集合中

			ImageView point = new ImageView(context); // 建立一个指示点
			point.setBackgroundResource(R.drawable.point_bg); // 点的背景随enabled状态切换
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// Only the first pointNum images get a dot; the first starts enabled and the rest sit
			// 20 pixels apart.
			if (i < pointNum) {
				if (i == 0) {
					point.setEnabled(true);
				} else {
					layoutParams.leftMargin = 20;
					point.setEnabled(false);
				}
				llPointGroup.addView(point, layoutParams); // 添加到线性布局中
			}

		}

	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching the view lets the same ImageView be added again for a later position.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Every position mapping to the same index reuses one ImageView, unless that view is
			// already on another live page: with two images it gets its own view of the picture,
			// whose click is the shared view's.
			int newPosition = position % imageList.size();

			ImageView view = imageList.get(newPosition);
			if (view.getParent() != null) {
				final ImageView shared = view;
				ImageView copy = new ImageView(context);
				copy.setBackgroundResource(iv[newPosition]);
				copy.setScaleType(view.getScaleType());
				copy.setTag(view.getTag());
				copy.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						shared.performClick();
					}
				});
				view = copy;
			}
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.flowtocashviewpager, this);

		viewPager = (ViewPager) view.findViewById(R.id.viewPager);

		llPointGroup = (LinearLayout) view.findViewById(R.id.ll_point_group);
	}

	public void setImages(int[] iv) {
		this.iv = iv;
	}

	public void startRoll() {
		initPoint();
		// Order matters: setAdapter needs imageList from initPoint for its start position, and the
		// dots must exist before the listener toggles them. The first advance comes after 2 s,
		// later ones every 2.5 s.
		setAdapter();
		regListener();
		isAuto = true;
		handler.sendEmptyMessageDelayed(99, 2000);
	}

	public void stopRoll() {
		isAuto = false;
		handler.removeCallbacksAndMessages(null);
	}

	public void setPointNum(int pointNum) {
		this.pointNum = pointNum;
	}


}
