/*
 * Asset exchange screen with an auto-rolling image banner on top and rows that open the exchange
 * chat, share and more-share screens. The banner starts rolling in initView and stops in
 * onDestroy, so those two calls stay paired. Back closes the screen.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.appv03.customview.TopViewPager;
import com.umeng.analytics.MobclickAgent;

/**
 * 资产-资产厘兑
 * 
 */
public class FlowAssetBrown extends Activity implements View.OnClickListener {
	private Activity context;
	private LinearLayout iv_about_back;
	private TextView tv_exchanges;
	private LinearLayout ll_chat;
	private LinearLayout ll_share;
	private LinearLayout ll_moreshare;
	private TopViewPager topViewPager;
	/**
	 * Three drawables listed twice over; the count given to setPointNum below is 3, the number of
	 * distinct images.
	 */
	private int[] img_vpid = {R.drawable.online_shopping_hand, R.drawable.lantern,R.drawable.taikang,
			R.drawable.online_shopping_hand, R.drawable.lantern,R.drawable.taikang };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is just this activity, kept for building intents.
		this.context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_assetbrown);
		initView();
		setListener();
	}

	private void initView() {
		iv_about_back = (LinearLayout) findViewById(R.id.iv_about_back);
		ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_moreshare = (LinearLayout) findViewById(R.id.ll_moreshare);
		tv_exchanges = (TextView) findViewById(R.id.tv_exchanges);
		topViewPager = (TopViewPager) findViewById(R.id.viewpager);
		topViewPager.setImages(img_vpid);
		topViewPager.setPointNum(3);
		topViewPager.startRoll();
	}

	private void setListener() {
		iv_about_back.setOnClickListener(this);
		ll_chat.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_moreshare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_about_back:
			finish();
			break;

		case R.id.ll_chat:
			Intent intent1 = new Intent(context, ExchangeActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_share:
			Intent shareIntent = new Intent(this, ShareActivity.class);
			startActivity(shareIntent);
			break;
		case R.id.ll_moreshare:
			Intent moreShareIntent = new Intent(this, MoreShareActivity.class);
			startActivity(moreShareIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page's resume and pause to the Umeng analytics agent, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner roll started in initView.
		topViewPager.stopRoll();
	}
}
