/*
 * Confirmation page after a donation: it shows the donated amount passed in the money extra and
 * fetches the user's summary to display the total donated to two decimals. A typeFlag of "mxbk"
 * swaps the title and message text, and any other value keeps the layout's text. Both on-screen
 * back controls close the page and open FlowFinanceActivity, while the hardware Back key closes it
 * and opens MainActivity instead.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.appv03.bean.FlowBenefitBean;
import com.example.appv03.bean.GoldenTicketBean;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

//投资成功页
public class GreenflowFinancialActivity extends Activity implements OnClickListener {

	private TextView tv_greenflow_day;
	private TextView tv_ind_success_back;
	private LinearLayout iv_back_info_suc;
	private TextView tv_greenflow_count;
	private TextView iv_title_withdraw;
	private TextView tv_greenflow;
	private String money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_greenflow_financial);
		tv_greenflow_day = (TextView) findViewById(R.id.tv_greenflow_day);
		tv_ind_success_back = (TextView) findViewById(R.id.tv_ind_success_back);
		iv_back_info_suc = (LinearLayout) findViewById(R.id.iv_back_info_suc);
		tv_greenflow_count = (TextView) findViewById(R.id.tv_greenflow_count);
		iv_title_withdraw = (TextView) findViewById(R.id.iv_title_withdraw);
		tv_greenflow = (TextView) findViewById(R.id.tv_greenflow);
		tv_ind_success_back.setOnClickListener(this);
		iv_back_info_suc.setOnClickListener(this);
		
		// Calling equals on the literal means a missing typeFlag, which is null, simply skips the
		// branch.
		if ("mxbk".equals(getIntent().getStringExtra("typeFlag"))) {
			//梦享百科
			iv_title_withdraw.setText("梦享百科");
			tv_greenflow.setText("我们本着公开透明的原则，承诺善尽对每一份善款的管\n理职责，为中学生百科贡献力量。");
		}
		// money arrives as a String and is shown as given, with no formatting.
		money = getIntent().getStringExtra("money");
		tv_greenflow_day.setText(money);
		
		// Same summary endpoint as the voucher screen; a missing USERID leaves the userId value
		// empty.
		String url = PropUtil.getProperty("getSummarizing")
				 + "?method=liujinsuo.getSummarizing&userId="
				 + SPUtil.getInstance(getApplicationContext()).read("USERID","");
		getDataFromNetDonate(url);
	}
	
	private void getDataFromNetDonate(String url)
	{
		HttpUtils httpUtils =new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				Log.e("TAG", "getDataFromNetCash"+responseInfo.result);
				Gson gson = new Gson();
				GoldenTicketBean bean = gson.fromJson(responseInfo.result, GoldenTicketBean.class);
				double donate = bean.data.donate;
				// The page starts after the donation's reply, so the summary's donate already
				// holds this gift. It is shown to two decimals.
				tv_greenflow_count.setText(String.format("%.2f",donate));
			}

			@Override
			public void onFailure(HttpException error, String msg) 
			{
				Log.e("TAG", "请求失败"+msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The intent is built for any clicked id, but only the two back controls start it; calling
		// finish first does not cancel the start that follows.
		Intent intent = new Intent(getApplicationContext(),FlowFinanceActivity.class);
		switch (v.getId()) 
		{
			case R.id.iv_back_info_suc:
			case R.id.tv_ind_success_back:
				finish();
				startActivity(intent);
				break;
	
			default:
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for Back consumes the key, so the default handling is skipped and this
		// page instead runs finish and opens MainActivity.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;

	}

	/**
	 * Sends a GET, parses the reply as FlowBenefitBean and logs the money of the first entry in
	 * data; nothing on screen changes.
	 */
	private void getDataFromNet(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) 
			{
				Log.e("TAG", responseInfo.result);
				Gson gson =new Gson();
				FlowBenefitBean bean = gson.fromJson(responseInfo.result, FlowBenefitBean.class);
				Double money = bean.data.get(0).money;
				Log.e("TAG", money+"錢");
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败" + msg);
			}
		});
	}
	/**
	 * MobclickAgent lifecycle pair used for analytics session timing.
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
