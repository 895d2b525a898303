/*
 * Screen with a back button and a share button; the share button hands this activity to
 * PopShare.myShare, which does the sharing. Resume and pause are reported to Umeng analytics.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.appv03.utils.PopShare;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享：把应用分享给好友，分享成功后记入积分
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		findViewById(R.id.iv_about_back).setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_about_back:
			finish();
			break;
		case R.id.bt_share:
			// A new PopShare is created on each tap, so nothing is kept here between shares.
			new PopShare().myShare(this);
			break;
		default:
			break;
		}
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
