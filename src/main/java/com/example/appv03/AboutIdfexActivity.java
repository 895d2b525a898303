/*
 * Shows a static "about" screen as an expandable list of title and content pairs. initData reads
 * three pairs from string resources and wraps them in an AboutAdapter, which onCreate then
 * attaches to the list. The back bar closes the Activity, and onResume and onPause report the
 * screen to the analytics agent.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.example.appv03.adapter.AboutAdapter;
import com.example.appv03.bean.AboutBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AboutIdfexActivity extends Activity {

	private ExpandableListView elvAbout;
	private LinearLayout iv_back_about_idfex;
	// 数据源
	private ArrayList<AboutBean> datas;
	// 适配
	private AboutAdapter adapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutidfex);
		// initData must run before setAdapter below, because it is the only place that creates the
		// adapter; reversing the order would attach a null adapter.
		initData();
		elvAbout = (ExpandableListView) findViewById(R.id.elv_about);
		// 将自带的向下的箭头隐藏
		elvAbout.setGroupIndicator(null);
		elvAbout.setAdapter(adapter);

		iv_back_about_idfex = (LinearLayout) findViewById(R.id.iv_back_about_idfex);
		iv_back_about_idfex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将当前Activity结束掉
				finish();
			}
		});

	}

	private void initData() {
		// 添加数据,添加三条
		datas = new ArrayList<AboutBean>();
		// i runs 1 to 3, so the resource names looked up are about_title_1..about_title_3 and
		// about_contents_1..about_contents_3; a name with no matching string gives identifier 0
		// and getString then throws Resources.NotFoundException.
		for (int i = 1; i < 4; i++) {
			AboutBean bean = new AboutBean();
			bean.setTitle(this.getResources().getString(
					this.getResources().getIdentifier("about_title_" + i,
							"string", this.getPackageName())));
			bean.setContent(this.getResources().getString(
					this.getResources().getIdentifier("about_contents_" + i,
							"string", this.getPackageName())));
			datas.add(bean);
		}
		adapter = new AboutAdapter(this.getApplicationContext(), datas);

	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics agent can time how long the
		// page is visible.
		MobclickAgent.onResume(this);       //统计时长
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
