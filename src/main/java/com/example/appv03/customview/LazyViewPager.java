/*
 * Hosts at most one adapter page at a time: show destroys the current page before instantiating
 * the requested one. A horizontal swipe past the paging slop moves one page. setAdapter loads page
 * 0 without notifying the listener, while setCurrentItem and swipes call onPageSelected only when
 * the page actually changes.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 只创建当前页的翻页控件：切换页面时销毁旧页、创建新页，不预加载左右的页面。
 * 左右滑动切换到相邻页。
 */
public class LazyViewPager extends ViewGroup {
	private PagerAdapter adapter;
	private OnPageChangeListener listener;
	/**
	 * Index of the shown page, or -1 before any page has been shown.
	 */
	private int current = -1;
	private Object currentItem;
	private float downX;
	private final int touchSlop;

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		current = -1;
		show(0);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setCurrentItem(int item) {
		if (item != current && show(item)) {
			if (listener != null) {
				listener.onPageSelected(item);
			}
		}
	}

	private boolean show(int position) {
		// Out-of-range positions return false and leave the current page alone, which stops swipes
		// at the first and last page.
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return false;
		}
		// startUpdate and finishUpdate bracket the adapter calls, so fragment-based adapters can
		// commit their transaction.
		adapter.startUpdate(this);
		if (currentItem != null) {
			adapter.destroyItem(this, current, currentItem);
		}
		currentItem = adapter.instantiateItem(this, position);
		adapter.setPrimaryItem(this, position, currentItem);
		adapter.finishUpdate(this);
		current = position;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		// Takes the gesture from children only once a move exceeds the slop, so taps still reach
		// the page's own views.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop) {
				// A leftward swipe (negative dx) goes to the next page, and a rightward one goes
				// to the previous page.
				setCurrentItem(dx < 0 ? current + 1 : current - 1);
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is forced to exactly the pager's size and is laid out at the origin in
			// onLayout.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, r - l, b - t);
		}
	}
}
