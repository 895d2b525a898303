/*
 * A preview screen for visitors who have not registered. It shows fixed sample amounts and sends
 * each product entry to a dialog that asks the visitor to register. initView finds the views,
 * registers this activity as their click listener and sets the sample texts. It runs in onCreate
 * and again in every onStart. onClick finishes the screen for the back view; every other
 * registered id opens the same dialog. The dialog's register button starts StartActivity and
 * closes this screen and MainDownloadActivity.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.appv03.utils.AlertDialogUtil;
import com.example.appv03.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;

public class FlowFinanceLookActivity extends Activity implements OnClickListener {
	private TextView tv_flow_cash;
	private TextView tv_used;
	private TextView tv_flow_ljq;
	private LinearLayout ivBack;
	private LinearLayout ll_flow_fin_pocket;
	private LinearLayout tv_flow_apply;
	private RelativeLayout flow_finance;
	private RelativeLayout flow_credit_point;
	private RelativeLayout flow_credit_grade;
	private LinearLayout ll_flow_insurance;
	private LinearLayout ll_flow_gy_one;
	private LinearLayout ll_flow_gy;
	private SharedPreferences preferences;
	private boolean isOk1 = false;
	private boolean isOk2 = false;
	private Bundle bundle;
	private DisplayMetrics displayMetrics;
	private int widthPixels;
	private int n;
	private LinearLayout.LayoutParams layoutParams;
	private SPUtil sp;
	private TextView tvWithdraw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flow_finance);
		sp = SPUtil.getInstance(getApplicationContext());
		initView();
		initdata();

	}

	private void initdata() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The views and sample amounts are set up again each time the activity becomes visible;
		// initdata has an empty body, so only initView has an effect.
		initView();
		initdata();
	}

	private void initView() {
		// 设置可用，和累计收益
		tv_flow_ljq = (TextView) findViewById(R.id.tv_flow_ljq);
		tv_flow_cash = (TextView) findViewById(R.id.tv_flow_cash);
		tv_used = (TextView) findViewById(R.id.tv_used);
		// 后退
		ivBack = (LinearLayout) findViewById(R.id.iv_flow_financial_back);
		ivBack.setOnClickListener(this);
		//流金袋
		ll_flow_fin_pocket = (LinearLayout) findViewById(R.id.ll_flow_fin_pocket);
		ll_flow_fin_pocket.setOnClickListener(this);
		
		//流金险
		ll_flow_insurance = (LinearLayout) findViewById(R.id.ll_flow_insurance);
		ll_flow_insurance.setOnClickListener(this);
		//流金友
		ll_flow_gy = (LinearLayout) findViewById(R.id.ll_flow_gy);
		ll_flow_gy.setOnClickListener(this);
		//闪金贷
		//立即申请
		tv_flow_apply = (LinearLayout) findViewById(R.id.tv_flow_apply);
		tv_flow_apply.setOnClickListener(this);
		/*
		 * 点击预览金融理财
		 */
		flow_finance = (RelativeLayout) findViewById(R.id.flow_finance);
		flow_finance.setOnClickListener(this);
		/*
		 * 点击预览信用积分
		 */
		flow_credit_point = (RelativeLayout) findViewById(R.id.flow_credit_point);
		flow_credit_point.setOnClickListener(this);
		/*
		 * 点击预览信用等级
		 */
		flow_credit_grade = (RelativeLayout) findViewById(R.id.flow_credit_grade);
		flow_credit_grade.setOnClickListener(this);

		// These amounts are hard-coded sample values; nothing here reads them from the server or
		// from preferences.
		tv_flow_cash.setText("20.00");
		tv_flow_ljq.setText("40.00");

	}

	@Override
	public void onClick(View v) {

		// Only the back id finishes the screen directly. The seven entry ids below share one body
		// by falling through, so a new case inserted among them joins the dialog unless it ends
		// with its own break.
		switch (v.getId()) {
		// 点击返回
		case R.id.iv_flow_financial_back:
			this.finish();
			break;
			// 点击流金袋
		case R.id.ll_flow_fin_pocket:
			// 点击闪金贷立即申请
		case R.id.tv_flow_apply:
			// 点击预览金融理财
		case R.id.flow_finance:
			// 点击预览信用积分
		case R.id.flow_credit_point:
			// 点击预览信用等级
		case R.id.flow_credit_grade:
			//点击流金险
		case R.id.ll_flow_insurance:
			//点击流金友
		case R.id.ll_flow_gy:
				new AlertDialogUtil(FlowFinanceLookActivity.this).builder()
				.setTitle("温馨提示").setMsg("注册之后\n可以了解详细内容哦！")
				.setPositiveButton("再逛逛",new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).setNegativeButton("去注册", new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent2 = new Intent(FlowFinanceLookActivity.this, StartActivity.class);
						// StartActivity gets fromsetDownload=true; what that flag changes is
						// decided inside StartActivity.
						intent2.putExtra("fromsetDownload", true);
						startActivity(intent2);
						FlowFinanceLookActivity.this.finish();
						// Also finishes the MainDownloadActivity kept in its static instance
						// field, so going back from StartActivity does not reach this screen or
						// that one.
						MainDownloadActivity.instance.finish();
					}
				}).show();
			break;

		default:
			break;
		}
		
	}

	 public void onResume() {
	 super.onResume();
	 // Paired with MobclickAgent.onPause below so the analytics library can record time spent on
	 // this screen.
	 MobclickAgent.onResume(this);
	 }
	
	 public void onPause() {
	 super.onPause();
	 MobclickAgent.onPause(this);
	 }
}
