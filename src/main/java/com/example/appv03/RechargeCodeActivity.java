/*
 * Takes the SMS captcha that confirms a recharge order and submits it to the server. The user id
 * comes from saved preferences and the order fields come from the launching Intent; both are set
 * once in onCreate. Each tap on the submit button runs an AsyncTask. The task opens a countdown
 * dialog, builds an HMAC-signed request and sends it, then locks the button for 30 seconds until
 * the Handler unlocks it. A success code opens the success screen and stores the returned trade
 * number; any other outcome shows a toast.
 */
package com.example.appv03;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.bean.RechargeCodeBean;
import com.example.appv03.utils.Hmac256;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

public class RechargeCodeActivity extends Activity{
	
	private LinearLayout iv_back;
	private EditText et_code_sms;
	private Button btn_code_in;
	/**
	 * userId is read from preferences, defaulting to blank; orderNo, bindId and money are Intent
	 * extras; captcha is re-read from the text field on every tap.
	 */
	private String userId,orderNo,bindId,money,captcha;
	private ProgressDialog proDlg;
	private TimeCount time;        //计时器
	private TextView tv_time;      //显示时间控件
	private AlertDialog showDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_code);
		iv_back = (LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_code_sms = (EditText) findViewById(R.id.et_code_sms);
		
		btn_code_in = (Button) findViewById(R.id.btn_code_in);
		
		userId = SPUtil.getInstance(getApplicationContext()).read("USERID", "");
		orderNo = getIntent().getStringExtra("orderNo");
		bindId = getIntent().getStringExtra("bindId");
		money = getIntent().getStringExtra("money");
		
		btn_code_in.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						showDialog();
					}

					@Override
					protected Void doInBackground(Void... params) {  
						
						captcha = et_code_sms.getText().toString(); 
						String requestKey="YOUR_REQUEST_KEY";
						Hmac256 hmac=new Hmac256(requestKey);
						// The signed string lists the same parameters in the same order as the
						// query built below, so ciphertext is computed over exactly the values
						// that are sent. Changing one without the other makes them disagree.
						String ciphertext=hmac.signRequest("method=liujinsuo.rechargeCaptcha" + "&userId="+userId+"&orderNo="+
								orderNo+"&bindId="+bindId+"&money="+money+"&captcha="+captcha);
						String url = PropUtil.getProperty("rechargeCaptcha").trim() + "?method=liujinsuo.rechargeCaptcha"  
								+ "&userId="+userId+"&orderNo="+orderNo+"&bindId="+bindId+"&money="+money+"&captcha="+captcha+"&ciphertext=" + ciphertext;
						getDataFromNet(url);
						// Disabling the button and posting message 1 with a 30000 ms delay keeps
						// it locked for 30 s; handleMessage re-enables it.
						btn_code_in.setClickable(false);
						handler.sendEmptyMessageDelayed(1, 30000);
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						showDialog.dismiss();
					}
				}.execute();
			}
		});
	}
	/**
	 * Each call creates a new ProgressDialog, and proDlg holds only the latest one.
	 */
	public void showProDlg() {
		proDlg = new ProgressDialog(this);
		proDlg.setMessage("正在加载中。。。");
		proDlg.show();
	}
	/**
	 * Each call inflates a new dialog and starts a new 60-second timer that ticks once a second.
	 * It replaces time, tv_time and showDialog, so the timer always writes into the newest dialog.
	 */
	private void showDialog() {
		View view = View.inflate(this, R.layout.dialog_recharge_code, null);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		showDialog = new AlertDialog.Builder(this).create();
		showDialog.setView(view,0 ,0,0,0);
		showDialog.show();
		time = new TimeCount(60000, 1000);  
        time.start(); 
	}
	private void getDataFromNet(String url) {
		HttpUtils httpUtils = new HttpUtils();
		// 2 * 60 * 1000 = 120000 ms, which is two minutes of cache lifetime.
		httpUtils.configCurrentHttpCacheExpiry(2 * 60 * 1000); // 设置缓存时间
		httpUtils.send(HttpMethod.POST , url, new RequestCallBack<String>() {
			// 响应成功
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				Log.e("TAG", "---------"+responseInfo.result);
				Gson gson = new Gson();
				RechargeCodeBean bean = gson.fromJson(responseInfo.result, RechargeCodeBean.class);
				String code = bean.code;
				String msg = bean.msg;
				// trade_no is read from data before code is checked, so data is dereferenced on
				// every success response.
				String trade_no = bean.data.trade_no;
				
				// Only code "1" counts as success: it opens AddBankCardSuccessActivity with
				// recharge=true and saves trade_no under "SP_RECHATGE". Any other code shows the
				// server's msg.
				if(code.equals("1")){
						Intent i = new Intent(getApplicationContext(), AddBankCardSuccessActivity.class);
						i.putExtra("recharge", true);
						startActivity(i);
						SPUtil.getInstance(getApplicationContext()).save("SP_RECHATGE", trade_no);
				}else{
					Toast.makeText(RechargeCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}

			// 响应失败
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败"+msg);
				// The message is compared as an exact string. A socket timeout gets the
				// "processing" toast instead of the generic network-error toast.
				if("java.net.SocketTimeoutException".equals(msg)){
					Toast.makeText(getApplicationContext(), "正在处理中...", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "网络出现问题,请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			// When the countdown ends, the number is hidden rather than left showing "0".
			tv_time.setVisibility(View.GONE);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			// Integer division truncates, so 59400 ms remaining displays "59".
			tv_time.setText(millisUntilFinished / 1000 + "");
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1, posted after a submit, is handled; other messages are ignored.
			switch (msg.what) {
			case 1:
				btn_code_in.setClickable(true);
				break;
			}
		};
	};
	/**
	 * Reports the page to Umeng analytics, paired with onPause below.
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
