/*
 * Runs a screen for donating an amount from the user's account balance. onCreate calls init (binds
 * the header views and requests donation totals through Volley), then initData (default amount
 * 20), then initView (starts the balance request, binds the amount choices and wires the donate
 * button). The chosen amount lives in donateCount, where 20 and 50 stand for the fixed tiles and 0
 * means a typed amount. A confirmed donation builds url1, finishes the screen and POSTs it. A
 * success reply opens GreenflowFinancialActivity with money and typeFlag.
 */
package com.example.appv03;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.bean.DonatedListBean;
import com.example.appv03.bean.GoldenTicketBean;
import com.example.appv03.bean.PublicBean;
import com.example.appv03.popwin.PublicWelfarePopWin;
import com.example.appv03.utils.AlertDialogUtil;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.ToastUtils;
import com.example.appv03.utils.TwoDecimalPlaces;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

/**
 * 金穗公益捐赠界面
 */
public class GoldenWelfareActivity extends Activity implements OnClickListener, OnCheckedChangeListener {
	private LinearLayout iv_leftback, ll_welfare_qd, ll_welfare_qd1;
	private Button btDonate;

	private RelativeLayout rlDonate20, rlDonate50, rlDonateOther;

	private EditText etDonateCount;
	/**
	 * donateCount holds the selected tile amount, or 0 for the typed option. allCash is the
	 * balance from the getSummarizing reply and stays 0 until that reply arrives.
	 */
	private double donateCount, allCash;
	private View view;
	private PublicWelfarePopWin donateWindow;
	private TextView tv_pop_agr, tv_golden_donatedMoney, tv_golden_donatedTimes, golden_welfare;
	private View view_blank;
	private AlertDialog showGoldenDialog;
	private TextView tv_dialog_money, tv_dialog_text, tv_dialog_redemption, tv_dialog_ok, tv_dialog_cancel;
	private CheckBox cbItem;
	private Activity context;
	private View parentView;
	/**
	 * money and typeFlag are set only when an amount passes the balance check. getDataFromNet2's
	 * success callback reads them as intent extras.
	 */
	private String money;
	private String typeFlag;

