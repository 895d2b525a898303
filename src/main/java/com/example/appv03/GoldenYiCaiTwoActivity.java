/*
 * Middle screen of the flow: it offers three option rows, each of which opens
 * GoldenYiCaiThreeActivity with the same voucheramount this screen received, while the back image
 * closes it.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public class GoldenYiCaiTwoActivity extends Activity implements
		OnClickListener {

	private LinearLayout ll_two_xj;
	private ImageView iv_golden_back;
	private LinearLayout ll_two_xj1;
	private LinearLayout ll_two_xj2;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_golden_yi_cai_two);

		ll_two_xj = (LinearLayout) findViewById(R.id.ll_two_xj);
		ll_two_xj.setOnClickListener(this);
		
		ll_two_xj1 = (LinearLayout) findViewById(R.id.ll_two_xj1);
		ll_two_xj1.setOnClickListener(this);
		
		ll_two_xj2 = (LinearLayout) findViewById(R.id.ll_two_xj2);
		ll_two_xj2.setOnClickListener(this);
		
		iv_golden_back = (ImageView) findViewById(R.id.iv_golden_back);
		iv_golden_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.iv_golden_back:
			finish();
			break;
		case R.id.ll_two_xj:
			Intent intent = new Intent(this, GoldenYiCaiThreeActivity.class);
			// Each of the three rows forwards voucheramount unchanged, including the -1 default
			// when none was passed, so all of them lead to the same next-screen state.
			intent.putExtra("voucheramount", getIntent().getIntExtra("voucheramount", -1));
			startActivity(intent);
			break;
		case R.id.ll_two_xj1:
			Intent intent1 = new Intent(this, GoldenYiCaiThreeActivity.class);
			intent1.putExtra("voucheramount", getIntent().getIntExtra("voucheramount", -1));
			startActivity(intent1);
			break;
		case R.id.ll_two_xj2:
			Intent intent2 = new Intent(this, GoldenYiCaiThreeActivity.class);
			intent2.putExtra("voucheramount", getIntent().getIntExtra("voucheramount", -1));
			startActivity(intent2);
			break;
		default:
			break;
		}

	}
	/**
	 * onResume and onPause report this screen to MobclickAgent so the analytics session brackets
	 * its time in the foreground.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
