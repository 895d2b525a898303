/*
 * Shows an insurance success page with the policy number from the "tkPolicyno" extra, and a back
 * area that closes the page.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InsureSuccessActivity extends Activity{

	private LinearLayout ll_back;
	private TextView tv_tkpolicyno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insure_success);
		ll_back  = (LinearLayout) findViewById(R.id.ll_back);
		tv_tkpolicyno  = (TextView) findViewById(R.id.tv_tkpolicyno);
		// If the extra is absent, getStringExtra returns null and the TextView shows empty text.
		tv_tkpolicyno.setText(getIntent().getStringExtra("tkPolicyno"));
		ll_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				InsureSuccessActivity.this.finish();
			}
		});
	}

}
