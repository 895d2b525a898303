/*
 * Registration form. "Next" validates the fields in screen order, and the first failure focuses
 * that field and shows a toast. The form is then submitted, but only when a real user id is
 * stored. A separate tap on the SMS link asks the server to text a code to the entered phone. Two
 * getDataFromNet overloads handle the traffic: a 6000 ms GET for the SMS request, and a 4000 ms
 * POST for the submission whose success closes the screen.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity implements OnClickListener {
	private LinearLayout ivBack;
	private Button btNext;
	/**
	 * The six inputs, in the order they are validated: name, ID number, phone, SMS code, password
	 * and confirmation.
	 */
	private EditText ed_register_name,ed_register_identity,ed_register_phone,ed_register_validation,ed_register_password,ed_register_repassword;
	private TextView tv_register_sms;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
	}
	private void initView() {
		ivBack = (LinearLayout) findViewById(R.id.iv_back_withdraw);//返回
		ivBack.setOnClickListener(this);
		btNext = (Button) findViewById(R.id.bt_next_withdraw);//下一步
		btNext.setOnClickListener(this);
		ed_register_name = (EditText) findViewById(R.id.ed_register_name);//真实姓名
		ed_register_identity = (EditText) findViewById(R.id.ed_register_identity);//身份证号
		ed_register_phone = (EditText) findViewById(R.id.ed_register_phone);//手机号
		ed_register_validation = (EditText) findViewById(R.id.ed_register_validation);//验证码
		ed_register_password = (EditText) findViewById(R.id.ed_register_password);//设置密码
		ed_register_repassword = (EditText) findViewById(R.id.ed_register_repassword);//确认密码
		tv_register_sms = (TextView) findViewById(R.id.tv_register_sms);//获取验证码
		tv_register_sms.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_withdraw: //返回
			finish();
			break;
		case R.id.bt_next_withdraw:// 下一步
			// Every value is trimmed, so a field holding only spaces counts as empty, and leading
			// or trailing spaces never reach the server.
			String name = ed_register_name.getText().toString().trim();
			String identity = ed_register_identity.getText().toString().trim();
			String phone = ed_register_phone.getText().toString().trim();
			String validation = ed_register_validation.getText().toString().trim();
			String password = ed_register_password.getText().toString().trim();
			String repassword = ed_register_repassword.getText().toString().trim();
			// The checks run top to bottom and return at the first failure, so only one toast
			// appears per tap.
			if(TextUtils.isEmpty(name)){
				ed_register_name.requestFocus();
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(identity)){
				ed_register_identity.requestFocus();
				Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(phone)){
				ed_register_phone.requestFocus();
				Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(validation)){
				ed_register_validation.requestFocus();
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(password)){
				ed_register_password.requestFocus();
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// password is already known to be non-empty here, so an empty confirmation field also
			// fails at this check.
			if(!password.equals(repassword)){
				Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			// "000000" is the fallback when no USERID is saved. In that case nothing is sent and
			// no message is shown.
			String userId = SPUtil.getInstance(this).read("USERID", "000000"); //读取userId
			// 验证码由服务器核对
			if(!userId.equals("000000")){
					String url = PropUtil.getProperty("submitCompleteInfo");
					RequestParams params = new RequestParams();
					// method, userId, name and identity go in the URL query string, while password
					// and smsCode travel in the POST body.
					params.addQueryStringParameter("method", "submitCompleteInfo");
					params.addQueryStringParameter("userId", userId);
					params.addQueryStringParameter("name", name);
					params.addQueryStringParameter("identity", identity);
					params.addBodyParameter("password", password);
					params.addBodyParameter("smsCode", validation);
					
					getDataFromNet(url, params);
			}
			
			break;
			
		case R.id.tv_register_sms://获取验证码
			String phoneNumber = ed_register_phone.getText().toString().trim();
			// The trimmed phone is appended as-is after "?phone=". There is no emptiness check, so
			// an empty field still sends the request.
			String url = PropUtil.getProperty("getPhonePassword")+"?phone="+phoneNumber;
			getDataFromNet(url);
			break;

		default:
			break;
		}
		
	}
	private void getDataFromNet(String url) {
		// 6000 is the timeout in milliseconds passed to xUtils for this SMS request.
		HttpUtils httpUtils = new HttpUtils(6000);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					String code = jsonObj.getString("code");
					// Only code "1" gives feedback; other codes are silent. A missing "code" key
					// makes getString throw, and that exception is caught below.
					if(code != null && code.equals("1")){
						Toast.makeText(Register.this, "验证码已发送", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(Register.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void getDataFromNet(String url,RequestParams params) {
		// Submission uses a shorter 4000 ms timeout than the SMS request.
		HttpUtils httpUtils = new HttpUtils(4000);
		httpUtils.send(HttpMethod.POST, url, params,  new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseInfo.result);
					String code = jsonObj.getString("code");
					// Success closes the registration screen. Any other code moves focus to the
					// SMS-code field and shows the server's msg; a missing msg key throws and is
					// caught below.
					if(code != null && code.equals("1")){
						finish();
					}else{
						ed_register_validation.requestFocus();
						Toast.makeText(Register.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network or HTTP failures show a single generic message, without the error
				// details.
				Toast.makeText(Register.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Umeng analytics session reporting, paired with onPause below.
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
