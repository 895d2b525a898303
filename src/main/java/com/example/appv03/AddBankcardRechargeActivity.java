/*
 * Collects a user's real name, ID number, bank card number and an amount, then submits a signed
 * recharge request. Name and ID are prefilled from SPUtil under keys suffixed with the stored
 * USERID. Typing a 19-character card number triggers a signed Volley lookup that fills the bank
 * name and card type fields, and the filled bank name gates submission. onClick validates the
 * inputs, checks the bank and card type, then posts a signed URL via xUtils inside an AsyncTask
 * while a dialog with a 60-second countdown is shown. A response code of 1 opens
 * RechargeCodeActivity with the order number, bind id and amount.
 */
package com.example.appv03;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.bean.CodeBean;
import com.example.appv03.bean.QueryCardInfoBean;
import com.example.appv03.utils.AlertDialogUtil;
import com.example.appv03.utils.Hmac256;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.ToastUtils;
import com.example.appv03.utils.TwoDecimalPlaces;
import com.example.appv03.utils.WordProcessUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankcardRechargeActivity extends Activity implements OnClickListener {
	//获取实名认证名字
	private EditText name;//真实姓名
	private EditText idcardnumber;//身份证号
	private EditText cardnumber;//银行卡号
	private EditText et_bankname;//开户银行
	private EditText moneycount;//充值金额
	private EditText openingProvince;//开户省
	private EditText openingCity;//开户城市
	private Button btn_complete;//提交按钮
	private LinearLayout iv_leftback;//返回键
	/**
	 * Assigned only in onClick, just before they are URL-encoded into both the signed text and the
	 * request URL.
	 */
	String province; //省、地区
	String city; //市
	private Intent intent;
	private EditText et_card_type;
	private TextView tv_one;//第一行字
	/**
	 * Preference store that supplies USERID and the per-user USERNAME and IDCARD values.
	 */
	private SPUtil sp;
	/**
	 * Compared by exact string equality against the bank name that the card lookup writes into
	 * et_bankname, so the lookup's bank_name must match an entry character for character.
	 */
	private List<String> banks;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, since Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bankcard_recharge);
		tv_one = (TextView) findViewById(R.id.tv_one);
		sp = SPUtil.getInstance(this);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		iv_leftback = (LinearLayout) findViewById(R.id.iv_leftback);
		et_card_type = (EditText) findViewById(R.id.et_card_type);
		// Arrays.asList gives a fixed-size list; it is only queried with contains in onClick.
		banks = Arrays.asList(new String[]{"工商银行", "农业银行", "建设银行", "中国银行", "邮储银行", "中信银行"
				, "光大银行", "民生银行", "平安银行", "农业银行", "兴业银行"
				, "华夏银行", "浦发银行", "广发银行"});
		tv_one.setText(WordProcessUtils.ToDBC("       \t\t(1)充值和提现可以支持以下银行的借记卡：工商银行、农业银行、建设银行、中国银行、邮储银行、中信银行、光大银行、民生银行、平安银行、兴业银行、华夏银行、浦发银行、广发银行；\n" +
				"\t\t(2)您在提现时，将按照2元/笔收取提现费。"));
		//获取用户的实名认证名字
		name = (EditText) findViewById(R.id.name);
		// The key is USERNAME followed by the stored USERID, e.g. USERID 123 reads USERNAME123,
		// and with no USERID stored it is just USERNAME. A non-empty value is shown and made
		// non-focusable so it can't be edited.
		String realname = sp.read("USERNAME"+sp.read("USERID", ""), "");
		if (!"".equals(realname)) {
			name.setFocusable(false);
			name.setText(realname);
		}
		cardnumber = (EditText) findViewById(R.id.cardnumber);
		et_bankname = (EditText) findViewById(R.id.et_bankname);
		moneycount = (EditText) findViewById(R.id.moneycount);
		idcardnumber = (EditText) findViewById(R.id.idcardnumber);
		// Same per-user key pattern as the name but with the IDCARD prefix; a stored value is
		// shown and locked the same way.
		String idcard = sp.read("IDCARD"+sp.read("USERID", ""), "");
		if (!"".equals(idcard)) {
			idcardnumber.setFocusable(false);
			idcardnumber.setText(idcard);
		}
		iv_leftback.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
				
		// Runs on every edit, so each change that leaves the number at exactly 19 characters sends
		// a new lookup. Any other length clears bank name and card type, which then blocks
		// submission in onClick.
		cardnumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The lookup runs only when the text is exactly 19 characters long. Shorter or
				// longer numbers, such as a 16-digit card, leave the bank fields empty.
				if ((cardnumber != null && cardnumber.getText().toString().length() == 19)
						|| (cardnumber.getText().toString().length() == 19)) {
					//调用查询银行卡信息
					String cardNo = cardnumber.getText().toString();
					String key = PropUtil.getProperty("Hmac256key"); // 签名秘钥
					Hmac256 hmac = new Hmac256(key);
					// The signature covers only the method and cardNo parameters in this order.
					// The URL repeats them and appends the result as ciphertext, so the two
					// strings must change together.
					String ciphertext = hmac.signRequest("method=liujinsuo.queryCardInfo" + "&cardNo=" + cardNo);
					String url = PropUtil.getProperty("queryCardInfo") + "?method=liujinsuo.queryCardInfo&cardNo=" + cardNo
							 +"&ciphertext=" + ciphertext;
					getDataFromNet(url);
				} else {
					et_bankname.setText("");
					et_card_type.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		TwoDecimalPlaces.setPricePoint(moneycount);
	}
	
	/**
	 * Builds a new Volley queue on each call and POSTs the URL with its parameters in the query
	 * string. Volley delivers the response on the main thread, so the listener can write to the
	 * EditTexts directly.
	 */
	private void getDataFromNet(String url) {
		RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(Method.POST, url,  new Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				// Gson yields null for an empty response, which the null check skips. Codes other
				// than 1 and 2 leave the fields as they were.
				QueryCardInfoBean bean = gson.fromJson(response, QueryCardInfoBean.class);
				if (bean != null) {
					String code = bean.code;
					if ("1".equals(code)) {
						String bank_name = bean.data.bank_name;
						String bank_card_type = bean.data.bank_card_type;
						et_bankname.setText(bank_name);
						// bank_card_type 0 becomes the savings-card label, 1 the credit-card
						// label, anything else the unknown-card label. onClick rejects only the
						// credit-card label, so an unknown type can still proceed if its bank is
						// listed.
						if ("0".equals(bank_card_type)) {
							et_card_type.setText("储蓄卡");
						} else if ("1".equals(bank_card_type)) {
							et_card_type.setText("信用卡");
						} else {
							et_card_type.setText("未知卡");
						}
					} else if ("2".equals(code)) {//获取信息失败
						et_bankname.setText("");
						et_card_type.setText("");
						Toast.makeText(getApplicationContext(), "请输入真实的银行卡号", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// Request and response errors are only logged, and the bank fields keep whatever
				// they held before.
				Log.e("TAG", "失败 ->" + error.getMessage());
			}
		});
		requestQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftback://关闭
			finish();
			
			break;
		case R.id.btn_complete:
			// An empty bank name means no successful lookup has filled the field, so none of the
			// other inputs are checked.
			if ("".equals(et_bankname.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请填写真实的银行卡", Toast.LENGTH_SHORT).show();
			} else {
			
			String personName = name.getText().toString().trim();//持卡人姓名
			String cardNo = cardnumber.getText().toString().trim();//银行卡号
			String openAccountBank = et_bankname.getText().toString().trim();//开户银行
			// Branch, sub-branch, province and city are not entered by the user; fixed placeholder
			// words are sent for them.
			String branchBank = "分行";//开户分行
			String subBank = "支行";//开户支行
			String money = moneycount.getText().toString().trim();//充值金额
			province = "省";
			city = "市";
			String idCardNumber = idcardnumber.getText().toString().trim();
			//判断输入框内容是否为空
			if (TextUtils.isEmpty(personName)) {
				name.requestFocus();
				Toast.makeText(AddBankcardRechargeActivity.this, "持卡人不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(idCardNumber)) {
				idcardnumber.requestFocus();
				Toast.makeText(AddBankcardRechargeActivity.this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(cardNo)) {
				cardnumber.requestFocus();
				Toast.makeText(AddBankcardRechargeActivity.this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
				break;
			} 
			// Numbers of exactly 16 characters are refused with a not-supported toast.
			if (cardNo.length() == 16) {
				cardnumber.requestFocus();
				Toast.makeText(AddBankcardRechargeActivity.this, "暂不支持此卡", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(money)) {
				moneycount.requestFocus();
				Toast.makeText(AddBankcardRechargeActivity.this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
				break;
			} 
			// parseDouble throws NumberFormatException on text it can't parse. Amounts above 100
			// are refused: for example, 100 passes and 100.01 does not.
			if (Double.parseDouble(money) > 100) {
				moneycount.requestFocus();
				ToastUtils.showToast(AddBankcardRechargeActivity.this, "充值金额不得超过100元");
				break;
			} 
			if (TextUtils.isEmpty(province)){
				openingProvince.requestFocus();
				Toast.makeText(AddBankcardRechargeActivity.this, "开户省不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			
			 //判断集合中是否包含相应的银行
			if ( banks.contains(et_bankname.getText().toString())
					&& !("信用卡".equals(et_card_type.getText().toString()))) {
					// Falls back to 000000 when no USERID has been stored.
					String userId = sp.read("USERID", "000000");
					try {
						String key = PropUtil.getProperty("Hmac256key"); // 签名秘钥
						
						Hmac256 hmac = new Hmac256(key);
						// The signed text and the URL list the same parameters in the same order
						// with the same UTF-8 encoding, and money is appended unencoded in both. A
						// parameter added to one must be added to the other in the same position.
						String ciphertext = hmac.signRequest("method=liujinsuo.recharge"
								+ "&userId=" + userId + "&identity=" + idCardNumber
								+ "&bankCardNo=" + cardNo + "&ownerName="
								+ URLEncoder.encode(personName, "UTF-8") + "&openBank="
								+ URLEncoder.encode(openAccountBank,"UTF-8")
								+ "&branchBank="
								+ URLEncoder.encode(branchBank,"UTF-8")
								+ "&subBank="
								+ URLEncoder.encode(subBank,"UTF-8")
								+ "&openBankProvince="
								+ URLEncoder.encode(province,"UTF-8") + "&openBankCity="
								+ URLEncoder.encode(city,"UTF-8") + "&money="
								+ money);
					String url = PropUtil.getProperty("recharge") + "?method=liujinsuo.recharge"
								+"&userId=" + userId + "&identity=" + idCardNumber
								+"&bankCardNo=" + cardNo + "&ownerName="
								+URLEncoder.encode(personName, "UTF-8") + "&openBank=" 
								+ URLEncoder.encode(openAccountBank, "UTF-8") 
								+ "&branchBank="
								+ URLEncoder.encode(branchBank, "UTF-8")
								+ "&subBank="
								+ URLEncoder.encode(subBank, "UTF-8")
								+ "&openBankProvince="
								+ URLEncoder.encode(province, "UTF-8") 
								+ "&openBankCity="
								+ URLEncoder.encode(city, "UTF-8") 
								+"&money="
								+ money
								+ "&ciphertext=" + ciphertext;
					Log.e("TAG", "userId" + userId);
					Log.e("TAG", "openBank" + openAccountBank);
					Log.e("TAG", "branchBank" + branchBank);
					Log.e("TAG", "subBank" + subBank);
					Log.e("TAG", "openBankProvince" + province);
					Log.e("TAG", "openBankCity" + city);
					// onPreExecute opens the countdown dialog on the main thread. doInBackground
					// only calls getDataFromNetCash, and onPostExecute dismisses the dialog once
					// that call returns, without waiting for the xUtils callback.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() {
							showDialog();
						}
						@Override
						protected Void doInBackground(Void... params) {
							getDataFromNetCash(url);
							return null;
						}
						@Override
						protected void onPostExecute(Void result) {
							showDialog.dismiss();
						}
					}.execute();
					} catch (UnsupportedEncodingException e) {
						Log.e("TAG", "编码错误");
						e.printStackTrace();
					}
					
				} else {
					// Shown when the bank is not in the list or the card carries the credit-card
					// label. The button's own listener does nothing beyond returning.
					new AlertDialogUtil(this).builder().setTitle("温馨提示").setMsg("您好，充值和提现支持以下\n银行的借记卡：\n工商银行  农业银行\n建设银行  中国银行\n邮储银行  中信银行\n光大银行  民生银行\n平安银行  兴业银行\n华夏银行  浦发银行\n广发银行                 \n")
					.setNegativeButton("知道了",  new OnClickListener() {
						@Override
						public void onClick(View v) {
		                    return;
		                }}).show();
				}
			}
			break;
		}
	}
	
	/**
	 * Dialog, countdown view and timer are replaced on each showDialog call. TimeCount writes the
	 * remaining seconds into tv_time.
	 */
	private AlertDialog showDialog;
	private TextView tv_time;
	private TimeCount time;
	private void showDialog() {
		View view = View.inflate(this, R.layout.dialog_recharge_code, null);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		showDialog = new AlertDialog.Builder(this).create();
		showDialog.setView(view, 0, 0, 0, 0);//  视图四周不留边距
		showDialog.show();
		// Runs 60 * 1000 ms with 1000 ms ticks, so the text counts whole seconds down from about
		// 60 until onFinish hides it.
		time = new TimeCount(60 * 1000, 1000);
		time.start();
	}
	//网络请求用xutils 
		private void getDataFromNetCash(String url) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url,new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("TAG","responseInfo" +responseInfo.result);
							// 使用json去解析数据
							try {
								JSONObject jsonObj = new JSONObject(
										responseInfo.result);
								// getString throws JSONException when code is absent, which ends
								// in the parse-error toast.
								String code = jsonObj.getString("code");
								Log.e("TAG", responseInfo.result);
								if (code.equals("1")) {
									Gson gson = new Gson();
									CodeBean codebean = gson.fromJson(
											responseInfo.result, CodeBean.class);
									String info = codebean.code; // String 类型的字段
									String bindId = codebean.data.bind_id;
									String orderNo = codebean.data.order_no;
									// 如果为1就代表提交成功
									if ("1".equals(info)) {
										Intent intent = new Intent(getApplicationContext(), RechargeCodeActivity.class);
										intent.putExtra("orderNo", orderNo);
										intent.putExtra("bindId", bindId);
										intent.putExtra("money", moneycount.getText().toString().trim());
										startActivity(intent);
									} else {// 失败
										Toast.makeText(getApplicationContext(), codebean.msg,Toast.LENGTH_SHORT).show();
									}
								} else if (code.equals("2")) {
									Toast.makeText(AddBankcardRechargeActivity.this,
											jsonObj.getString("msg"),Toast.LENGTH_SHORT).show();
									
								} else {
									Toast.makeText(AddBankcardRechargeActivity.this,
											"提交失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e1) {
								// 解析错误
								Toast.makeText(AddBankcardRechargeActivity.this,
										"解析json错误",Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							// On transport failure the xUtils message is shown and logged; the
							// countdown dialog is not touched here.
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							Log.e("TAG", "请求失败"+msg);
						}
					});
		}
		
			//从网络请求
		public void getDataFromNet1(String path) {
			try {
				//使用url类
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				//设置参数
				conn.setRequestMethod("POST");//必须得是大写的
				conn.setReadTimeout(2000);
				//正式连接，200 表示成功
				int responseCode = conn.getResponseCode();
				if(responseCode==200){
					Log.e("TAG", "responseCode"+responseCode);
					//返回200 才能去到流里面去
					//获取流 用字节数组输出流
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					InputStream is = conn.getInputStream();
					byte[] bytes = new byte[1024*10];
					int len = -1;
					//循环读取
					
					while ((len=is.read(bytes))>0) {
						//写入本次读到的字节
						bos.write(bytes, 0, len);
					}
					//最终流是byte[] 转成String字符串
					String result = new String(bos.toByteArray(), "UTF-8");
					is.close();
					bos.close();
					conn.disconnect();
					Log.e("TAG", "result"+result);
						
					
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				Log.e("TAG", e.getMessage());
			} catch (ProtocolException e) {
				Log.e("TAG", e.getMessage());
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.e("TAG", e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("TAG", e.getMessage());
			}
	}
		
		/**
		 * Overload that sends RequestParams as the POST body through xUtils. Code 1 opens
		 * AddBankCardSuccessActivity, code 2 reports an account limit, and any other code shows a
		 * generic failure.
		 */
		private void getDataFromNet(final String url,RequestParams params) {
			//获取HttpUtils()对象
			HttpUtils httpUtils = new HttpUtils();
			//这里有回调函数 实例化自己写的RequestCallBack<String>
			//httpUtils.send(请求方式 ，请求路径，请求体参数 ，定义个匿名内部类的回调对象)
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				//失败 的方法
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(AddBankcardRechargeActivity.this, "连接服务器失败"+msg, Toast.LENGTH_SHORT).show();
				}
				//成功的方法 ，服务器返回的数据包含响应头 和响应体 都在这个responseInfo封装
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					//使用json去解析数据
					try {
						JSONObject jsonObj = new JSONObject(responseInfo.result);
						String code = jsonObj.getString("code");
						Log.e("TAG", responseInfo.result);
						if(code.equals("1")){
							//如果为1就代表提交成功
							//跳转到添加银行卡成功页面
							Intent intent = new Intent(AddBankcardRechargeActivity.this,AddBankCardSuccessActivity.class);
							startActivity(intent);
							
						}else if(code.equals("2")){
							//银行卡超限
							Toast.makeText(AddBankcardRechargeActivity.this, "银行账户超限!", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(AddBankcardRechargeActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						//解析错误
						Toast.makeText(AddBankcardRechargeActivity.this, "解析json错误", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}
		@Override
		public void onResume() {
			super.onResume();
			// MobclickAgent.onResume is paired with the onPause call below, so each visible period
			// of this activity is reported.
			MobclickAgent.onResume(this);
		}
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		/**
		 * Countdown bound to the current tv_time. Each tick shows whole seconds remaining, e.g.
		 * 45300 ms shows 45, and finishing hides the text rather than closing the dialog.
		 */
		class TimeCount extends CountDownTimer{
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				tv_time.setText(millisUntilFinished / 1000+"");
			}

			@Override
			public void onFinish() {
				tv_time.setVisibility(View.GONE);
			}
		}
}
