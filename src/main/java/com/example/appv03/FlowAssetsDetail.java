/*
 * Lets the user buy more shares with cash. Two GET requests at startup load the net worth and the
 * user's cash balance into fields. A watcher recomputes the estimated shares as the amount
 * changes, and the complete button checks the amount against cash before posting
 * investGoldBabyExt. Until the responses arrive, netWorth and cash stay 0, so the share field
 * stays empty and any positive amount fails the balance check.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.bean.GoldenTicketBean;
import com.example.appv03.bean.NewWorthBean;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 追加购买流金宝：按最新净值用现金买入份额
 */
public class FlowAssetsDetail extends Activity implements View.OnClickListener {
	private TextView tv_golden_net;
	private TextView tv_golden_money;
	private EditText et_golden_money;
	private EditText et_golden_share;
	private String userId;
	/**
	 * Taken from the first entry of the net worth list. It stays 0 until the list is loaded.
	 */
	private double netWorth;
	/**
	 * Cash balance from getSummarizing. onClick rejects any amount above it.
	 */
	private double cash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_golden_detail);
		userId = SPUtil.getInstance(this).read("USERID", "000000");
		tv_golden_net = (TextView) findViewById(R.id.tv_golden_net);
		tv_golden_money = (TextView) findViewById(R.id.tv_golden_money);
		et_golden_money = (EditText) findViewById(R.id.et_golden_money);
		et_golden_share = (EditText) findViewById(R.id.et_golden_share);
		findViewById(R.id.iv_golden_back).setOnClickListener(this);
		findViewById(R.id.btn_complete).setOnClickListener(this);
		// 份额 = 金额 / 净值
		et_golden_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				double money = money();
				// For example, an amount of 100 with a netWorth of 1.25 shows "80.00". The field
				// is cleared when either value is not positive.
				et_golden_share.setText(netWorth > 0 && money > 0 ? String.format("%.2f", money / netWorth) : "");
			}
		});

		get(PropUtil.getProperty("getNetWorthList") + "?method=getNetWorthList", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				NewWorthBean bean = new Gson().fromJson(responseInfo.result, NewWorthBean.class);
				// Only a non-empty list updates netWorth; otherwise it keeps its previous value.
				if (bean.data != null && !bean.data.isEmpty()) {
					netWorth = bean.data.get(0).netWorth;
					tv_golden_net.setText(String.valueOf(netWorth));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败" + msg);
			}
		});
		get(PropUtil.getProperty("getSummarizing") + "?method=getSummarizing&userId=" + userId,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						GoldenTicketBean bean = new Gson().fromJson(responseInfo.result, GoldenTicketBean.class);
						if (bean.data != null) {
							cash = bean.data.cash;
							tv_golden_money.setText(String.format("%.2f", cash));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("TAG", "请求失败" + msg);
					}
				});
	}

	/**
	 * Accepts only digits with an optional decimal fraction. "12.5" gives 12.5, while "-3", ".5",
	 * "1e3" or empty text give 0, which callers treat as no amount entered.
	 */
	private double money() {
		String text = et_golden_money.getText().toString().trim();
		return text.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(text) : 0;
	}

	/**
	 * GET helper with a 3000 ms timeout, shared by both startup requests.
	 */
	private void get(String url, RequestCallBack<String> callBack) {
		new HttpUtils(3000).send(HttpRequest.HttpMethod.GET, url, callBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_golden_back:
			finish();
			break;
		case R.id.btn_complete:
			double money = money();
			if (money <= 0) {
				Toast.makeText(this, "请输入购买金额", Toast.LENGTH_SHORT).show();
			} else if (money > cash) {
				Toast.makeText(this, "现金余额不足", Toast.LENGTH_SHORT).show();
			} else {
				// money is appended as a double, so 100 is sent as "100.0". extSubjectId is fixed
				// at 1 and flowTicket at 0.
				String url = PropUtil.getProperty("investGoldBabyExt") + "?method=investGoldBabyExt&userId=" + userId
						+ "&extSubjectId=1&money=" + money + "&flowTicket=0";
				new HttpUtils(3000).send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObj = new JSONObject(responseInfo.result);
							// Code "1" confirms the purchase and closes the screen. Any other code
							// shows the server's msg. A malformed body is only printed.
							if ("1".equals(jsonObj.getString("code"))) {
								Toast.makeText(FlowAssetsDetail.this, "购买成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(FlowAssetsDetail.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(FlowAssetsDetail.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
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
