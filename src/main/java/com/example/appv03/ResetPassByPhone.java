/*
 * Resets a forgotten password in two server calls: first request an SMS code for the phone, then
 * submit the phone, code and new password. The smsPhone field links the two steps, because the
 * second is only allowed for the number whose code request the server accepted. Both calls go
 * through send, which parses the JSON reply, hands code "1" replies to a Reply subclass and shows
 * the server's msg for any other code.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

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

/**
 * 忘记密码：用手机号和短信验证码设置新密码
 */
public class ResetPassByPhone extends Activity implements View.OnClickListener {
	private EditText et_phone;
	private EditText et_validate;
	private EditText et_password;
	/** 已获取验证码的手机号，验证码由服务器核对 */
	private String smsPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resetpass);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_validate = (EditText) findViewById(R.id.et_validate);
		et_password = (EditText) findViewById(R.id.newpassword);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_validate).setOnClickListener(this);
		findViewById(R.id.complete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read once per click and captured as final, so the callbacks use the number as it was
		// when the button was pressed, even if the field is edited while the request runs.
		final String phone = et_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_validate:// 获取验证码
			if (!phone.matches("[1][3578]\\d{9}")) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("method", "getPhonePassword");
			params.addQueryStringParameter("phone", phone);
			send(HttpRequest.HttpMethod.GET, PropUtil.getProperty("getPhonePassword"), params, new Reply() {
				void onCode1(JSONObject jsonObj) throws JSONException {
					// Recorded only on success; a failed or rejected request leaves any earlier
					// number in place.
					smsPhone = phone;
					Toast.makeText(ResetPassByPhone.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case R.id.complete:
			final String password = et_password.getText().toString().trim();
			// Before any code is requested smsPhone is null, so equals fails and the toast shows;
			// editing the phone after requesting a code also fails this check. The code itself is
			// only checked for being non-empty here; the server compares it.
			if (!phone.equals(smsPhone) || "".equals(et_validate.getText().toString().trim())) {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			} else if (!password.matches("[a-zA-Z0-9_]{6,16}")) {
				Toast.makeText(this, "请检查密码格式,只能包含字母和数字", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params1 = new RequestParams();
				params1.addQueryStringParameter("method", "modifyPassword");
				params1.addQueryStringParameter("account", phone);
				// The account goes in the query string, while the new password and SMS code go in
				// the POST body.
				params1.addBodyParameter("newPassword", password);
				params1.addBodyParameter("smsCode", et_validate.getText().toString().trim());
				send(HttpRequest.HttpMethod.POST, PropUtil.getProperty("modifyPassword"), params1, new Reply() {
					void onCode1(JSONObject jsonObj) {
						SPUtil sp = SPUtil.getInstance(ResetPassByPhone.this);
						// The saved password is updated only when the reset account is the one
						// stored locally, so resetting another number leaves the saved credentials
						// alone.
						if (phone.equals(sp.read("ACCOUNT", ""))) {
							sp.save("PASSWORD", password);
						}
						Toast.makeText(ResetPassByPhone.this, "密码设置成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/** code 为 "1" 时的处理，其他 code 提示 msg */
	private abstract class Reply {
		/**
		 * May throw JSONException, which send catches and only logs.
		 */
		abstract void onCode1(JSONObject jsonObj) throws JSONException;
	}

	private void send(HttpRequest.HttpMethod method, String url, RequestParams params, final Reply reply) {
		// Both requests share this 5000 ms timeout and the same failure toast.
		new HttpUtils(5000).send(method, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", responseInfo.result);
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					if ("1".equals(jsonObj.getString("code"))) {
						reply.onCode1(jsonObj);
					} else {
						Toast.makeText(ResetPassByPhone.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ResetPassByPhone.this, "网络异常", Toast.LENGTH_SHORT).show();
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
