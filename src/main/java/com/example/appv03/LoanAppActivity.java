/*
 * Shows the whole-loan app detail layout and closes itself when the back area is tapped.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 整单借款APP详情页
 */
public class LoanAppActivity extends Activity {
	private LinearLayout loan_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_loan_app);
		// Must run after setContentView, since findViewById needs the inflated layout.
		init();
	}
	//控件初始化
	private void init(){
		loan_back = (LinearLayout) findViewById(R.id.loan_back);
		loan_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				LoanAppActivity.this.finish();
			}
		});
	}
}
