/*
 * Lets the user replace the account email. The field is prefilled from the "e_mail" intent extra.
 * On submit, the text is checked with WtUtils.isEmail and then method, userId and e_mail are
 * POSTed to the URL stored under "sendEmailToUser". A response code of "1" stores the new address
 * in preferences and leaves the submit button disabled with the sent label; any other code shows
 * the server's msg.
 */
package com.example.appv03;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.appv03.constant.Constant;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.WtUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyEmail extends Activity implements View.OnClickListener {
	private Activity context =this;
	private LinearLayout iv_about_back;
	private EditText et_modifyEmail;
	String email ;
	private Button bt_modifyEmail;
	private SPUtil sp;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_email);
		/* 获取偏好设置文件 */
		sp = SPUtil.getInstance(this);
		// This local only prefills the box; the email field that onSuccess saves is set when
		// submit is tapped.
		String email = this.getIntent().getStringExtra("e_mail");
		iv_about_back = (LinearLayout) findViewById(R.id.iv_about_back);
		iv_about_back.setOnClickListener(this);
		et_modifyEmail = (EditText) findViewById(R.id.email);
		et_modifyEmail.setText(email);
		bt_modifyEmail = (Button) findViewById(R.id.submit);
		bt_modifyEmail.setOnClickListener(this);


	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_about_back:
				finish();
				break;
			case R.id.submit:

				// Falls back to "000000" when no user id is stored, and the request is still sent
				// with that value.
				String userId = SPUtil.getInstance(this).read("USERID","000000");
				 email = et_modifyEmail.getText().toString().trim();
				// Invalid text only shows a toast, and no request is made.
				if (!WtUtils.isEmail(email)) {
					Toast.makeText(getApplication(), "请输入合法的邮箱", Toast.LENGTH_SHORT).show();
				} else {
					String url = PropUtil.getProperty("sendEmailToUser");

					RequestParams params = new RequestParams();
					params.addQueryStringParameter("method", "sendEmailToUser");
					params.addQueryStringParameter("userId", userId);
					params.addQueryStringParameter("e_mail", email);
					modifyEmail(url, params);
				}
				break;

			default:
				break;
		}
	}

	private void modifyEmail(String url, RequestParams params) {
		// Gives xUtils a 3000 ms timeout; a timeout or any transport error reaches onFailure.
		HttpUtils httpUtils = new HttpUtils(3000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", "responseInfo---" + responseInfo.result);
						try {
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							// getString throws if code or msg is missing; the catch then only
							// prints the trace, so the button stays unchanged and no message
							// appears.
							String code = jsonObj.getString("code");
							String msg = jsonObj.getString("msg");
							System.out.println(msg);
							System.out.println(code);
							if (code.equals("1")) {
								sp.save(Constant.sp_email, email);
								Drawable drawable = getResources().getDrawable(R.drawable.modify_submit);
								bt_modifyEmail.setText("已发送");
								bt_modifyEmail.setBackground(drawable);
								// Once disabled, the button cannot send the same address again
								// from this screen.
								bt_modifyEmail.setClickable(false);
							} else {
								Toast.makeText(ModifyEmail.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络异常" + msg, Toast.LENGTH_SHORT).show();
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
