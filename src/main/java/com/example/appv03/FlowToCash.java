/*
 * Places a DailyListFragment into fl_replace_daily_list on creation and reports resume and pause
 * to MobclickAgent. The fragment handles everything shown in this screen.
 */
package com.example.appv03;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.example.appv03.fragment.DailyListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 每日表格：列表和十个表格在同一页面中切换
 */
public class FlowToCash extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_daily_list);
		// replace ensures that the container holds only this fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_daily_list, new DailyListFragment()).commit();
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
