/*
 * Hosts PocketFragment in the fl_replace_pocket container of an untitled window; the activity
 * keeps no state of its own and only reports resume and pause to Umeng analytics.
 */
package com.example.appv03;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.example.appv03.fragment.PocketFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 钱包：现金余额、充值、提现
 */
public class PocketActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pocket);
		// The container exists only after setContentView, so the fragment transaction must come
		// after it.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_pocket, new PocketFragment()).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
