/*
 * Settings screen with a back button, a row that opens ResetPasswordActivity, and a logout button.
 * Logout restarts StartActivity in a fresh task with the "fromset" extra set to true and then
 * closes this screen.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

/**
 * 设置：修改密码、退出登录
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.iv_about_back).setOnClickListener(this);
		findViewById(R.id.rl_setting_pwd).setOnClickListener(this);
		findViewById(R.id.btn_outlogin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_about_back:
			finish();
			break;
		case R.id.rl_setting_pwd:
			startActivity(new Intent(this, ResetPasswordActivity.class));
			break;
		case R.id.btn_outlogin:
			// 新的任务栈中打开启动页面，由它清空账号并显示登录界面
			Intent intent = new Intent(this, StartActivity.class);
			intent.putExtra("fromset", true);
			// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK;
			// together they discard every activity already in the task, so back cannot return to
			// the screens left behind.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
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
