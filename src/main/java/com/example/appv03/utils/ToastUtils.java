/*
 * Posts a short toast to the activity's UI thread; when called on that thread, the runnable runs
 * at once.
 */
package com.example.appv03.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {

	/** 可在任意线程调用，在主线程显示 */
	public static void showToast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
