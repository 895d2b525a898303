/*
 * A plain ViewPager subclass with constructors for creation in code and for inflation from XML.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 用户指南的图片翻页
 */
public class GuideViewPager extends ViewPager {

	public GuideViewPager(Context context) {
		super(context);
	}

	public GuideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
