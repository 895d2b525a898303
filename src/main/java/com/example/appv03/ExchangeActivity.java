/*
 * Hosts three chat tabs over one fragment container, with a row, a title and an underline view for
 * each tab. Clicking a row shows only that tab's underline, colors its title and replaces the
 * contents of fl_chat with a new instance of that tab's fragment. initFirst opens the first tab on
 * creation with the same steps, except that it leaves the title colors unchanged.
 */
package com.example.appv03;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class ExchangeActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout iv_about_back;
	private LinearLayout ll_ceo;
	private LinearLayout ll_manager;
	private LinearLayout ll_service;
	private FragmentManager manager;
	private TextView tv_ceo;
	private TextView tv_manager;
	private TextView tv_service;
	private View v_ceo;
	private View v_manager;
	private View v_sevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exchange);

		manager = this.getSupportFragmentManager();
		initView();
		initFirst();
	}

	private void initFirst() {
		setViewVisible(View.VISIBLE, View.GONE, View.GONE);
		ChatWithCEO chatWithCeo = new ChatWithCEO();
		// replace removes whatever fragment fl_chat holds, so only one chat fragment is attached
		// at a time; commit takes effect asynchronously.
		manager.beginTransaction().replace(R.id.fl_chat, chatWithCeo).commit();
	}

	private void initView() {
		ll_ceo = (LinearLayout) findViewById(R.id.ll_ceo);
		ll_manager = (LinearLayout) findViewById(R.id.ll_manager);
		ll_service = (LinearLayout) findViewById(R.id.ll_service);
		ll_ceo.setOnClickListener(this);
		ll_manager.setOnClickListener(this);
		ll_service.setOnClickListener(this);

		iv_about_back = (LinearLayout) findViewById(R.id.iv_about_back);
		iv_about_back.setOnClickListener(this);

		tv_ceo = (TextView) findViewById(R.id.tv_ceo);
		tv_manager = (TextView) findViewById(R.id.tv_manager);
		tv_service = (TextView) findViewById(R.id.tv_service);

		v_ceo = findViewById(R.id.v_ceo);
		v_manager = findViewById(R.id.v_manager);
		v_sevice = findViewById(R.id.v_sevice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_about_back:

			finish();
			break;
		case R.id.ll_ceo:
			setViewVisible(View.VISIBLE, View.GONE, View.GONE);
			// The selected tab's title gets 0xFFFE5C83 and the other two get 0xFF878787. The
			// arguments go in ceo, manager, service order, the same as setViewVisible.
			setRadioTextColor(0xFFFE5C83, 0xFF878787, 0xFF878787);
			ChatWithCEO chatWithCeo = new ChatWithCEO();
			// Clicking the tab that is already selected still builds a fresh fragment and replaces
			// the old one, so the chat view's state is not kept.
			manager.beginTransaction().replace(R.id.fl_chat, chatWithCeo)
					.commit();
			break;
		case R.id.ll_manager:
			setViewVisible(View.GONE, View.VISIBLE, View.GONE);
			setRadioTextColor(0xFF878787,0xFFFE5C83 ,0xFF878787);
			ChatWithTeam chatWithTeam = new ChatWithTeam();
			manager.beginTransaction().replace(R.id.fl_chat, chatWithTeam)
					.commit();
			break;
		case R.id.ll_service:
			setViewVisible(View.GONE, View.GONE, View.VISIBLE);
			setRadioTextColor(0xFF878787, 0xFF878787, 0xFFFE5C83);
			ChatWithGroup chatWithGroup = new ChatWithGroup();
			manager.beginTransaction().replace(R.id.fl_chat, chatWithGroup)
					.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Takes View visibility constants in ceo, manager, service order; callers pass VISIBLE for
	 * exactly one of them to mark the current tab.
	 */
	public void setViewVisible(int visible_ceo, int visible_manager,
			int visible_service) {
		v_ceo.setVisibility(visible_ceo);
		v_manager.setVisibility(visible_manager);
		v_sevice.setVisibility(visible_service);
	}

	public void setRadioTextColor(int color1_ceo, int color1_manager,
			int color1_service) {
		tv_ceo.setTextColor(color1_ceo);
		tv_manager.setTextColor(color1_manager);
		tv_service.setTextColor(color1_service);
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
