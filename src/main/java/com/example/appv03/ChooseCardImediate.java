/*
 * Hosts a ChoiceCardFragment in the pocket layout and passes "withdraw" under "key" so that the
 * fragment runs in withdrawal mode. The arguments must be set before the transaction commits.
 */
package com.example.appv03;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.example.appv03.fragment.ChoiceCardFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 提现选卡：选卡页面 ChoiceCardFragment 的提现模式
 */
public class ChooseCardImediate extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is called after super.onCreate but still before setContentView, which is the point
		// after which window features can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pocket);
		ChoiceCardFragment fragment = new ChoiceCardFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", "withdraw");
		fragment.setArguments(bundle);
		// replace leaves only this fragment in fl_replace_pocket.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_pocket, fragment).commit();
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
