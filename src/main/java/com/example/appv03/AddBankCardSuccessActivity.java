/*
 * Hosts WithdrawSucFragment in fl_replace_view and passes it the Intent's "recharge" flag as an
 * argument, false when the extra is absent. Resume and pause are reported to the analytics agent.
 */
package com.example.appv03;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.example.appv03.fragment.WithdrawSucFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加银行卡成功页面
 */
public class AddBankCardSuccessActivity extends FragmentActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		FragmentManager fm = getSupportFragmentManager();
		boolean recharged = getIntent().getBooleanExtra("recharge", false);
		WithdrawSucFragment newFragment = new WithdrawSucFragment();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("recharge", recharged);
		newFragment.setArguments(mBundle);
		FragmentTransaction ft = fm.beginTransaction();
		// replace swaps out any fragment already in the container, so recreating the Activity adds
		// a fresh instance in place of stacking a second one.
		ft.replace(R.id.fl_replace_view, newFragment);
		ft.commit();

	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);       //统计时长
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
