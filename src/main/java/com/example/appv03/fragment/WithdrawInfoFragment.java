/*
 * Personal information form that checks the details by SMS before a bank card is added. It takes a
 * name, identity, phone, SMS code and a password typed twice. One shared TextWatcher enables the
 * next button only while all six fields are non-empty. The SMS link sends a GET request with the
 * phone number, and the server later checks the code. The next button checks that the passwords
 * match, then posts them together with the USERID stored at login. When the server replies with
 * code "1", AddBankcardActivity opens with the entered name. The network callbacks return early
 * once the fragment has no activity.
 */
package com.example.appv03.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.AddBankcardActivity;
import com.example.appv03.R;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现信息
 */
public class WithdrawInfoFragment extends Fragment implements View.OnClickListener, TextWatcher {

	private View view;
	private LinearLayout ivBack;
	private Button btNext;
	/**
	 * Tapping it requests an SMS code for the number in ed_register_phone.
	 */
	private TextView tv_register_sms; // 短信验证
	String phoneNumber = "null";
	private EditText ed_register_name;
	private EditText ed_register_identity;
	private EditText ed_register_phone;
	private EditText ed_register_validation;
	private EditText ed_register_password;
	private EditText ed_register_repassword;
	private SPUtil sp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = SPUtil.getInstance(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_withdraw_info, null);
		initView();
		return view;
	}

	/** 
	 * 初始化视图
	 */
	private void initView() {
		ivBack = (LinearLayout) view.findViewById(R.id.iv_back_withdraw);
		ivBack.setOnClickListener(this);
		btNext = (Button) view.findViewById(R.id.bt_next_withdraw);
		btNext.setOnClickListener(this);

		tv_register_sms = (TextView) view.findViewById(R.id.tv_register_sms);
		tv_register_sms.setOnClickListener(this);
		
		ed_register_name = (EditText) view.findViewById(R.id.ed_register_name);
		// Every field registers this fragment as its watcher, so afterTextChanged recomputes the
		// button state after an edit in any of the six.
		ed_register_name.addTextChangedListener(this);
		ed_register_identity = (EditText) view.findViewById(R.id.ed_register_identity);
		ed_register_identity.addTextChangedListener(this);
		ed_register_phone = (EditText) view.findViewById(R.id.ed_register_phone);
		ed_register_phone.addTextChangedListener(this);
		ed_register_validation = (EditText) view.findViewById(R.id.ed_register_validation);
		ed_register_validation.addTextChangedListener(this);
		ed_register_password = (EditText) view.findViewById(R.id.ed_register_password);
		ed_register_password.addTextChangedListener(this);
		ed_register_repassword = (EditText) view.findViewById(R.id.ed_register_repassword);
		ed_register_repassword.addTextChangedListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_withdraw:
			getActivity().finish();
			break;
		case R.id.bt_next_withdraw:
			String name = ed_register_name.getText().toString().trim();
			String identity = ed_register_identity.getText().toString().trim();
			String validation = ed_register_validation.getText().toString().trim();
			String password = ed_register_password.getText().toString().trim();
			String repassword = ed_register_repassword.getText().toString().trim();
			// USERID is written by SplashRegisterFragment after a successful login. Without it,
			// the read default is sent as the user id.
			String userId = sp.read( "USERID" , "000000" );
			// Both values are trimmed before comparing, so "abc123 " matches "abc123". On a
			// mismatch, break leaves the switch without sending anything. Apart from the watcher's
			// non-empty check, this is the only check made before the request.
			if (!password.equals(repassword)) {
				Toast.makeText(getActivity(), "密码不一致", Toast.LENGTH_SHORT).show();
				break;
			}
			// 发起请求，验证码由服务器核对
			String url = PropUtil.getProperty("submitCompleteInfo");
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("method", "submitCompleteInfo");
			params.addQueryStringParameter("userId", userId);
			params.addQueryStringParameter("name", name);
			params.addQueryStringParameter("identity", identity);
			// The name and identity go in the query string, while the password and SMS code go in
			// the body.
			params.addBodyParameter("password", password);
			params.addBodyParameter("smsCode", validation);
			getDataFromNet(url, params);
			break;
		case R.id.tv_register_sms:
			// The phone number is joined into the URL as typed, after trimming. This link is not
			// gated by the watcher, so an empty phone still sends a request.
			smsValidation(PropUtil.getProperty("getPhonePassword") + "?method=getPhonePassword&phone="
					+ ed_register_phone.getText().toString().trim());
			break;
		}
	}

	// 发起请求完善个人信息
	private void getDataFromNet(String url, RequestParams params) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// After the fragment is detached, getActivity() is null, and building the Intent
				// or Toast would have no context. Returning early drops the response.
				if (getActivity() == null) {
					return;
				}
				try {
					Log.e("responseInfo", responseInfo.result);
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					
					if(code.equals("1")){
						Intent intent = new Intent(getActivity(), AddBankcardActivity.class);
						// The name is read from the field when the response arrives, not when the
						// form was submitted, so any edit made in between is what gets passed on.
						intent.putExtra("name", ed_register_name.getText().toString().trim());
						startActivity(intent);
					} else {
						// A missing msg throws JSONException here, and that exception is only
						// logged.
						Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "提交失败",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/*******************************************************************************
	 * 短信验证
	 * @param url
	 */
	private void smsValidation( String url) {

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,url ,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject jsonObj =  new JSONObject(responseInfo.result);
							String code = jsonObj.getString("code");
							System.out.println(code);
							// Only code "1" gives any feedback. Other codes, and unparsable
							// bodies, are silent apart from the console and stack trace output.
							if(code.equals("1")){
								Toast.makeText(getActivity(), "验证码已发送,请耐心等待",Toast.LENGTH_SHORT).show();	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "连接服务器失败",Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	
	/**
	 * Replaces fl_replace_withdraw with a new WithdrawAddCard and puts the change on the back
	 * stack, so Back returns here.
	 */
	public void changeFragment(){
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_replace_withdraw, new WithdrawAddCard()).addToBackStack(null).commit();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The fields are not trimmed here, although onClick trims them. A name of " " therefore
		// enables the button, but an empty name is then submitted. Until the first edit, the
		// button keeps whatever state the layout gives it.
		if(!"".equals(ed_register_name.getText().toString()) && !"".equals(ed_register_identity.getText().toString()) 
		   && !"".equals(ed_register_phone.getText().toString()) && !"".equals(ed_register_validation.getText().toString()) && 
		   !"".equals(ed_register_password.getText().toString()) && !"".equals(ed_register_repassword.getText().toString())){
			btNext.setEnabled(true);
			btNext.setBackgroundResource(R.drawable.long_red);
		}else{
			btNext.setEnabled(false);
			btNext.setBackgroundResource(R.drawable.gray_long);
		}
	}
}