	private int flag;
	/**
	 * Built by the donate button and read later by the confirm handlers that call getDataFromNet2.
	 */
	String url1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_golden_welfare);

		// Assigned before init and initView because initView, selectDonateCount and the network
		// callbacks read this field.
		context = GoldenWelfareActivity.this;
		init();
		initData();
		initView();
	}

	/**
	 * 全角转半角的方法
	 */
	public String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	private void initData() {
		// Until a tile is tapped, the donate button uses 20.
		donateCount = 20;
	}

	private void initView() {
		String intro = "用户用手机创造流量的同时，也消耗了一定的电能，我们主张绿色流量的概念是希望用户通过流量便利生活的同时能够为力所能及的环保作出努力，节约流量就是节约能源，树立绿色流量的理念。对已经使用的流量通过参与森林碳汇项目给予补偿。";
		// The user id comes from SPUtil and is an empty string if none is stored. The reply fills
		// allCash asynchronously.
		String url = PropUtil.getProperty("getSummarizing") + "?method=liujinsuo.getSummarizing&userId=" + SPUtil.getInstance(context).read("USERID", "");
		Log.e("TAG", "url" + url);
		getDataFromNetallCash(url);
		tv_pop_agr = (TextView) findViewById(R.id.tv_pop_agr);
		rlDonate20 = (RelativeLayout) findViewById(R.id.rl_donate_20);
		rlDonate50 = (RelativeLayout) findViewById(R.id.rl_donate_50);
		rlDonateOther = (RelativeLayout) findViewById(R.id.rl_donate_other);
		btDonate = (Button) findViewById(R.id.bt_donate_now);
		cbItem = (CheckBox) findViewById(R.id.cb_item);
		etDonateCount = (EditText) findViewById(R.id.et_donate_count);
		golden_welfare = (TextView) findViewById(R.id.golden_welfare);

		golden_welfare.setText(ToDBC(intro));

		etDonateCount.setOnClickListener(this);
		// The field starts unfocusable, so a tap only fires onClick. selectDonateCount then makes
		// it focusable and opens the keyboard.
		etDonateCount.setFocusable(false);
		etDonateCount.setFocusableInTouchMode(false);
		rlDonate20.setOnClickListener(this);
		rlDonate50.setOnClickListener(this);
		rlDonateOther.setOnClickListener(this);
		cbItem.setOnCheckedChangeListener(this);
		// 小数过滤方法
		TwoDecimalPlaces.setPricePoint(etDonateCount);

		tv_pop_agr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoldenWelfareActivity.this.context, DonationAgreementActivity.class);
				GoldenWelfareActivity.this.context.startActivity(intent);
			}
		});

		btDonate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// donateCount 0 marks the "other" option, whose typed amount is read on every tap.
				double amount = donateCount;
				// The amount and balance checks run only with the agreement box ticked. Otherwise
				// control falls through to the reminder toast below.
				if (cbItem.isChecked()) {
					if (donateCount == 0) {
						// Empty text and the literal spellings 0, 0.0 and 0.00 are refused before
						// Double.valueOf parses the typed value.
						if (etDonateCount.getText().toString().equals("") || etDonateCount.getText().toString().equals("0") || etDonateCount.getText().toString().equals("0.0")
								|| etDonateCount.getText().toString().equals("0.00")) {

							Toast.makeText(GoldenWelfareActivity.this.context, "金额不能为零", Toast.LENGTH_SHORT).show();
							return;
						}
						amount = Double.valueOf(etDonateCount.getText().toString());
					}

					Log.e("TAG", "allCash" + allCash);
					Log.e("TAG", "donateCount" + amount);
					// Example: with allCash 35, 50 is refused and 20 goes on. Before the balance
					// reply arrives allCash is 0, so every positive amount is refused.
					if (allCash < amount) {
						Log.e("TAG", "捐的钱不能大于账户余额");
						Toast.makeText(GoldenWelfareActivity.this.context, "捐的钱不能大于账户余额", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// String.valueOf turns 20 into "20.0", and that text goes both into the
						// query and into the intent extra.
						money = String.valueOf(amount);
						// The subject id is always 1, and the describe value is placed in the
						// query as written.
						url1 = PropUtil.getProperty("donate") + "?method=liujinsuo.donate&userId=" + SPUtil.getInstance(context).read("USERID", "") + "&donateSubjectId=" + 1 + "&describe=绿色公益&money="
								+ money;
						typeFlag = "lsgy";
					}

				}
				// Reaching here with the box ticked means the checks above passed, so url1 and
				// money hold this tap's values.
				if (cbItem.isChecked()) {
					new AlertDialogUtil(GoldenWelfareActivity.this).builder().setTitle("温馨提示").setMsg("确认捐赠" + amount + "元").setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The screen finishes before the POST is sent. The success callback
							// still starts the next activity from this context.
							finish();
							getDataFromNet2(url1);
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
				} else {
					ToastUtils.showToast(GoldenWelfareActivity.this, "请同意并接受爱心捐赠协议");
				}

			}
		});
	}

	/**
	 * The OK button POSTs url1, finishes the screen and dismisses the dialog. Cancel only
	 * dismisses it.
	 */
	private void showCustomMessage(String pTitle, String pMsg) {
		final Dialog lDialog = new Dialog(GoldenWelfareActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);

		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("确认");

		((Button) lDialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});

		((Button) lDialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataFromNet2(url1);
				finish();
				lDialog.dismiss();
			}
		});

		lDialog.show();
	}

	/**
	 * The OK and cancel views send their taps to this activity's onClick, where no case matches.
	 * selectDonateCount then only resets the three tiles to their unselected backgrounds.
	 */
	private void showDialog() {
		View view = View.inflate(this, R.layout.dialog_flow_campbel, null);
		tv_dialog_money = (TextView) view.findViewById(R.id.tv_dialog_money);
		tv_dialog_redemption = (TextView) view.findViewById(R.id.tv_dialog_redemption);
		tv_dialog_text = (TextView) view.findViewById(R.id.tv_dialog_text);
		tv_dialog_ok = (TextView) view.findViewById(R.id.tv_dialog_ok);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);

		tv_dialog_ok.setOnClickListener(this);
		tv_dialog_cancel.setOnClickListener(this);

		tv_dialog_money.setText(String.valueOf(donateCount));
		tv_dialog_redemption.setText("确认捐赠");
		tv_dialog_text.setText("元");

		showGoldenDialog = new AlertDialog.Builder(this).create();
		showGoldenDialog.setView(view, 0, 0, 0, 0);
		showGoldenDialog.show();
	}

	private void init() {
		// The inflated popwin_withdraw view is handed to PublicWelfarePopWin along with the value
		// 1.
		view = View.inflate(getApplicationContext(), R.layout.popwin_withdraw, null);

		ll_welfare_qd = (LinearLayout) findViewById(R.id.ll_welfare_qd);
		ll_welfare_qd.setOnClickListener(this);

		ll_welfare_qd1 = (LinearLayout) findViewById(R.id.ll_welfare_qd1);

		tv_golden_donatedMoney = (TextView) findViewById(R.id.tv_golden_donatedMoney);
		tv_golden_donatedTimes = (TextView) findViewById(R.id.tv_golden_donatedTimes);
		view_blank = findViewById(R.id.view_blank);

		iv_leftback = (LinearLayout) findViewById(R.id.iv_leftback);
		iv_leftback.setOnClickListener(this);

		donateWindow = new PublicWelfarePopWin(this, view, 1);

		String url = PropUtil.getProperty("getDonateSubjectList") + "?method=liujinsuo.getDonateSubjectList";
		Log.e("TAG", "url" + url);
		getDataFromNet(url);
	}

	/**
	 * A Volley GET parses the reply into DonatedListBean and shows the donated money and count of
	 * the first data entry. An empty list or malformed JSON throws inside the callback. Request
	 * errors are only logged.
	 */
	private void getDataFromNet(String url) {
		// volley请求网络过程：
		// 1.创建一个请求队列
		RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
		// 2.创建一个请求对象，传入请求路径url
		StringRequest stringRequest = new StringRequest(url, new Listener<String>() {
			// 成功
			@Override
			public void onResponse(String response) {
				Log.e("TAG", "成功 -> " + response);

				Gson gson = new Gson();
				DonatedListBean bean = gson.fromJson(response, DonatedListBean.class);
				double donatedMoney = bean.data.get(0).donatedMoney;
				int donatedTimes = bean.data.get(0).donatedTimes;

				tv_golden_donatedMoney.setText(String.valueOf(donatedMoney));
				tv_golden_donatedTimes.setText(String.valueOf(donatedTimes));
			}
		}, new Response.ErrorListener() {
			// 出错之后的回调方法
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "失败 ->" + error.getMessage());
			}
		});

		// 3.将请求add到请求队列
		requestQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		// Every click except the collapse row passes through selectDonateCount first, so the back
		// button also resets the tile backgrounds before finishing.
		if (v.getId() != R.id.ll_welfare_qd) {
			selectDonateCount(v);
		}
		switch (v.getId()) {
		case R.id.iv_leftback:
			finish();
			break;
		case R.id.ll_welfare_qd:
			// Swaps the collapsed row for the expanded one and hides the blank spacer.
			ll_welfare_qd.setVisibility(View.GONE);
			ll_welfare_qd1.setVisibility(View.VISIBLE);
			view_blank.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 绿色公益checkbox监控方法
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the look of the button changes. It stays clickable, and its click handler enforces
		// the agreement.
		if (isChecked) {
			btDonate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rec_pink_withdraw));
		} else {
			btDonate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rec_gray_withdraw));
		}
	}

	/**
	 * 选择捐赠额度
	 */
	private void selectDonateCount(View v) {
		// Three independent checks give the tapped choice the selected background and the rest the
		// normal one. Tapping rl_donate_50 sets 20 and other to normal, 50 to selected, and
		// donateCount to 50.
		if (v.getId() == R.id.rl_donate_20) {
			rlDonate20.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.withdraw_bts_select));
			donateCount = 20;
		} else {
			rlDonate20.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.withdraw_bts_nor));
		}
		if (v.getId() == R.id.rl_donate_50) {
			rlDonate50.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.withdraw_bts_select));
			donateCount = 50;
		} else {
			rlDonate50.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.withdraw_bts_nor));
		}
		// Choosing "other" (tile or field) enables focus, shows the keyboard and sets donateCount
		// to 0. The donate button then reads the typed text instead.
		if (v.getId() == R.id.et_donate_count || v.getId() == R.id.rl_donate_other) {
			etDonateCount.setFocusable(true);
			etDonateCount.setFocusableInTouchMode(true);
			etDonateCount.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) etDonateCount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(etDonateCount, 0);
			rlDonateOther.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.withdraw_btl_select));
			donateCount = 0;
		} else {
			rlDonateOther.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.withdraw_btl_nor));
		}
	}

	/**
	 * Sends a POST with the parameters in the query string. Reply code "1" opens the next screen
	 * with money and typeFlag, any other code shows the reply's msg in a toast, and failures are
	 * only logged.
	 */
	private void getDataFromNet2(String url) {
		// 使用xutils中的httpUtils
		HttpUtils httpUtils = new HttpUtils();
		// 2.调用发送请求的方法
		httpUtils.send(HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", responseInfo.result);
				Gson gson = new Gson();
				PublicBean bean = gson.fromJson(responseInfo.result, PublicBean.class);
				Log.e("TAG", "22222" + bean.toString());
				if ("1".equals(bean.code)) {
					// 跳转到绿色流量页面
					Intent intent = new Intent(context, GreenflowFinancialActivity.class);
					intent.putExtra("money", money);
					intent.putExtra("typeFlag", typeFlag);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败" + msg);
			}
		});
	}

	/**
	 * A GET reply sets allCash from data.cash. On failure allCash keeps its previous value, which
	 * is 0 on first load.
	 */
	private void getDataFromNetallCash(String url) {
		// 使用xutils中的httpUtils
		HttpUtils httpUtils = new HttpUtils();
		// 2.调用发送请求的方法
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", responseInfo.result);
				Gson gson = new Gson();
				GoldenTicketBean bean = gson.fromJson(responseInfo.result, GoldenTicketBean.class);
				allCash = bean.data.cash;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败" + msg);
			}
		});
	}

	/**
	 * Reports the resume and pause of this screen to Umeng analytics.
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
