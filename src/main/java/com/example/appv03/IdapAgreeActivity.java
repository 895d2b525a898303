/*
 * Shows an IdapAgreeFragment and adds that transaction to the back stack. A back-stack listener
 * finishes the activity when the count drops to zero, so popping the fragment closes the screen
 * instead of leaving an empty container. The listener is registered before the commit, so it sees
 * every later change.
 */
package com.example.appv03;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.example.appv03.fragment.IdapAgreeFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议：显示 IdapAgreeFragment，协议页面返回后关闭
 */
public class IdapAgreeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement);
		final FragmentManager manager = getSupportFragmentManager();
		manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Zero entries means the agreement fragment has been popped, whether by the back
				// key or by the fragment itself.
				if (manager.getBackStackEntryCount() == 0) {
					finish();
				}
			}
		});
		// addToBackStack(null) is what lets the first fragment be popped and trigger the listener
		// above.
		manager.beginTransaction().replace(R.id.fl_idap_replace_view, new IdapAgreeFragment())
				.addToBackStack(null).commit();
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
