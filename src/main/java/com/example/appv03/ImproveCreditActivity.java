/*
 * Shows the credit-improvement screen, tinting its layout with a color passed by the caller. A tap
 * on the text opens CreditNumActivity, and a tap on the back image closes the screen.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提高信用
 */
public class ImproveCreditActivity extends Activity implements
		View.OnClickListener {
	private TextView improve_credit_tv;
	private ImageView imgBack;
	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improve_credit);
		Intent intent = getIntent();
		// When the caller sets no "color" extra, the background falls back to Color.BLUE.
		int color = intent.getIntExtra("color", Color.BLUE);
		ll = (LinearLayout) findViewById(R.id.imp_linearlyout);
		ll.setBackgroundColor(color);
		improve_credit_tv = (TextView) findViewById(R.id.improve_credit_tv);
		improve_credit_tv.setOnClickListener(this);
		imgBack = (ImageView) findViewById(R.id.img_improve_back);
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views other than the two registered ones match no case and are ignored.
		switch (v.getId()) {
			case R.id.improve_credit_tv:
				Intent intent = new Intent(ImproveCreditActivity.this,
						CreditNumActivity.class);
				startActivity(intent);
				break;
			case R.id.img_improve_back:
				finish();
				break;
		}
	}

}
