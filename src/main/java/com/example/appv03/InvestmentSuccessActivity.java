/*
 * Shows the success page after a recharge or a withdrawal. The title and message are chosen by
 * which intent extra carries its marker value. Both the finish button and the back area open
 * FlowFinanceActivity and close this page. Resume and pause are reported to the Umeng analytics
 * agent.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/** 
 * @fileName: InvestmentSuccessActivity.java 
 *
 * @description: 充值提现成功页面
 *
 */
public class InvestmentSuccessActivity extends Activity {
	private TextView tv_ind_success_back;  //完成按钮
	private LinearLayout iv_back_info_suc;		//返回按钮
	private TextView iv_title_withdraw;   //充值提现标题
	private TextView tv_inv_tv1;		  //第一个textview信息 充值提现成功
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_investment_success);

		iv_title_withdraw = (TextView) findViewById(R.id.iv_title_withdraw);
		tv_inv_tv1 = (TextView) findViewById(R.id.tv_inv_tv1);

		Intent intent = getIntent();
		// Each extra counts only when its value equals its own key string; a missing extra is
		// null, and equals(null) is false.
		final String withdrawal = intent.getStringExtra("BankCardWithdrawalActivity");
		final String recharge = intent.getStringExtra("AccounFundingActivity");
		
		if("AccounFundingActivity".equals(recharge)){
			tv_inv_tv1.setText("充值成功\n" + "请继续进行别的操作");
			iv_title_withdraw.setText("充值");
		}

		// Checked after the recharge case, so if both markers are present the withdrawal text and
		// title win.
		if ("BankCardWithdrawalActivity".equals(withdrawal)) {
			tv_inv_tv1.setText("提现成功\n" + "半小时之后到账");
			iv_title_withdraw.setText("提现");
		}

		tv_ind_success_back = (TextView) findViewById(R.id.tv_ind_success_back);
		iv_back_info_suc = (LinearLayout) findViewById(R.id.iv_back_info_suc);
		tv_ind_success_back.setOnClickListener(new View.OnClickListener() {	//完成按钮点击事件
			@Override
			public void onClick(View v) {
				Intent nt = new Intent(getApplicationContext(),FlowFinanceActivity.class);
				startActivity(nt);
				finish();
			}
		});

		iv_back_info_suc.setOnClickListener(new View.OnClickListener() {	//返回按钮点击事件
			
			@Override
			public void onClick(View v) {
				InvestmentSuccessActivity.this.finish();
				// finish() only schedules closing, so calling it before startActivity still
				// launches FlowFinanceActivity, as in the finish button.
				Intent nt = new Intent(getApplicationContext(),FlowFinanceActivity.class);
				startActivity(nt);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng pairs each onResume with the following onPause to time page sessions, so both
		// calls are needed.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
