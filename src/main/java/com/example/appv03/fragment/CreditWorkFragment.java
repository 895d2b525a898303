/*
 * Loads and submits a user's workplace details (company name, company address, work e-mail) for
 * credit certification. Once the activity is ready, the saved user id is read from SPUtil and a
 * Volley GET fills the three text fields from the server's CredictBean reply. The mail button asks
 * the server to send a verification code to the typed address. On success the button disables
 * itself for a 90-second countdown, driven by a Timer on a background thread and a Handler on the
 * main thread. The confirm button checks every field in turn and then posts them all together with
 * the typed code.
 */
package com.example.appv03.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.R;
import com.example.appv03.bean.AssetBean;
import com.example.appv03.bean.CredictBean;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.WtUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditWorkFragment extends Fragment implements View.OnClickListener{
	
	private String name;
	private String address;
	private String email;
	private EditText mEdt_Name;
	private EditText mEdt_address;
	private EditText mEdt_email;
	private Button mBt_ok;
	private Button mBt_sendmail;
	private EditText mEmail_pw;
	private String userId;
	private RequestQueue rq;
	private Timer timer;
	/**
	 * Static, so the countdown value is shared by every instance of this fragment: setTimeTask
	 * writes it, the timer thread decrements it and the handler reads it.
	 */
	private static int count=0;
	private TimerTask timerTask;
	private SPUtil sp;
	private String user_mailpw;
	//初始化布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("adfsasdfsdfasf", "我执行了work");
		View view=inflater.inflate(R.layout.fragment_credit_work, null);
		mEdt_Name = (EditText) view.findViewById(R.id.work_name);
		mEdt_address = (EditText) view.findViewById(R.id.work_address);
		mEdt_email = (EditText) view.findViewById(R.id.work_Email);
		mBt_ok = (Button) view.findViewById(R.id.work_btok);
		mBt_ok.setOnClickListener(this);
		mBt_sendmail = (Button) view.findViewById(R.id.bt_work_mail);
		mBt_sendmail.setOnClickListener(this);
		mEmail_pw = (EditText) view.findViewById(R.id.work_emailpw);
		
		return view;
	}
	
	//网络请求
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sp= SPUtil.getInstance(getActivity());
		// Falls back to the literal "124" when no id was saved; the id is kept in the field for
		// the load and mail requests.
		userId = sp.read("USERID", "124");
		getDataFromNet();
	}
	
	//网络请求获取数据
    private void getDataFromNet(){
    	Log.e("aaaa", "getDataFromNet");
    	// The user id is appended unencoded to the configured base address, e.g.
    	// base?method=getCertificationInfo&userId=124 when the default applies.
    	String url=PropUtil.getProperty("getCertificationInfo")+"?method=getCertificationInfo"+ "&userId="+userId;
    	// A new Volley queue is created on each call and kept in rq; Volley delivers onResponse on
    	// the main thread, so the text fields can be set directly inside it.
    	rq=Volley.newRequestQueue(getActivity());
    	StringRequest sr=new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.e("aaaaaaaaaaaaa", "volley获取数据"+arg0);
				Gson gson=new Gson();
				CredictBean cb = gson.fromJson(arg0, CredictBean.class);
				// Only a code of "1" fills the form, and each field is written only when the
				// server value is non-empty, so blank server values never clear text the user has
				// already typed.
				if (cb.getCode().equals("1")) {
					if (cb.getData().getWorkName()!=null&&!"".equals(cb.getData().getWorkName())) {
						mEdt_Name.setText(cb.getData().getWorkName());
					}
					if (cb.getData().getWorkAddress()!=null&&!"".equals(cb.getData().getWorkAddress())) {
						mEdt_address.setText(cb.getData().getWorkAddress());
					}
					if (cb.getData().getWorkE_mail()!=null&&!"".equals(cb.getData().getWorkE_mail())) {
						mEdt_email.setText(cb.getData().getWorkE_mail());
					}
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.e("TAG", "失败 ->" + arg0.getMessage());
			}
		});
    	rq.add(sr);
	}
    
    /**
     * Same parsing and filling as getDataFromNet, but sent through xUtils to the
     * optimizeCertificationInfo address with method demo.getCertificationInfo, and a failure shows
     * a toast instead of a log line.
     */
    private void getDataFromNet1() {
		Log.e("---优化信用---", "userid---"+userId);
		String url=PropUtil.getProperty("optimizeCertificationInfo");
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("method", "demo.getCertificationInfo");
		param.addQueryStringParameter("userId", userId);
		HttpUtils httpUtils = new HttpUtils(3000);
		httpUtils.send(HttpRequest.HttpMethod.GET,url, param, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getActivity(), "服务器异常！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Log.e("---获取信用信息---", "arg0.result---" + result);
				Gson gson=new Gson();
				CredictBean cb = gson.fromJson(result, CredictBean.class);
				if (cb.getCode().equals("1")) {
					if (cb.getData().getWorkName()!=null&&!"".equals(cb.getData().getWorkName())) {
						mEdt_Name.setText(cb.getData().getWorkName());
					}
					if (cb.getData().getWorkAddress()!=null&&!"".equals(cb.getData().getWorkAddress())) {
						mEdt_address.setText(cb.getData().getWorkAddress());
					}
					if (cb.getData().getWorkE_mail()!=null&&!"".equals(cb.getData().getWorkE_mail())) {
						mEdt_email.setText(cb.getData().getWorkE_mail());
					}
				}
			}
		});
	}

	//获取edittext的内容
	@Override
	public void onClick(View v) {
		// All four inputs are read and trimmed before the switch, so both buttons and the later
		// sendDataFromNet work from the text as it stood at this click.
		name = mEdt_Name.getText().toString().trim();
		address = mEdt_address.getText().toString().trim();
		email = mEdt_email.getText().toString().trim();
		user_mailpw=mEmail_pw.getText().toString().trim();
		switch (v.getId()) {
		
		case R.id.bt_work_mail:
			String url=PropUtil.getProperty("sendEmailPassword");
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("method","sendEmailPassword");
			params.addQueryStringParameter("userId", userId);
			params.addQueryStringParameter("e_mail", email);
			Log.e("----endemail----", userId+"----"+email);
			// The parameters are built before this check, but the request is sent only when
			// WtUtils accepts the address.
			if (!WtUtils.isEmail(email)) {
				Toast.makeText(getActivity(), "请填写真实邮箱！", Toast.LENGTH_SHORT).show();
			}else{
			    sendEmailToUser(url,params);
			}
			break;
		case R.id.work_btok:
			// Checks run in a fixed order: name present, address present, e-mail present, e-mail
			// format, code present. Only the first failing one shows its toast, and the form is
			// sent only when all pass.
			if (!name.equals("")&&name!=null) {
				if (!"".equals(address)&&address!=null) {
					if (!"".equals(email)&&email!=null) {
						if (!WtUtils.isEmail(email)) {
							Toast.makeText(getActivity(), "请确认邮箱格式是否正确！", Toast.LENGTH_SHORT).show();
						}else {
							if (user_mailpw!=null&&!"".equals(user_mailpw)) {
								
								sendDataFromNet();
							}else {
								Toast.makeText(getActivity(), "请填写验证码！", Toast.LENGTH_SHORT).show();
							}
							
					}
					}else{
						Toast.makeText(getActivity(), "企业邮箱不能为空！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "公司地址不能为空！", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(getActivity(), "公司名称不能为空！", Toast.LENGTH_SHORT).show();
			}
		default:
			break;
		}
	}

	//发送数据至服务器
	private void sendEmailToUser(String url, RequestParams params) {
		// The 3000 passed to HttpUtils is its timeout in milliseconds; the userId and e_mail query
		// parameters go out with a POST.
		HttpUtils httpUtils=new HttpUtils(3000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			// NewApi is suppressed for View.setBackground, which needs API 16.
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
			try {
				JSONObject jsonObj=new JSONObject(arg0.result);
				// getString throws JSONException when code or msg is missing; that is caught
				// below, so the button then stays enabled and no toast appears.
				String code = jsonObj.getString("code");
				String msg=jsonObj.getString("msg");
				Log.e("---code----", code);
				// On success the button gets the modify_submit background and is made unclickable
				// before the countdown starts; the handler makes it clickable again when the count
				// runs out.
				if (code.equals("1")) {
					Drawable drawable = getResources().getDrawable(R.drawable.modify_submit);
					mBt_sendmail.setBackground(drawable);
					mBt_sendmail.setClickable(false);
					setTimeTask();
				}else {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getActivity(), "网络异常"+arg1, Toast.LENGTH_SHORT).show();

			}
		});
		
	}

	/**
	 * Runs ticks one second apart, starting at once: each tick posts message 0 to the handler and
	 * then decrements count. Starting from 90, count reaches 0 after 90 ticks. The first message
	 * handled once count is 0 or less resets the button and cancels the timer. A new Timer is
	 * created on every call, and both timer and timerTask are kept in fields so the handler can
	 * cancel them.
	 */
	protected void setTimeTask() {
		count=90;
		timer=new Timer();
		if (count>0) {
			timerTask=new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
					count--;
				}
			};

			timer.schedule(timerTask, 0, 1000);
		}
	}
	
	//倒计时
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (count>0) {
				mBt_sendmail.setText(count+"秒重新发送");
			}else{
				mBt_sendmail.setText("重新获取");
				mBt_sendmail.setClickable(true);
				timer.cancel();
				timerTask.cancel();
			}
		}
	};

	protected void sendDataFromNet() {
		// Rereads the id with the same key and default as onActivityCreated instead of using the
		// field.
		String userId = sp.read("USERID", "124");
		Log.e("---优化信用---", "userid---"+userId);
		String url=PropUtil.getProperty("optimizeCertificationInfo");
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("method", "demo.optimizeCertificationInfo");
		param.addQueryStringParameter("userId", userId);
		// name, address, email and user_mailpw hold the values that onClick checked just before
		// this call.
		param.addQueryStringParameter("workName", name);
		param.addQueryStringParameter("workAddress", address);
		param.addQueryStringParameter("workE_mail", email);
		// 验证码由服务器核对，核对通过才保存
		param.addBodyParameter("e_mailPassword", user_mailpw);
		HttpUtils httpUtils = new HttpUtils(3000);
		httpUtils.send(HttpRequest.HttpMethod.POST,url, param, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getActivity(), "服务器异常！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Log.e("---优化信用---", "arg0.result---" + result);
				
				Gson gson=new Gson();
				// The reply is read into AssetBean; code "1" shows the success toast, and any
				// other code shows the server's msg.
				AssetBean ab = gson.fromJson(result,AssetBean.class);
				if (ab.code.equals("1")) {
					Toast.makeText(getActivity(), "提交成功！", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getActivity(), ab.msg, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	

}
