/*
 * Shows the success screen after a claim. When the "receivefree" extra is false or absent, the
 * default confirmation text is replaced with a fixed rail-travel message; the back row closes the
 * screen.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
 * 领取成功界面
 */
public class ReceiveSuccessActivity extends Activity {

	private TextView tv_confim;
	private LinearLayout ll_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_success);
		tv_confim = (TextView) findViewById(R.id.tv_confim);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// A missing extra defaults to false, which also selects the replacement text.
		boolean isReceivefree = getIntent().getBooleanExtra("receivefree", false);
		if(!isReceivefree){
			tv_confim.setText("50万铁路出行保障，说走就走！\n记得每次飞行前来登记火车信息，这是\n您最重要的保障依据。");
		}
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
