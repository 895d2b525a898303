/*
 * Places a JoinPage1Fragment in fl_replace_joinmorshare on creation, without a back stack entry,
 * so the back key leaves the activity instead of removing the fragment. Resume and pause are
 * reported to MobclickAgent.
 */
package com.example.appv03;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.example.appv03.fragment.JoinPage1Fragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 加入流量共享：个人信息表单，成功后显示加入成功页面
 */
public class JoinActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_join_morshare);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_joinmorshare, new JoinPage1Fragment())
				.commit();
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
