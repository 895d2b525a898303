/*
 * First step of a sign-up flow. The text typed into ed_register_phone is passed on when
 * AddBankcardActivity is opened, and the back area closes this screen without passing anything.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public class BasicInformationActivity extends Activity {
	private Button btn_bi_next;
	private LinearLayout iv_basic_back;
	private EditText ed_register_phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, because window features can't
		// be changed once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_information);
		btn_bi_next = (Button) findViewById(R.id.btn_bi_next);
		iv_basic_back = (LinearLayout) findViewById(R.id.iv_basic_back);
		ed_register_phone = (EditText) findViewById(R.id.ed_register_phone);
		btn_bi_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), AddBankcardActivity.class);
				// The field's text is sent under the "name" extra key; an empty field passes an
				// empty string.
				intent.putExtra("name", ed_register_phone.getText().toString());
				startActivity(intent);
			}
		});
		iv_basic_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 finish();
				
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session calls, matching those in the other activities.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}
}
