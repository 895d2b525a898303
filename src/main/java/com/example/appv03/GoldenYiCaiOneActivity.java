/*
 * First step of a three-screen flow: it shows an intro page and, when the complete button is
 * tapped, opens GoldenYiCaiTwoActivity and passes along the voucheramount integer it received. The
 * back image just closes this screen.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

public class GoldenYiCaiOneActivity extends Activity implements OnClickListener{

	private ImageView iv_golden_back;
	private Button btn_one_complete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_golden_yi_cai_one);
		
		iv_golden_back = (ImageView) findViewById(R.id.iv_golden_back);
		iv_golden_back.setOnClickListener(this);
		
		btn_one_complete = (Button) findViewById(R.id.btn_one_complete);
		btn_one_complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.iv_golden_back:
				finish();
				break;
			case R.id.btn_one_complete:
				Intent intent = new Intent(this, GoldenYiCaiTwoActivity.class);
				// getIntExtra yields -1 when the launcher supplied no voucheramount, and that -1
				// is forwarded unchanged, so the later screens see the same sentinel.
				Log.e("TAG", "voucheramount--"+getIntent().getIntExtra("voucheramount", -1));
				intent.putExtra("voucheramount",getIntent().getIntExtra("voucheramount", -1));
				startActivity(intent);
				break;

			default:
				break;
		}

	}
	/**
	 * The paired MobclickAgent calls in onResume and onPause let the analytics library time how
	 * long this screen stays in the foreground.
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
