/*
 * Loads the user's flowTicket balance from getSummarizing and shows it. The button checks a typed
 * whole amount against that balance and opens GoldenYiCaiOneActivity with it as "voucheramount".
 * flowTicket stays 0 until the request succeeds, so every amount is rejected as over the balance
 * until then.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.bean.GoldenTicketBean;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * 流金券：显示可用的流金券，输入要使用的金额后进入流金溢财投资
 */
public class GoldenTicketTempActivity extends Activity implements View.OnClickListener {
	private TextView golden_tv;
	private EditText golden_edt_ticketnum;
	/**
	 * Voucher balance from the server, compared against the typed amount in onClick.
	 */
	private double flowTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_golden_ticket_temp);
		golden_tv = (TextView) findViewById(R.id.golden_tv);
		golden_edt_ticketnum = (EditText) findViewById(R.id.golden_edt_ticketnum);
		findViewById(R.id.iv_golden_back).setOnClickListener(this);
		findViewById(R.id.golden_bt).setOnClickListener(this);
		String url = PropUtil.getProperty("getSummarizing") + "?method=getSummarizing&userId="
				+ SPUtil.getInstance(this).read("USERID", "000000");
		new HttpUtils(3000).send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", responseInfo.result);
				GoldenTicketBean bean = new Gson().fromJson(responseInfo.result, GoldenTicketBean.class);
				// A response without data leaves the balance at its previous value.
				if (bean.data != null) {
					flowTicket = bean.data.flowTicket;
					golden_tv.setText(String.format("%.2f", flowTicket));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败" + msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_golden_back:
			finish();
			break;
		case R.id.golden_bt:
			String text = golden_edt_ticketnum.getText().toString().trim();
			// Only 1 to 9 digits are accepted, so Integer.parseInt cannot overflow, since
			// 999999999 is below Integer.MAX_VALUE. For example, "50" gives 50, while "50.5", "-5"
			// or ten digits give 0.
			int amount = text.matches("\\d{1,9}") ? Integer.parseInt(text) : 0;
			if (amount <= 0) {
				Toast.makeText(this, "请输入使用的流金券金额", Toast.LENGTH_SHORT).show();
			} else if (amount > flowTicket) {
				Toast.makeText(this, "流金券余额不足", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, GoldenYiCaiOneActivity.class);
				// Passed as an int extra.
				intent.putExtra("voucheramount", amount);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
