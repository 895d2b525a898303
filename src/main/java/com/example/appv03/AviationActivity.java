/*
 * Form for claiming a free insurance benefit: it pre-fills name, ID number and phone from the
 * user-info endpoint, validates the input, asks for confirmation, then sends the claim request.
 * The boolean "traffic" extra picks the variant: when false it replaces the heading text, and it
 * chooses the insureType value sent. Both requests use Volley StringRequests on a new queue each
 * time. A reply with code "1" opens ReceiveSuccessActivity and passes the same flag on.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.bean.BankCardListBean;
import com.example.appv03.bean.UserInfoBean;
import com.example.appv03.popwin.RulePopWin;
import com.example.appv03.utils.AlertDialogUtil;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.ToastUtils;
import com.example.appv03.utils.WtUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class AviationActivity extends Activity implements View.OnClickListener {

	private LinearLayout ll_back;

	private TextView tv_provision;
	private TextView tv_rule;
	private EditText ed_name;
	private EditText et_idcard;
	private EditText et_phone;
	private Button bt_confim;
	private boolean istraffic;
	private TextView tv_hk;
	private CheckBox cb_item;
	private CheckBox cb_toubaoguize;

	BankCardListBean.BankCardList bankCardList;

	int size = 0;
	private String name;
	private String account;
	private String identity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aviation);

		tv_provision = (TextView) findViewById(R.id.tv_provision);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		ed_name = (EditText) findViewById(R.id.ed_name);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_phone = (EditText) findViewById(R.id.et_phone);
		bt_confim = (Button) findViewById(R.id.bt_confim);
		// Defaults to false when the extra is missing, which gives the railway heading and
		// insureType "349".
		istraffic = getIntent().getBooleanExtra("traffic", false);
		tv_hk = (TextView) findViewById(R.id.tv_hk);
		cb_item = (CheckBox) findViewById(R.id.cb_item);
		cb_toubaoguize = (CheckBox)findViewById(R.id.cb_toubaoguize);

		// When true the heading keeps the text set in the layout.
		if(!istraffic){
			tv_hk.setText("马上领取50万铁路出行保障");
		}

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		bt_confim.setOnClickListener(this);
		tv_rule.setOnClickListener(this);
		tv_provision.setOnClickListener(this);

		String getuser = PropUtil.getProperty("getUserInfo");
		// Reads the same "USERID" key as the other screens, with "000000" when nothing is stored.
		String userId = SPUtil.getInstance(getApplicationContext()).read("USERID", "000000");
		String url1 = getuser + "?method=liujinsuo.getUserInfo" + "&userId=" + userId;
		Log.e("TAG", "url----" + url1);
		getDataFromNetUser(url1);
	}

	// 请求投保接口
	private void sendDataFromNet(String url) {

		RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("TAG", "my" + "成功 -> " + response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					String code = jsonObj.getString("code");
					// The code is compared as a string; any other value shows the server's msg
					// field. A reply without "code" throws JSONException, which is only printed,
					// so the user sees nothing.
					if ("1".equals(code)) {
						Intent intent = new Intent(getApplicationContext(), ReceiveSuccessActivity.class);
						intent.putExtra("receivefree", istraffic);
						startActivity(intent);
					} else {
						ToastUtils.showToast(AviationActivity.this, jsonObj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "失败 ->" + error.getMessage());
			}
		});
		requestQueue.add(stringRequest);
	}

	// 联网请求---用户信息
	private void getDataFromNetUser(String url) {
		// 获取到请求队列
		RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());

		// 请求 字符串，返回 字符串
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("TAG", "my" + "成功 -> " + response);
				Gson gson = new Gson();
				UserInfoBean bean;
				try {
					// Malformed JSON is treated like a missing payload, so the form is left as it
					// is.
					bean = gson.fromJson(response, UserInfoBean.class);
				} catch (JsonSyntaxException e) {
					bean = null;
				}
				// Without the user's data the form stays empty for the user to fill in.
				if (bean == null || bean.data == null) {
					return;
				}
				account = bean.data.account;
				identity = bean.data.identity;
				name = bean.data.name;
				et_idcard.setText(identity);
				et_phone.setText(account);
				ed_name.setText(name);
				// Each field filled with a non-empty server value is made non-focusable so it
				// cannot be edited; for example an empty identity leaves the ID field editable.
				if(!TextUtils.isEmpty(name)){
					ed_name.setFocusable(false);
				}
				if(!TextUtils.isEmpty(account)){
					et_phone.setFocusable(false);
				}
				if(!TextUtils.isEmpty(identity)){
					et_idcard.setFocusable(false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "失败 ->" + error.getMessage());
			}
		});
		//添加到请求队列，只有添加了请求，内容才会真正的执行
		requestQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;

			case R.id.tv_provision:
				// isProvision tells TrafficInsuranceGiftsActivity it was opened from the terms
				// link.
				Intent intent = new Intent(this, TrafficInsuranceGiftsActivity.class);
				intent.putExtra("isProvision", true);
				startActivity(intent);
				break;
			case R.id.tv_rule:
				// 实例化规则弹窗
				RulePopWin popWin = new RulePopWin(AviationActivity.this, findViewById(R.id.ll_root));
				// 显示窗口
				popWin.showPopWin();
				break;

			case R.id.bt_confim:

				// The checks run in order: all three fields non-blank after trimming, both
				// agreement boxes ticked, a name accepted by isChineseName, then an ID accepted by
				// isIDCard; the first failure shows its own message.
				if (!"".equals(et_phone.getText().toString().trim()) && !"".equals(et_idcard.getText().toString().trim()) && !"".equals(ed_name.getText().toString().trim()) ) {
					if(cb_item.isChecked()&&cb_toubaoguize.isChecked()){
						if(WtUtils.isChineseName(ed_name.getText().toString().trim())){
						   // The ID is uppercased only for this check; the request below sends it
						   // trimmed but not uppercased.
						   if(WtUtils.isIDCard(et_idcard.getText().toString().trim().toUpperCase())){
							   new AlertDialogUtil(this).builder().setTitle("温馨提示").setMsg("请检查信息，填错后将不能更改！\n").setPositiveButton("确认", new View.OnClickListener() {
								   @Override
								   public void onClick(View v) {
									   String consumer = PropUtil.getProperty("consumerInsureTk");
                                       String userId1 = SPUtil.getInstance(AviationActivity.this).read("USERID", "000000");
									   // Only the name is URI-encoded; insureType is "345" when
									   // istraffic is true and "349" otherwise.
									   String url2 = consumer + "?userId="+userId1 +"&name="+Uri.encode(ed_name.getText().toString().trim())+"&idcard="+et_idcard.getText().toString().trim()+"&insureType="+(istraffic? "345":"349");
									   Log.e("TAG", "url2-----------" + url2);
									   // The claim is sent only after the user confirms, and
									   // cancel sends nothing.
									   sendDataFromNet(url2);
								   }
							   }).setNegativeButton("取消", new View.OnClickListener() {
								   @Override
								   public void onClick(View v) {
								   }
							   }).show();
						   }else{
							   Toast.makeText(this,"请输入真实的身份证号",Toast.LENGTH_SHORT).show();
						   }
						}else{
							Toast.makeText(this,"请输入真实的姓名",Toast.LENGTH_SHORT).show();
						}
					}else {
						ToastUtils.showToast(this,"请勾选同意服务条款");
					}

					break;
				}else{
					ToastUtils.showToast(this,"请完善需要填写的资料");
				}
				break;
				default:
				break;
		}


	}

}
