/*
 * Shows the donation agreement layout without a title bar. The back control only finishes the
 * activity, and resume and pause are reported to MobclickAgent.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

/**
 * 爱心捐赠协议
 */
public class DonationAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_donation_agreement);
		// The back view is looked up inline because nothing else in the activity needs it.
		findViewById(R.id.iv_agreement_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
