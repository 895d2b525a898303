/*
 * Second step of registration. It shows the phone number from the previous screen, runs a 60
 * second resend countdown, and submits the number, password, typed SMS code and device id to the
 * server. onCreate registers an SMS receiver at top priority, reads the "phone" and "password"
 * extras and builds the timer before initView, which binds the views and starts the first
 * countdown. A resend asks the server for a new code through getSMSInfo and restarts the timer. A
 * submit goes through toRegister, which on success stores the account locally, starts the
 * background service and opens the main screen.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.BroadCast.SMSBroadcastReceiver1;
import com.example.appv03.utils.NetWorkUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.xmlservice.InfoService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateRegister extends Activity implements View.OnClickListener {
	private TextView tv_phone;
	private LinearLayout rl_back;
	private TextView tv_time;
	private TextView tv_resend;
	private TextView tv_text;
	private Button bt_next;
	public static EditText et_validation;

	// 注册获取的手机号
	private String phone;
	// 密码
	private String password;
	// 存储
	private SPUtil sp;

	/**
	 * 自定义一个倒计时类 onFinish是结束时执行 onTick是每隔一秒执行
	 */

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {

			// 第二个参数，多长时间回调一次onTick方法
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_resend.setVisibility(View.VISIBLE);
			tv_text.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, rounded down: with 59,400 ms remaining the label reads 59.
			tv_time.setText(millisUntilFinished / 1000 + "");
		}

	}

	/**
	 * One timer per screen. Calling start() again on a resend restarts the countdown from the full
	 * 60 seconds.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/**
		 * 系统界面不变、不占据标题
		 */
		setContentView(R.layout.register3);
		
		// 创建intentFilter
		IntentFilter filter = new IntentFilter();
		// 设置action
		filter.addAction(ACTION);
		// 设置优先级
		filter.setPriority(Integer.MAX_VALUE);
		// 创建BroadcastReceiver
		mSMSBroadcastReceiver = new SMSBroadcastReceiver1();
		// 注册BroadcastReceiver
		registerReceiver(mSMSBroadcastReceiver, filter);
		
		// 实例化对象
		sp = SPUtil.getInstance(ValidateRegister.this);

		// 获取注册的手机号和密码
		Intent intent1 = getIntent();
		phone = intent1.getStringExtra("phone");
		password = intent1.getStringExtra("password");

		Log.e("phone", phone);

		// 设置倒计时
		time = new TimeCount(60000, 1000);
		// Must come after the timer is created, because initView calls time.start().
		initView();
	}

	public void initView() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(phone);
		tv_time = (TextView) findViewById(R.id.tv_time);

		rl_back = (LinearLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);

		tv_resend = (TextView) findViewById(R.id.tv_resend);
		tv_resend.setOnClickListener(this);

		tv_text = (TextView) findViewById(R.id.tv_text);

		et_validation = (EditText) findViewById(R.id.et_validation);

		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);

		// The starting state matches the resend branch: the link is hidden and the countdown is
		// shown until onFinish flips them.
		tv_resend.setVisibility(View.GONE);
		tv_text.setVisibility(View.VISIBLE);
		tv_time.setVisibility(View.VISIBLE);

		time.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回手机注册页面 */
		case R.id.rl_back:
			finish();
			break;

		/** 重新获取验证码 */
		case R.id.tv_resend:
			// The link is GONE while counting, so this branch can only be tapped after onFinish
			// has run.
			if (NetWorkUtils.isNetworkAvailable(ValidateRegister.this)) {
				// 获取发送验证码请求接口
				String url = PropUtil.getProperty("getPhonePassword");
				RequestParams params = new RequestParams();
				// 添加参数
				params.addQueryStringParameter("method", "getPhonePassword");
				params.addQueryStringParameter("phone", phone);

				// 发送请求获取验证码
				getSMSInfo(url, params);

				// The countdown restarts as soon as the request is sent, not when the server
				// confirms, so a failed send still starts a new 60 seconds.
				tv_resend.setVisibility(View.GONE);
				tv_text.setVisibility(View.VISIBLE);
				tv_time.setVisibility(View.VISIBLE);
				time.start();
			} else {
				Toast.makeText(ValidateRegister.this, "请开启网络", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		/** 完成注册 */
		case R.id.bt_next:
			// 获取输入的验证码，由服务器核对
			String sms = et_validation.getText().toString();
			// Only an empty field is stopped here, and focus is returned to it; whitespace-only
			// text counts as nonempty and is sent on.
			if (!"".equals(sms)) {
				// 网络判断
				if (NetWorkUtils.isNetworkAvailable(ValidateRegister.this)) {
					// 将账户信息存储在服务器
					// 部署提交账户信息url
					String url = PropUtil.getProperty("submitLoginInfo");
					
					// 获取手机管理器
					TelephonyManager tm;
					tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// 获取手机设备id
					String deviceID = tm.getDeviceId();
					Log.e("deviceID", "deviceID" + deviceID);
					// Registration needs the device id; when the telephony service returns null,
					// no request is sent and only a toast appears.
					if(deviceID != null) {
						// 请求参数
						RequestParams params = new RequestParams();
						// 添加参数
						params.addQueryStringParameter("method", "submitLoginInfo");
						params.addQueryStringParameter("account", phone);
						// The method, account and device id travel in the query string, while the
						// password and SMS code go in the POST body.
						params.addBodyParameter("password", password);
						params.addBodyParameter("smsCode", sms);
						params.addQueryStringParameter("esn", deviceID);
						Log.e("Info", phone + "   " + deviceID);

						// 发送请求提交注册信息
						toRegister(url, params);
					} else {
						Toast.makeText(ValidateRegister.this, "无法获取设备标识！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ValidateRegister.this, "请开启网络", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				et_validation.requestFocus();
				Toast.makeText(ValidateRegister.this, "验证码错误", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交用户信息post请求
	 * 
	 * @param url
	 * @param params
	 */
	private void toRegister(String url, RequestParams params) {
		// Uses a 5000 ms connection timeout, longer than the 2000 ms used for the code request.
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", responseInfo.result);
						// 对post请求返回的json数据进行解析
						try {
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							// getString throws when "code" or "msg" is missing, which lands in the
							// parse-error toast; so both keys must be present even on success.
							String code = jsonObj.getString("code");
							String msg = jsonObj.getString("msg");
							// Only the string "1" counts as success; any other code shows the
							// server's msg as it is.
							if (code != null && code.equals("1")) {
								// 解析data
								String userId = jsonObj.getJSONObject("data")
										.getString("userId");
								// 将userId账户密码存储在本地
								sp.save("USERID", userId);
								// The USERID saved just above is the key TrafficInsuranceActivity
								// reads to build its user-info request.
								sp.save("ACCOUNT", phone);
								sp.save("PASSWORD", password);
								
								// 开启服务
								Intent serviceIntent = new Intent(ValidateRegister.this, InfoService.class);
								startService(serviceIntent);
								
								// 跳转主页面
								Intent intent = new Intent(
										ValidateRegister.this, MainActivity.class);
								// The main screen starts first; then the earlier registration
								// screens are closed through their static instance fields, which
								// those screens must already have set, and finally this one
								// closes.
								startActivity(intent);
								// 关闭所有注册相关Activity
								StartActivity.instance.finish();
								RegisterActivity.instance.finish();
								
								ValidateRegister.this.finish();
								
							} else {
								Toast.makeText(ValidateRegister.this, msg,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// Also reached when a code "1" reply lacks the data object or its
							// userId.
							Toast.makeText(ValidateRegister.this, "解析错误",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ValidateRegister.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 验证码get请求
	 * */
	private void getSMSInfo(String url, RequestParams params) {
		// A failure toast appends the library's message to the fixed text.
		HttpUtils httpUtils = new HttpUtils(2000);
		// 发送请求
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.e("TAG", responseInfo.result);

						// 解析json
						try {
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							String code = jsonObj.getString("code");
							String msg = jsonObj.getString("msg");
							if (code != null && code.equals("1")) {
								// 提示验证码已发送
								Toast.makeText(ValidateRegister.this, "验证码已发送",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ValidateRegister.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed reply is only printed, so the user sees no message, even
							// though the countdown has already restarted.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ValidateRegister.this, "服务器异常" + msg,
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 短信接收广播
	 */
	private BroadcastReceiver mSMSBroadcastReceiver;

	/**
	 * 短信接收的广播action
	 */
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	/*******************************
	 * umeng数据统计
	 ****************************/

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause, so the analytics agent is told each time this screen
		// gains and loses the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in onCreate; because the pair spans create and destroy,
		// the receiver stays registered while the screen is in the background.
		super.onDestroy();
		// 取消注册广播
		unregisterReceiver(mSMSBroadcastReceiver);
	}

}
