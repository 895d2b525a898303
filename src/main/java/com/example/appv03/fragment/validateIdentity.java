/*
 * Host activity that passes the name and card extras from its launching intent to a new
 * AuthenticationPersonFragment placed in fl_replace_view. It reports resume and pause to the
 * analytics agent.
 */
package com.example.appv03.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.example.appv03.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 身份验证：姓名、身份证号和所选银行卡，交给 AuthenticationPersonFragment 核对
 */
public class validateIdentity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_authentication);
		AuthenticationPersonFragment fragment = new AuthenticationPersonFragment();
		Bundle bundle = new Bundle();
		bundle.putString("name", getIntent().getStringExtra("name"));
		bundle.putString("card", getIntent().getStringExtra("card"));
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_view, fragment).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This call pairs with the one in onPause so the analytics session covers the time on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
