/*
 * Screen with a fixed layout whose back bar closes it.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public class EncyclopediaTempActivity extends Activity {

	private LinearLayout left_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_encyclopedia_temp);
		left_back = (LinearLayout) findViewById(R.id.iv_flow_financial_back);
		left_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
