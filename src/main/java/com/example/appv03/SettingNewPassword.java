/*
 * Lets a signed-in user change the password. onCreate wires the back row and the complete button
 * to onClick, which checks the typed text and builds a request with the stored account.
 * setNewPassword then POSTs it, and the reply decides between two outcomes: the new password is
 * written to local storage and the screen closes, or an error toast is shown. Both the checks and
 * the reply handling use the same SPUtil instance under the keys ACCOUNT and PASSWORD.
 */
package com.example.appv03;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class SettingNewPassword extends Activity implements View.OnClickListener{
	private LinearLayout iv_about_back;
	private Button completeButton;
	private EditText et_newPassword;
	private SPUtil sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingpassword);
		iv_about_back = (LinearLayout) findViewById(R.id.iv_about_back);
		iv_about_back.setOnClickListener(this);
		et_newPassword = (EditText) findViewById(R.id.newpassword);
		completeButton = (Button) findViewById(R.id.complete);
		completeButton.setOnClickListener(this);
		sp = SPUtil.getInstance(SettingNewPassword.this);
	}
	/**
	 * Returns false for null or empty input. Otherwise the whole string must match, because
	 * String.matches anchors both ends: "abc_12" passes, while "abc12" (five characters) and
	 * "abc-123" (hyphen) fail.
	 */
	public boolean isPassword(String password) {
         String passRegex = "[a-zA-Z0-9_]{6,16}";  // 密码由字母、数字和下划线组成，6-16个字符
         if (TextUtils.isEmpty(password)) {
	             return false;
	         } else {
	             return password.matches(passRegex);
	         }
	 }
	
	@Override
	public void onClick(View v){
		switch (v.getId()){
			case R.id.iv_about_back://返回上一个页面
				finish();
				break;
			case R.id.complete:
				// Empty string when no account has been stored; it is still sent as it is.
				String account=sp.read("ACCOUNT", "");
				// Trimmed so that leading or trailing spaces neither fail the format check nor
				// reach the server.
				String newPass = et_newPassword.getText().toString().trim();
				if(isPassword(newPass) == false){
					Toast.makeText(getApplication(), "请检查密码格式,只能包含字母和数字", Toast.LENGTH_SHORT).show();
					break;
				}
				// Compared with the locally stored password. When none is stored the default
				// "000000" is used, so typing 000000 is rejected too.
				if(sp.read("PASSWORD","000000").equals(newPass)){
					Toast.makeText(getApplication(), "新输入密码不能与原来密码一样", Toast.LENGTH_SHORT).show();
					break;
				}
				String url=PropUtil.getProperty("modifyPassword");
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("method", "modifyPassword");
				params.addQueryStringParameter("account", account);
				// The account travels in the query string, while the new password goes in the POST
				// body.
				params.addBodyParameter("newPassword", newPass);
				Log.e("account", account);
				setNewPassword(url,params);
				
		}
	}
	
	private void setNewPassword(String url, RequestParams params){
		// A new client per request with a 3000 ms timeout.
		HttpUtils httpUtils = new HttpUtils(3000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("responseInfo", responseInfo.result);
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseInfo.result);
					String code = jsonObj.getString("code");
					String msg = jsonObj.getString("msg");
					System.out.println(code);
					System.out.println(msg);
					// Only code "1" counts as success; any other code shows the server's msg after
					// the failure prefix.
					if(code.equals("1")){
						// Reads the field again rather than reusing the value sent, so what gets
						// stored is whatever the field holds when the reply arrives.
						sp.save("PASSWORD", et_newPassword.getText().toString().trim());
						finish();
					}else{
						Toast.makeText(SettingNewPassword.this, "设置失败"+msg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					// A malformed reply, or one without code or msg, is only logged; the user sees
					// nothing and stays on this screen.
					e1.printStackTrace();
				}			
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				Toast.makeText(SettingNewPassword.this, "网络异常"+msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	 @Override
	    public void onResume() {
		    	super.onResume();//友盟分析
		    	// Paired with the call in onPause so MobclickAgent can measure time spent on this
		    	// screen.
		    	MobclickAgent.onResume(this);
		    	}
		public void onPause() {
		    	super.onPause();
		    	MobclickAgent.onPause(this);
		    	}
}
