/*
 * Shows the user's wallet balance and starts recharge or withdrawal flows that depend on whether
 * the user has a bank card on file. When the view is created, a Volley request fetches the account
 * summary and stores the balance in cash, which later gates withdrawal. The recharge and withdraw
 * buttons each query the bank card list with xUtils HttpUtils. With no cards they open an add-card
 * activity; with cards they replace the fl_replace_pocket container with a ChoiceCardFragment
 * whose "key" argument names the flow. Withdrawal also requires the balance to be above 2 before
 * the card choice is shown.
 */
package com.example.appv03.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.AddBankcardActivity;
import com.example.appv03.AddBankcardRechargeActivity;
import com.example.appv03.R;
import com.example.appv03.bean.BankCardListBean;
import com.example.appv03.bean.GoldenTicketBean;
import com.example.appv03.utils.AlertDialogUtil;
import com.example.appv03.utils.NetWorkUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class PocketFragment extends Fragment implements View.OnClickListener {
	private View view;
	private LinearLayout ivBack;
	private Button btRecharge;// 充值/补充
	private Button btWithdraw;// 提现
	private TextView tv_flow_cash;
	/**
	 * Balance parsed by processData; it stays 0.0 until the summary response arrives, so a
	 * withdrawal tapped before then is treated as an insufficient balance.
	 */
	private double cash;// 账户余额
	
	/** dialog **/
	private AlertDialog showDialog;
	private TextView tv_dialog_text;
	private TextView tv_dialog_confim;
	/**
	 * Bank card list request shared by the recharge button and showDialogPro; it is built once,
	 * when the fragment object is created, and reads the stored USERID with "000000" as the
	 * default.
	 */
	private String url = PropUtil.getProperty("getBankCardList")
			+ "?method=wangming.getBankCardList&userId="
			+ SPUtil.getInstance(getActivity()).read("USERID", "000000");
	/**
	 * Shared client used for both bank card list requests; getCardList creates its own instance
	 * instead.
	 */
	HttpUtils httpUtils = new HttpUtils();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_pocket, null);
		initView();
		return view;
	}
	
	private void initView() {
		ivBack = (LinearLayout) view.findViewById(R.id.iv_back_pocket);
		ivBack.setOnClickListener(this);
		btRecharge = (Button) view.findViewById(R.id.bt_pocket_recharge);
		btRecharge.setOnClickListener(this);
		btWithdraw = (Button) view.findViewById(R.id.bt_pocket_withdraw);
		btWithdraw.setOnClickListener(this);

		tv_flow_cash = (TextView) view.findViewById(R.id.tv_flow_cash);

		// Summary request for the current user; its response supplies the balance shown in
		// tv_flow_cash.
		String url = PropUtil.getProperty("getSummarizing")
				+ "?method=wangming.getSummarizing&userId="
				+ SPUtil.getInstance(getActivity()).read("USERID", "000000");
		Log.e("TAG", "url" + url);
		getDataFromNet(url);
	}

	private void getDataFromNet(String url) {
		// A new Volley queue is created on every call; Volley delivers the listener on the main
		// thread, so processData can update the TextView directly.
		RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("TAG", "成功 -> " + response);
						processData(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "失败 ->" + error.getMessage());
					}
				});
		requestQueue.add(stringRequest);
	}

	protected void processData(String json) {
		Gson gson = new Gson();
		GoldenTicketBean bean = gson.fromJson(json, GoldenTicketBean.class);
		// Only a non-null bean is used; the balance is shown with two decimals, so a cash of 12.5
		// displays as "12.50".
		if (bean != null) {
			cash = bean.data.cash;
			// 余额
			tv_flow_cash.setText(String.format("%.2f", cash));
		}
	}

	// 弹出窗口
	private void showDialog() {
		// Inflates dialog_recandwit and shows it with no padding; confirming moves on to the card
		// check only when cash is above 2, and the dialog is dismissed either way.
		View view = View.inflate(getActivity(), R.layout.dialog_recandwit,
				null);
		tv_dialog_text = (TextView) view.findViewById(R.id.tv_dialog_text);
		tv_dialog_confim = (TextView) view.findViewById(R.id.tv_dialog_confim);

		tv_dialog_confim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cash > 2) {
					showDialogPro();
				}
				showDialog.dismiss();
			}
		});
		showDialog = new AlertDialog.Builder(getActivity()).create();
		showDialog.setView(view, 0, 0, 0, 0);
		showDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_pocket:// 返回
			getActivity().finish();
			break;
		case R.id.bt_pocket_recharge:// 补充、充值
				// Recharge does not check the balance: a missing or empty card list leads to
				// AddBankcardRechargeActivity, otherwise ChoiceCardFragment opens with key
				// "recharge".
				httpUtils.send(HttpRequest.HttpMethod.GET, url,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Log.e("TAG", responseInfo.result);
								Gson gson = new Gson();
								BankCardListBean bean = gson.fromJson(
										responseInfo.result,
										BankCardListBean.class);
								if (bean.data == null || bean.data.size() == 0) {// 没有卡去增加银行卡
									Intent intent = new Intent(getActivity(),
											AddBankcardRechargeActivity.class);
									getActivity().startActivity(intent);
								} else {
									// 有卡去充值页面
									Bundle bundle = new Bundle();
									bundle.putString("key", "recharge");
									ChoiceCardFragment choiceCardFragment = new ChoiceCardFragment();
									choiceCardFragment.setArguments(bundle);
									
									// Added to the back stack so that pressing back returns from
									// the card choice to this wallet screen.
									getActivity().getSupportFragmentManager()
											.beginTransaction()
											.replace(R.id.fl_replace_pocket,
													choiceCardFragment)
											.addToBackStack(null).commit();
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Failures are only logged; the screen stays unchanged.
								Log.e("TAG", "请求失败" + msg);
							}
						});
			break;
		case R.id.bt_pocket_withdraw:// 提现
				// Checks connectivity first, so the user gets a toast instead of a request that
				// can only fail.
				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					// 获取银行卡列表
					String url = PropUtil.getProperty("getBankCardList")
							+ "?method=getBankCardList&userId="
							+ SPUtil.getInstance(getActivity()).read("USERID",
									"000000");
					
					getCardList(url);
				} else {
					Toast.makeText(getActivity(), "请开启网络", Toast.LENGTH_SHORT)
							.show();
				}
			break;
		default:
			break;
		}
	}

	// 去判断是否有卡
	private void getCardList(String url) {
		// First step of withdrawal. With cards on file, a balance of 2 or less (for example 2.00)
		// only shows a notice whose button handlers do nothing, while 2.01 moves on to
		// showDialogPro. With no cards, it opens AddBankcardActivity.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", "333333333333333333333" + responseInfo.result);
				Gson gson = new Gson();
				BankCardListBean bean = gson.fromJson(responseInfo.result,
						BankCardListBean.class);

				// 没有卡去添加银行卡
				if (bean.data != null && bean.data.size() > 0) {
					if (cash <= 2) {
						
						new AlertDialogUtil(getActivity())
						.builder()
						.setTitle("温馨提示")
						.setMsg("提现手续费为2元/次,你的\n账户余额不足以提现")
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
						})
						.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
						}).show();
						
					} else {
						showDialogPro();
					}

				} else {
					Intent intent = new Intent(getActivity(),
							AddBankcardActivity.class);
					startActivity(intent);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败" + msg);
			}
		});
	}
	
	/**
	 * Requests the card list again through the shared url. If cards exist, it opens
	 * ChoiceCardFragment with key "withdraw"; a missing or empty list falls back to
	 * AddBankcardActivity.
	 */
	private void showDialogPro(){
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Log.e("TAG", responseInfo.result);
						Gson gson = new Gson();
						BankCardListBean bean = gson.fromJson(
								responseInfo.result,
								BankCardListBean.class);
						if (bean.data == null || bean.data.size() == 0) {// 没有卡去增加银行卡 
							Intent intent = new Intent(getActivity(),
									AddBankcardActivity.class);
							startActivity(intent);
						} else {
							// 有卡去提现页面
							Bundle bundle = new Bundle();
							bundle.putString("key", "withdraw");
							ChoiceCardFragment choiceCardFragment = new ChoiceCardFragment();
							choiceCardFragment.setArguments(bundle);
							getActivity().getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.fl_replace_pocket,
											choiceCardFragment)
									.addToBackStack(null).commit();
						}

					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						Log.e("TAG", "请求失败" + msg);
					}
				});
	}

	/**
	 * Builds a translucent dialog with no title bar from r_okcanceldialogview, filled with the
	 * given title and message; OK continues to withdrawal only when cash is above 2, and both
	 * buttons dismiss the dialog.
	 */
	private void showCustomMessage(String pTitle, String pMsg) {
		final Dialog lDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		TextView title = (TextView) lDialog.findViewById(R.id.dialog_title);
		title.setText(pTitle);
		TextView lMsg = (TextView) lDialog.findViewById(R.id.dialog_message);
		lMsg.setText(pMsg);
		Button ok = (Button) lDialog.findViewById(R.id.ok);
		ok.setText("确认");
		Button cancel = (Button) lDialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!(cash <= 2)) {
					// 去提现页面
					showDialogPro();
				}
				lDialog.dismiss();
			}
		});
		lDialog.show();
	}
}
