/*
 * Collects a phone number and password, checks both locally, and asks the server to send an SMS
 * code to that phone. Only when the server answers with code "1" does it open ValidateRegister,
 * passing phone and password as extras, so the password travels on to the next screen rather than
 * in this request. The static instance field points at the latest created screen so a later screen
 * can close it. Every control's click goes through one onClick switch.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.utils.NetWorkUtils;
import com.example.appv03.utils.PropUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册：输入手机号和密码，获取短信验证码后进入验证页面 ValidateRegister
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	/** 注册完成后由 ValidateRegister 关闭 */
	public static Activity instance = null;
	private EditText et_phone;
	private EditText et_password;
	private ImageView iv_eye;
	/**
	 * Whether the password is currently shown as plain text; starts false to match the masked
	 * default of the field.
	 */
	private boolean showPassword = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register2);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		iv_eye = (ImageView) findViewById(R.id.iv_eye);
		iv_eye.setOnClickListener(this);
		findViewById(R.id.iv_re).setOnClickListener(this);
		((Button) findViewById(R.id.bt_next)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_liujinsuo)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_re:
			finish();
			break;
		case R.id.iv_eye:// 显示或隐藏密码
			showPassword = !showPassword;
			// HideReturnsTransformationMethod shows the characters and
			// PasswordTransformationMethod masks them, so the field mirrors the flag after each
			// tap.
			et_password.setTransformationMethod(showPassword ? HideReturnsTransformationMethod.getInstance()
					: PasswordTransformationMethod.getInstance());
			break;
		case R.id.tv_liujinsuo:// 用户协议
			startActivity(new Intent(this, IdapAgreeActivity.class));
			break;
		case R.id.bt_next:
			String phone = et_phone.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// The phone must be 11 digits: a 1, then one of 3, 5, 7 or 8, then nine more digits;
			// an empty field fails too. The checks run in order, so only the first failing one
			// shows a toast.
			if (TextUtils.isEmpty(phone) || !phone.matches("[1][3578]\\d{9}")) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (!password.matches("[a-zA-Z0-9_]{6,16}")) {
				Toast.makeText(this, "请检查密码格式,只能包含字母和数字", Toast.LENGTH_SHORT).show();
			} else if (!NetWorkUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, "请开启网络", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("method", "getPhonePassword");
				params.addQueryStringParameter("phone", phone);
				getSMSInfo(PropUtil.getProperty("getPhonePassword"), params, phone, password);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取短信验证码，成功后进入验证页面
	 */
	private void getSMSInfo(String url, RequestParams params, final String phone, final String password) {
		// 5000 ms timeout; the callback runs after the response arrives, so phone and password are
		// captured as final parameters instead of being read again from the fields.
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", responseInfo.result);
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					// Code "1" means the SMS request succeeded; any other code shows the server's
					// msg. A body that is not valid JSON or lacks code only logs the exception, so
					// the user sees no message.
					if ("1".equals(jsonObj.getString("code"))) {
						Intent intent = new Intent(RegisterActivity.this, ValidateRegister.class);
						intent.putExtra("phone", phone);
						intent.putExtra("password", password);
						startActivity(intent);
					} else {
						Toast.makeText(RegisterActivity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Any transport failure, a timeout included, ends here with a generic toast.
				Toast.makeText(RegisterActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			}
		});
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
