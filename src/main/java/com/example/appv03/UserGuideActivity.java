/*
 * Hosts GuideFragment in the fl_start_replace container of an untitled window and reports resume
 * and pause to Umeng analytics; all guide content lives in the fragment.
 */
package com.example.appv03;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.example.appv03.fragment.GuideFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户指南
 */
public class UserGuideActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_guide);
		// The container exists only after setContentView, so the fragment transaction must follow
		// it.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_start_replace, new GuideFragment()).commit();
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
