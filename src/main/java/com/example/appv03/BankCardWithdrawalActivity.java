/*
 * Lets a user withdraw cash from their account balance to a bank card after an SMS code check.
 * onCreate shows the card named in the Intent, loads the available cash from the server into cash,
 * and registers an SMS receiver. tv_resend requests a code and starts the 60-second TimeCount,
 * which swaps the resend link for a countdown. The withdraw button first checks, through a serial
 * number stored per account, whether the previous withdrawal went through. toWithdraw then
 * validates the input and confirms the fee, and getDataFromNet posts the signed request and saves
 * the new trade number as the next serial to check.
 */
package com.example.appv03;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.BroadCast.SMSBroadcastReceiver;
import com.example.appv03.bean.GoldenTicketBean;
import com.example.appv03.bean.OrderTrackingBean;
import com.example.appv03.bean.PublicBean;
import com.example.appv03.bean.WithCardSuBean;
import com.example.appv03.utils.AlertDialogUtil;
import com.example.appv03.utils.Hmac256;
import com.example.appv03.utils.PhoneUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.ToastUtils;
import com.example.appv03.utils.TwoDecimalPlaces;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardWithdrawalActivity extends Activity implements OnClickListener{
	private EditText et_bank_out,et_bank_phone;
	public static EditText et_bank_sms;
	private Button btn_bankcard_out;
	private ImageView iv_choice_bank;
	private TextView tv_bank_cash,tv_bank_last_num,tv_bank_name,tv_time,tv_resend,tv_text;
	double countMoney;
	private LinearLayout iv_back;
	private SPUtil sp;
	/**
	 * Available balance filled by getDataFromNetCash; it stays 0 until that response arrives, so
	 * before then any positive amount fails the balance check in toWithdraw.
	 */
	private double cash;
	/**
	 * Countdown shared by the resend link and showDialog; showDialog replaces it and also repoints
	 * tv_time at the dialog's view, so later ticks update the dialog rather than the page.
	 */
	private TimeCount time;
	private String phoneNumber;
	/**
	 * Waiting dialog created by showDialog when a withdrawal starts; both callbacks in
	 * getDataFromNet dismiss it, so it must exist before that request returns.
	 */
	private AlertDialog showDialog;//dialog对象
	private BroadcastReceiver mSMSBroadcastReceiver;
	   private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bank_card_withdrawal);
		sp = SPUtil.getInstance(getApplicationContext());
		
		 /**IntentFilter过滤器会将与Action匹配的Intent传递给后面的BroadcastReceiver*/
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // Maximum priority so this receiver is offered ordered SMS broadcasts ahead of
        // lower-priority receivers.
        filter.setPriority(Integer.MAX_VALUE);

        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        registerReceiver(mSMSBroadcastReceiver, filter);
		
		et_bank_out= (EditText) findViewById(R.id.et_bank_out);
		et_bank_phone= (EditText) findViewById(R.id.et_bank_myphone);
		btn_bankcard_out= (Button) findViewById(R.id.btn_bankcard_out);
		btn_bankcard_out.setOnClickListener(this);
		tv_bank_cash= (TextView) findViewById(R.id.tv_bank_cash);
		iv_choice_bank= (ImageView) findViewById(R.id.iv_choice_bank);
		tv_bank_last_num= (TextView) findViewById(R.id.tv_bank_last_num);
		tv_bank_name= (TextView) findViewById(R.id.tv_bank_name);
		et_bank_sms= (EditText) findViewById(R.id.et_bank_sms);
		iv_back= (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_time= (TextView) findViewById(R.id.tv_time);
		tv_resend= (TextView) findViewById(R.id.tv_resend);
		tv_text= (TextView) findViewById(R.id.tv_text);
		tv_resend.setOnClickListener(this);
		Intent intent=getIntent();
		String bankname = intent.getStringExtra("bankname");
		String lastNum = intent.getStringExtra("lastNum");
		tv_bank_name.setText(bankname);
		tv_bank_last_num.setText(lastNum);
		// The "bankname" extra must be present, since equals is called on it; each known bank name
		// maps to its icon and any other name falls back to the app logo.
		if (bankname.equals("招商银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_zs);
		}else if (bankname.equals("交通银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_jt);
		}else if (bankname.equals("农业银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_ny);
		}else if (bankname.equals("光大银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_gd);
		}else if (bankname.equals("广发银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_gf);
		}else if (bankname.equals("工商银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_gs);
		}else if (bankname.equals("华夏银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_hx);
		}else if (bankname.equals("建设银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_js);
		}else if (bankname.equals("民生银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_ms);
		}else if (bankname.equals("浦发银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_pf);
		}else if (bankname.equals("兴业银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_xy);
		}else if (bankname.equals("邮储银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_yc);
		}else if (bankname.equals("中国银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_zg);
		}else if (bankname.equals("中信银行")) {
			iv_choice_bank.setImageResource(R.drawable.bank_zx);
		}else {
			iv_choice_bank.setImageResource(R.drawable.icon_mylogo);
		}
		TwoDecimalPlaces.setPricePoint(et_bank_out);
		// Total 60000 ms with a tick every 1000 ms, so onTick shows whole seconds counting down
		// from about 60.
		time=new TimeCount(60000, 1000);
		phoneNumber = PhoneUtils.getPhoneNumberWithoutCountryCode(getApplicationContext());
		// The phone field is prefilled with the stored ACCOUNT; tv_resend sends the code to
		// whatever the field holds at click time.
		String spPhone = SPUtil.getInstance(getApplicationContext()).read("ACCOUNT", "");
		et_bank_phone.setText(spPhone);
		// Balance query for the stored USERID; its response sets cash and tv_bank_cash.
		String url = PropUtil.getProperty("getSummarizing")+"?method=liujinsuo.getSummarizing&userId="+SPUtil.getInstance(getApplicationContext()).read("USERID", "");
		getDataFromNetCash(url);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_resend:
			sp.save("resms", "456");
			String codeurl=PropUtil.getProperty("getPhonePassword")+"?method=liujinsuo.getPhonePassword&phone="+et_bank_phone.getText().toString();
			Log.e("TAG", "短信"+codeurl);
			getDataFromNetCode(codeurl);
			// The resend link stays hidden until TimeCount.onFinish restores it, which blocks a
			// second request for 60 seconds.
			tv_resend.setVisibility(View.GONE);
			tv_text.setVisibility(View.VISIBLE);
			tv_time.setVisibility(View.VISIBLE);
			time.start();
			break;
		case R.id.btn_bankcard_out:
				String key="YOUR_HMAC_KEY";//密钥
				// The signed string lists method, userId and serialNumber in the same order the
				// URL repeats them, with ciphertext appended only to the URL. The serial key is
				// "SP_WITHDRAWSU" plus the account, so each account keeps its own last trade
				// number; for account A the key is SP_WITHDRAWSUA.
				String sign="method=liujinsuo.queryWithdrawBySerialNumber&userId="+SPUtil.getInstance(getApplicationContext()).read("USERID", "")+"&serialNumber="+sp.read("SP_WITHDRAWSU"+sp.read("ACCOUNT", ""), "");
				Hmac256 hmac=new Hmac256(key);
				String ciphertext = hmac.signRequest(sign);
				String queryUrl=PropUtil.getProperty("queryWithdrawBySerialNumber")+"?method=liujinsuo.queryWithdrawBySerialNumber&userId="+SPUtil.getInstance(getApplicationContext()).read("USERID", "000000")+"&serialNumber="+sp.read("SP_WITHDRAWSU"+sp.read("ACCOUNT", ""), "")+"&ciphertext="+ciphertext;
				Log.e("TAG", "queryUrl"+queryUrl);
				Log.e("TAG", "Constant.sp_Withdrawsu---"+sp.read("SP_WITHDRAWSU"+sp.read("ACCOUNT", ""), ""));
				// An empty serial means no withdrawal from this account has been saved here, so
				// the form goes straight to toWithdraw; otherwise the previous order's status is
				// queried first.
				if ("".equals(sp.read("SP_WITHDRAWSU"+sp.read("ACCOUNT", ""), ""))) {
					toWithdraw();
				}else {
					getQueryWithdrawBySerialNumber(queryUrl);
				}
			default:
			break;
		}
	}

	/**
	 * 弹出提示短信验证码dialog
	 */
	private void showDialog() {
		// Dialog with its own countdown view, shown while the withdrawal request runs.
		View view = View.inflate(this, R.layout.dialog_recharge_code, null);
		tv_time= (TextView) view.findViewById(R.id.tv_time);
		showDialog = new AlertDialog.Builder(this).create();
		showDialog.setView(view, 0, 0, 0, 0);
		showDialog.show();
		time=new TimeCount(60000, 1000);
		//开始计时
		time.start();
	}
	/**
	 * 判断上一次订单是否成功
	 * @param queryUrl
	 */
	   private void getQueryWithdrawBySerialNumber(String queryUrl) {
			// A new Volley queue is created on every call.
			RequestQueue requestQueue=Volley.newRequestQueue(getApplicationContext());
			StringRequest stringRequest=new StringRequest(Request.Method.GET,queryUrl,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								Log.e("TAG", "判断上一次订单号response"+response);
								Gson gson = new Gson();
								OrderTrackingBean bean = gson.fromJson(response, OrderTrackingBean.class);
								// The response must carry a data object, because descrb is read
								// from it directly.
								String descrb = bean.data.descrb;
							
								Log.e("TAG---", sp.read("ACCOUNT", "")+"代付");
								// Only a description equal to the account followed by the fixed
								// suffix lets a new withdrawal start. Two known failure texts get
								// friendlier toasts, and any other text is shown as is.
								if ((sp.read("ACCOUNT", "")+"代付").equals(descrb)) {
									toWithdraw();
								}else if ("帐户户名校验失败".equals(descrb)) {
									ToastUtils.showToast(BankCardWithdrawalActivity.this, "银行卡信息不正确");
								}else if ("错误码:[EABIS1449]|交易失败".equals(descrb)) {
									ToastUtils.showToast(BankCardWithdrawalActivity.this, "银行卡已经注销");
								}else {
									ToastUtils.showToast(BankCardWithdrawalActivity.this, descrb);
								}
								
							}
						
					}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Errors are only logged, so on failure the button shows no
								// feedback.
								Log.e("TAG", "失败 ->"+error.getMessage());
							}
						});
			requestQueue.add(stringRequest);
		}

	//提现
	private void toWithdraw() {
		Log.e("TAG","+"+et_bank_out.getText()+"+");
		// Checks run in order: empty amount, amount not above 0, amount above cash, empty code.
		// The first that fails toasts and stops; with cash 100, an amount of 150 stops at the
		// balance check.
		if ("".equals(et_bank_out.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请输入提现金额", Toast.LENGTH_SHORT).show();
		} else {
			final String out=et_bank_out.getText().toString();
			if (Double.valueOf(et_bank_out.getText().toString())<=0) {
				Toast.makeText(getApplicationContext(), "提现金额必须大于0", Toast.LENGTH_SHORT).show();
			}else {
				countMoney=Double.parseDouble(et_bank_out.getText().toString());
				if (cash<Double.valueOf(et_bank_out.getText().toString())) {
					Toast.makeText(getApplicationContext(), "余额不足", Toast.LENGTH_SHORT).show();
				} else if (et_bank_sms.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					// 验证码由服务器核对
					final String sms = et_bank_sms.getText().toString();
					String bankOut=et_bank_out.getText().toString();
					String key="YOUR_HMAC_KEY";//密钥
					// The signature covers method, userId and money; the URL carries the same
					// amount through out, read from the same field.
					String sign="method=liujinsuo.withdrawByUserId&userId="+SPUtil.getInstance(getApplicationContext()).read("USERID", "")+"&money="+bankOut;
					Hmac256 hmac=new Hmac256(key);
					String ciphertext = hmac.signRequest(sign);
					
					// Declared final so the confirm handler and its AsyncTask can use it.
					final String url=PropUtil.getProperty("withdrawByUserId")+"?method=liujinsuo.withdrawByUserId&userId="+SPUtil.getInstance(getApplicationContext()).read("USERID", "000000")+"&money="+out+"&ciphertext="+ciphertext;
					Log.e("TAG", "url"+url);
					
					// Nothing is sent until the user confirms the fee dialog; cancel only closes
					// it.
					new AlertDialogUtil(this).builder().setTitle("温馨提示")
							.setMsg("本次提现手续费为2元/次,将会\n从您的现金账户中直接扣除")
							.setPositiveButton("确认", new OnClickListener() {
								@Override
								public void onClick(View v) {
									// onPreExecute runs on the UI thread to show the waiting
									// dialog, and doInBackground only starts the xUtils request,
									// whose own callbacks handle the result.
									new AsyncTask<Void, Void, Void>() {

									@Override
									protected void onPreExecute() {
										showDialog();
										
									}
									@Override
									protected Void doInBackground(Void... params) {
										// The SMS code goes in the POST body, not in the signed
										// URL, so the server checks it.
										getDataFromNet(url, sms);
										return null;
									}
								}.execute();
								}
							}).setNegativeButton("取消", new OnClickListener() {
								@Override
								public void onClick(View v) {
									
								}
							}).show();
				}
			}
			
		}
	}
	/**
	 * Blocking POST over HttpURLConnection: on a 200 response it reads the body in 10 KB chunks,
	 * decodes it as UTF-8 and maps it to PublicBean. A code of "success" opens PocketActivity;
	 * other codes toast msg, and non-200 responses do nothing.
	 */
	public void getDataFromNet1(String path) {
		try {
			URL url=new URL(path);
			HttpURLConnection conn=(HttpURLConnection) url.openConnection();
			
			conn.setRequestMethod("POST");//设置请求方式
			
			conn.setReadTimeout(15000);//设置请求的超时时间
			
			int responseCode = conn.getResponseCode();
			
			
			if (responseCode == 200) {
				Log.e("TAG", "responseCode"+responseCode);
				//读
				ByteArrayOutputStream bos=new ByteArrayOutputStream();
				InputStream is = conn.getInputStream();
				
	            byte[] bytes=new byte[1024*10];
	            int len;
	            while ((len = is.read(bytes)) > 0) {
	            	bos.write(bytes,0,len);
	            }
	            String result = new String(bos.toByteArray(), "UTF-8");
	           
	            is.close();
				bos.close();
	            conn.disconnect();
	            
	    			Gson gson = new Gson();
					PublicBean bean = gson.fromJson(result, PublicBean.class);
					String code = bean.code;
					String msg = bean.msg;
					if ("success".equals(code)) {
						Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getApplicationContext(), PocketActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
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
	private void getDataFromNet(final String url, String sms) {
	
		// New client per call, with 30-second socket and connect timeouts and a 30-second cache
		// expiry.
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("smsCode", sms);
		//配置请求超时
				httpUtils.configSoTimeout(30*1000);
				//配置缓存有效期
				httpUtils.configCurrentHttpCacheExpiry(30*1000);
				httpUtils.configTimeout(30*1000);
		httpUtils.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {	
				// Dismissed first so the dialog closes whatever the outcome.
				showDialog.dismiss();
				Log.e("TAG", "---------"+responseInfo.result);
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					// Code "2" is checked on the raw JSON before Gson mapping; its msg is shown
					// and processing stops. If that parse throws, the code falls through to the
					// Gson path.
					if (jsonObj.getString("code").equals("2")) {
						String myMsg = jsonObj.getString("msg");
						Toast.makeText(getApplicationContext(), myMsg, Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Gson gson = new Gson();
				WithCardSuBean bean = gson.fromJson(responseInfo.result, WithCardSuBean.class);
				String code = bean.code;
				String msg = bean.msg;
				long trade_no = bean.data.trade_no;
				Log.e("TAG", "trade_no---"+trade_no);
				if ("1".equals(code)) {
					Intent intent=new Intent(getApplicationContext(), InvestmentSuccessActivity.class);
					intent.putExtra("BankCardWithdrawalActivity", "BankCardWithdrawalActivity");
					startActivity(intent);
					// Saving the trade number under the per-account key makes the next withdraw
					// press query this order before allowing another.
					sp.save("SP_WITHDRAWSU"+sp.read("ACCOUNT", ""), trade_no+"");
				} else {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				showDialog.dismiss();
				Log.e("TAG", "请求失败"+msg);
				// A socket timeout toasts a still-processing message and any other failure toasts
				// a network error; neither updates the stored serial.
				if ("java.net.SocketTimeoutException".equals(msg)) {
					Toast.makeText(getApplicationContext(), "正在处理中...", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getApplicationContext(), "网络出现问题,请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	

	private void getDataFromNetCash(String url) {

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				Log.e("TAG", "getDataFromNetCash"+responseInfo.result);
				Gson gson = new Gson();
				GoldenTicketBean bean = gson.fromJson(responseInfo.result, GoldenTicketBean.class);
				// The balance is shown through Double's string form, so 12.5 displays as "12.5"
				// and 100 as "100.0".
				cash = bean.data.cash;
				tv_bank_cash.setText(cash+"");

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure cash stays at its previous value, 0 on first load.
				Log.e("TAG", "请求失败"+msg);

			}
		});
	}
	private void getDataFromNetCode(String url) {

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// The response is only logged; whether the code was actually sent is not checked.
				Log.e("TAG", "getDataFromNetCash"+responseInfo.result);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败"+msg);

			}
		});
	}
	
	/**
	 * Inner, non-static class so its callbacks can reach the activity's tv_resend, tv_text and
	 * tv_time.
	 */
	class TimeCount extends CountDownTimer {     
	    public TimeCount(long millisInFuture, long countDownInterval) {     
	        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔     
	    }     
	    @Override     
	    //计时完毕时触发     
	    public void onFinish() {     
	        tv_resend.setVisibility(View.VISIBLE);
				tv_text.setVisibility(View.GONE);
				tv_time.setVisibility(View.GONE);
	    }     
	    @Override     
	    //计时过程显示     
	    public void onTick(long millisUntilFinished) {     
	    	// Integer division floors, so 59999 ms left shows 59.
	    	tv_time.setText((millisUntilFinished / 1000)+"");
	    }
	}
	@Override
	public void onResume() {
		super.onResume();
		// Resumes the Umeng analytics session for this screen, paired with onPause below.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}
}
