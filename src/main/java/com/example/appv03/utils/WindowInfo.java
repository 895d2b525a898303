/*
 * Reads screen size and status bar height for one activity. Each call queries the display again,
 * so results follow rotation.
 */
package com.example.appv03.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/** 屏幕宽高与状态栏高度 */
public class WindowInfo {
	private final Activity activity;

	private WindowInfo(Activity activity) {
		this.activity = activity;
	}

	public static WindowInfo getInstance(Activity activity) {
		return new WindowInfo(activity);
	}

	public int getWindowWidth() {
		return metrics().widthPixels;
	}

	public int getWindowHeight() {
		return metrics().heightPixels;
	}

	public int getStatusBarHeight() {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The dimension is looked up by name in the platform's resources; if it does not exist,
		// the id is 0 and the method returns 0.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	private DisplayMetrics metrics() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
