/*
 * Asks the user to re-enter the current password before they may set a new one. On the complete
 * button it checks connectivity, then POSTs the password to the examinePassword endpoint. A reply
 * code of "1" opens SettingNewPassword and closes this screen; any other code shows an
 * incorrect-password toast.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.appv03.utils.NetWorkUtils;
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

/** 
 * 身份验证 
 */
public class IdentityValidationActivity extends Activity implements OnClickListener{

	private LinearLayout iv_about_back;
	private EditText et_oldPassword;
	private Button completeButton;
	private SPUtil sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_validation);
		
		iv_about_back = (LinearLayout) findViewById(R.id.iv_about_back);
		iv_about_back.setOnClickListener(this);
		et_oldPassword = (EditText) findViewById(R.id.oldpassword);
		
		completeButton = (Button) findViewById(R.id.complete);
		completeButton.setOnClickListener(this);
		
		// Kept so that onClick can read the stored USERID.
		sp = SPUtil.getInstance(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_about_back:
				finish();
				break;
			case R.id.complete:
				if(NetWorkUtils.isNetworkAvailable(this)){
					// USERID falls back to "000000" when none is stored, and the password is
					// trimmed, so surrounding spaces are never sent.
					String userId = sp.read("USERID", "000000");
					String password = et_oldPassword.getText().toString().trim();
					System.out.println(userId);
					String url = PropUtil.getProperty("examinePassword");// userId password
					// method and userId go in the query string, while the password goes in the
					// POST body.
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("method", "examinePassword");
					params.addQueryStringParameter("userId", userId);
					params.addBodyParameter("password", password);
					validationPassword(url, params);
				}else{
					Toast.makeText(this, "请开启网络", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	private void validationPassword(String url, RequestParams params){
		// HttpUtils is built with a 3000 ms timeout, so a connection that exceeds it ends in
		// onFailure, and its message is shown in the toast.
		HttpUtils httpUtils = new HttpUtils(3000);
		httpUtils.send(HttpMethod.POST, url, params, 
				new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(responseInfo.result);
							String code = jsonObj.getString("code");
							String msg = jsonObj.getString("msg");
							System.out.println(code);
							System.out.println(msg);
							if(code.equals("1")){
								Intent intent = new Intent(IdentityValidationActivity.this, SettingNewPassword.class);
								startActivity(intent);
								// Calling finish after starting SettingNewPassword removes this
								// screen from the back stack, so Back from the new screen does not
								// return here.
								finish();
							}else{
								Toast.makeText(IdentityValidationActivity.this, "密码不正确", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("shibai");
						Toast.makeText(IdentityValidationActivity.this, "发送失败"+msg, Toast.LENGTH_SHORT).show();
						
					}
				});
	}
	/**
	 * MobclickAgent lifecycle pair used for analytics session timing.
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
