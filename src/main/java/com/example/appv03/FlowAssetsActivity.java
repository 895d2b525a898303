/*
 * Asset summary screen. It shows five amounts handed over by the starting intent: cash total and
 * remainder, flow ticket total and remainder, and donations. It links to detail screens for cash,
 * flow tickets and donations. Each amount arrives as a string extra, is passed through
 * NumUtils.string2Double for display and is drawn in the typeface from TextType. Nothing is
 * reloaded here, so the values stay as passed until the screen is opened again.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.appv03.utils.NumUtils;
import com.example.appv03.utils.TextType;
import com.umeng.analytics.MobclickAgent;

/**
 * 资产页面：现金、流量券与捐赠
 * 
 */
public class FlowAssetsActivity extends Activity implements View.OnClickListener {

	private LinearLayout ll_assets_xj, ll_flowTicket, ll_flowDonate, goback;
	private TextView tv_sumCash,tv_remainCash,tv_sumFlowTicket,tv_remainflowTicket,tv_donate;
	private Typeface typeface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flow_assets);

		// Extra keys must match the sender exactly, including the lower-case f in
		// remainflowTicket; any key that was not sent reads as null.
		Intent intent = getIntent();
		String sumCash = intent.getStringExtra("sumCash");
		String remainCash = intent.getStringExtra("remainCash");
		String sumFlowTicket = intent.getStringExtra("sumFlowTicket");
		String remainflowTicket = intent.getStringExtra("remainflowTicket");
		String donate = intent.getStringExtra("donate");
		
		// One Typeface is loaded once and shared by all five amount views.
		typeface = TextType.getTypeface(this);
		
		 tv_sumCash = (TextView) findViewById(R.id.sumCash);
		 tv_remainCash = (TextView) findViewById(R.id.remainCash);
		 
		 tv_sumFlowTicket = (TextView) findViewById(R.id.sumFlowTicket);
		 tv_remainflowTicket = (TextView) findViewById(R.id.remainflowTicket);
		 tv_donate = (TextView) findViewById(R.id.donate);
		 tv_sumCash.setTypeface(typeface);
		 tv_remainCash.setTypeface(typeface);
		 tv_sumFlowTicket.setTypeface(typeface);
		 tv_remainflowTicket.setTypeface(typeface);
		 tv_donate.setTypeface(typeface);
		 
		 // Each raw string is passed through string2Double before display, so the screen shows
		 // that method's output rather than the extra as sent.
		 tv_sumCash.setText(NumUtils.string2Double(sumCash));
		 tv_remainCash.setText(NumUtils.string2Double(remainCash));
		 tv_sumFlowTicket.setText(NumUtils.string2Double(sumFlowTicket));
		 tv_remainflowTicket.setText(NumUtils.string2Double(remainflowTicket));
		 tv_donate.setText(NumUtils.string2Double(donate));
		
		ll_assets_xj = (LinearLayout) findViewById(R.id.ll_assets_xj);
		ll_assets_xj.setOnClickListener(this);

		ll_flowTicket = (LinearLayout) findViewById(R.id.ll_flowTicket);
		ll_flowTicket.setOnClickListener(this);

		ll_flowDonate = (LinearLayout) findViewById(R.id.ll_flowDonate);
		ll_flowDonate.setOnClickListener(this);
		
		goback = (LinearLayout) findViewById(R.id.goback);
		goback.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each row starts its detail screen with no extras, and this screen stays below it on the
		// back stack.
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.ll_assets_xj://现金
			Intent intent = new Intent(this,CashDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_flowTicket:
			Intent flowTicketIntent = new Intent(this,FlowTicketActivity.class);
			startActivity(flowTicketIntent);
			break;
		case R.id.ll_flowDonate://流量捐赠
			Intent flowDonateIntent = new Intent(this,FlowDonateActivity.class);
			startActivity(flowDonateIntent);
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
}
