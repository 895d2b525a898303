/*
 * Signs the user in with a phone number and password. The login button checks that the phone is
 * filled in, that it equals the device's own number from PhoneUtils once any "+86" prefix is
 * dropped, and that the password is filled in; only then does getDataFromNet POST to the URL read
 * from PropUtil. A response code of "1" stores the nickname and account through SPUtil and
 * finishes with result code 13; other outcomes show a toast and leave the screen open. The
 * forgot-password link opens SettingActivity.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.utils.PhoneUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 一键登录界面
 * 
 */
public class QuickLoginActivity extends Activity implements View.OnClickListener {
	private EditText phone, password;
	private Button btn_login;
	private ImageView iv_about_back;
	/**
	 * Taken in onCreate and used later by the network callback to store the login data.
	 */
	private SPUtil sp;

	private TextView forgetpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_quick_login);
		sp = SPUtil.getInstance(this);

		btn_login = (Button) findViewById(R.id.btn_login);
		phone = (EditText) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
		iv_about_back = (ImageView) findViewById(R.id.iv_about_back);

		forgetpassword = (TextView) findViewById(R.id.forgetpassword);
		forgetpassword.setOnClickListener(this);

		btn_login.setOnClickListener(this);
		iv_about_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_about_back:
			finish();
			break;
		// 忘记密码
		case R.id.forgetpassword:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;

		// 点击登录
		case R.id.btn_login:
			// A device number without a "+86" prefix is compared exactly as returned.
			String myphone = PhoneUtils.getPhoneNumber(this);
			String phonenumber = phone.getText().toString().trim();
			String pass = password.getText().toString().trim();
			Log.e("TAG", myphone);
			Log.e("TAG", phonenumber);
			// 判断手机号是否为空
			if (TextUtils.isEmpty(phonenumber)) {
				phone.requestFocus();
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// 去掉 "+86" 国家码
				if (myphone.startsWith("+86")) {
					// substring(3) removes exactly the three characters "+86", so "+86" followed
					// by 11 digits leaves those 11 digits.
					myphone = myphone.substring(3);
				}
				// 判断手机号是否为本机手机号
				if (!phonenumber.equals(myphone)) {
					phone.requestFocus();
					Toast.makeText(this, "请输入您的真实手机号", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 判断密码是否为空
					if (TextUtils.isEmpty(pass)) {
						password.requestFocus();
						Toast.makeText(this, "登录密码不能为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						// 发送网络请求
						String url = PropUtil.getProperty("getLoginInfo");
						RequestParams params = new RequestParams();
						// The method name and account go in the query string, while the password
						// goes in the POST body.
						params.addQueryStringParameter("method", "getLoginInfo");
						params.addQueryStringParameter("account", phonenumber);
						params.addBodyParameter("password", pass);
						getDataFromNet(url, params);
					}
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 发送网络请求
	 */
	private void getDataFromNet(String url, RequestParams params) {

		// The 3000 ms timeout is passed to HttpUtils; send returns at once, and one of the
		// callbacks below runs when the request ends.
		HttpUtils httpUtils = new HttpUtils(3000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Log.e("INFO", responseInfo.result);
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							// Only the string "1" counts as success; any other code shows the
							// wrong-password toast, and a missing "code" key throws JSONException
							// instead.
							if (jsonObj.getString("code").equals("1")) {
								JSONObject dataObject = jsonObj
										.getJSONObject("data");
								String nickname = dataObject
										.getString("nickname");
								String account = dataObject
										.getString("account");
								sp.save("NICKNAME", nickname);
								sp.save("ACCOUNT", account);
								Intent intent = new Intent();
								// The caller gets result code 13, not RESULT_OK, and must check
								// for that value.
								QuickLoginActivity.this.setResult(13, intent);
								QuickLoginActivity.this.finish();
							} else {
								Toast.makeText(QuickLoginActivity.this,
										"密码错误", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed response is only printed, so the user sees no message
							// and stays on this screen.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network or timeout errors end here with a connection-failure toast.
						Toast.makeText(QuickLoginActivity.this, "连接服务器失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	@Override
	public void onResume(){
		super.onResume();
		// Umeng analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
