/*
 * A menu screen with a back button and two rows; each row opens its own activity,
 * IdentityValidationActivity or AuthenticationActivity, while this screen stays on the stack
 * beneath it. All clicks share one onClick switch by view id, and Umeng analytics gets resume and
 * pause.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码：知道原密码时验证原密码后设置新密码；忘记原密码时用姓名、身份证号和银行卡验证
 */
public class ResetPasswordActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_password);
		findViewById(R.id.iv_about_back).setOnClickListener(this);
		findViewById(R.id.rl_reset_pwd).setOnClickListener(this);
		findViewById(R.id.rl_reset_repwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_about_back:
			finish();
			break;
		// Started without finish(), so back from the opened screen returns here.
		case R.id.rl_reset_pwd:
			startActivity(new Intent(this, IdentityValidationActivity.class));
			break;
		case R.id.rl_reset_repwd:
			startActivity(new Intent(this, AuthenticationActivity.class));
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
