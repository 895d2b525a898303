/*
 * Collects a new bank card's holder name, ID number and card number, looks up the card's bank and
 * type from the number, and starts the charge that binds the card. onCreate fills in the saved
 * name and ID, fetches the user's existing cards into bankCardNos, and adds a watcher that queries
 * card info once the number is 16 or 19 characters long. onClick checks the form against
 * bankCardNos and banks, signs the recharge parameters with Hmac256, and sends them through
 * getDataFromNetCash only after the user confirms a dialog. A success response opens
 * RechargeCodeActivity with the returned order and bind ids. The fields filled by the network
 * callbacks (bank_name, bankCardNos) are read later by onClick.
 */
package com.example.appv03;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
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
import com.example.appv03.bean.CodeBean;
import com.example.appv03.bean.QueryCardInfoBean;
import com.example.appv03.utils.AlertDialogUtil;
import com.example.appv03.utils.Hmac256;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.WordProcessUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankcardActivity extends Activity implements OnClickListener {


	private Button btn_complete;
	private TextView tv_one;
	private LinearLayout iv_leftback;
	private String userId;
	private SPUtil sp;
	private EditText name;
	private EditText idcardnumber;
	private EditText et_bankname;
	private EditText cardnumber;
	/**
	 * Set to fixed values in onClick just before they are encoded into the signed recharge
	 * request.
	 */
	String province;
	String city;
	/**
	 * Bank name from the last successful card lookup; the same value is written into et_bankname.
	 */
	private String bank_name;
	private EditText et_card_type;
	private TextView tv_maxwithdraw;
	/**
	 * Bank names accepted in onClick; the bank name returned by the card lookup must appear here
	 * exactly.
	 */
	private List<String> banks;
	private List<BankCardListBean.BankCardList> bankdata;
	/**
	 * Card numbers the user has already bound. It stays null until the list response arrives, and
	 * until then the duplicate check in onClick is skipped.
	 */
	private List<String> bankCardNos;
	public static String str;
	
	
	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bankcard_default);
		tv_one=(TextView) findViewById(R.id.tv_one);
		sp=SPUtil.getInstance(this);
		banks=Arrays.asList("工商银行","农业银行","建设银行","中国银行","邮储银行","中信银行","光大银行","民生银行","平安银行",
				"农业银行","兴业银行","华夏银行","浦发银行","广发银行","招商银行");
		tv_one.setText(WordProcessUtils.ToDBC("       \t\t(1)充值和提现可以支持以下银行的借记卡：工商银行、农业银行、建设银行、中国银行、邮储银行、中信银行、光大银行、民生银行、平安银行、兴业银行、华夏银行、浦发银行、广发银行；\n\t\t(2)您在提现时，将按照2元/笔收取提现费。"));
		// The user id defaults to "000000" when none is saved. It keys the saved name and ID below
		// and is sent in every request.
		userId=sp.read("USERID", "000000");
		btn_complete=(Button) findViewById(R.id.btn_complete);
		
		//返回
		iv_leftback =(LinearLayout) findViewById(R.id.iv_leftback);
		// 持卡人
		name =(EditText) findViewById(R.id.name);
		// When a name is saved for this user, the field is filled and made unfocusable so it
		// cannot be edited. The ID number below follows the same rule.
		String savedName=sp.read("USERNAME"+userId, "");
		if(!"".equals(savedName)){
			name.setFocusable(false);
			name.setText(savedName);
		}
		et_card_type=(EditText) findViewById(R.id.et_card_type);
		// 身份证
		idcardnumber=(EditText) findViewById(R.id.idcardnumber);
		String savedIdcard=sp.read("IDCARD"+userId, "");
		if(!"".equals(savedIdcard)){
			idcardnumber.setFocusable(false);
			idcardnumber.setText(savedIdcard);
		}
		// 卡号
		cardnumber= (EditText) findViewById(R.id.cardnumber);
		//开户银行
		et_bankname=(EditText) findViewById(R.id.et_bankname);
		tv_maxwithdraw=(TextView) findViewById(R.id.tv_maxwithdraw);
		// The user's card list is requested right away so that bankCardNos is ready before the
		// complete button is pressed.
		String url = PropUtil.getProperty("getBankCardList") + "?method=liujinsuo.getBankCardList&userId="
				+ SPUtil.getInstance(getApplicationContext()).read("USERID", "000000");
		Log.e("TAG", "url" + url);
		getDataFromNetbankList(url);
		
		iv_leftback.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		
		cardnumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The lookup runs each time the text becomes 16 or 19 characters long. Any other
				// length clears the bank and card type fields, so a half-typed number never keeps
				// an earlier result.
				if(cardnumber != null && cardnumber.getText().toString().length() == 19 || cardnumber.getText().toString().length() == 16 ){
					String cardNo = cardnumber.getText().toString();
					String key = PropUtil.getProperty("Hmac256key");
					Hmac256 hmac = new Hmac256(key);
					// The signed string is exactly the query parameters that come before
					// ciphertext in the URL below, so both must change together.
					String ciphertext = hmac.signRequest("method=liujinsuo.queryCardInfo"+"&cardNo="+cardNo);
					String url = PropUtil.getProperty("queryCardInfo") + "?method=liujinsuo.queryCardInfo&cardNo="
							+ cardNo+"&ciphertext="+ ciphertext;
					getDataFromNet(url);
				} else {
					et_bankname.setText("");
					et_card_type.setText("");         
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	//根据卡号Hmac验证，获得数据
	private void getDataFromNet(String url) {
		
		// A new RequestQueue is created for every lookup. The listeners are called back on the
		// main thread, which is why they can set the views directly.
		RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				// 请求成功后返回数据的监听器
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						// Gson returns null for an empty response body, which is why bean is
						// checked before use.
						QueryCardInfoBean bean = gson.fromJson(response, QueryCardInfoBean.class);
						String code,bank_card_type;
						if (bean != null) { // 非空判断

							code = bean.code;
							// Code "1" fills in the bank and card type. Code "2" clears both and
							// asks for a real card number. Any other code leaves the fields
							// unchanged.
							if("1".equals(code)){
								bank_name = bean.data.bank_name;
								bank_card_type = bean.data.bank_card_type;
								et_bankname.setText(bank_name);
								// The type string maps as follows: "0" shows a savings card, "1" a
								// credit card, and anything else an unknown card. onClick rejects
								// the credit card text.
								if("0".equals(bank_card_type)){
									et_card_type.setText("储蓄卡");
								}else if("1".equals(bank_card_type)){
									et_card_type.setText("信用卡");
								} else {
									et_card_type.setText("未知卡");
								}
							}else if("2".equals(code)){
								et_bankname.setText("");
								et_card_type.setText("");
								Toast.makeText(getApplicationContext(), "请输入真实的银行卡号", Toast.LENGTH_SHORT).show();
							}
							
						}
					}

				},

					// 请求失败后返回数据的监听器
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "失败 ->" + error.getMessage());
					}
				});

		// 将请求对象加入请求队列中，发起网络请求
		requestQueue.add(stringRequest);

	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.iv_leftback:
			finish();
			break;
		case R.id.btn_complete:
			// 点击完成按钮，调用充值接口
			
			String branchBank = "分行";
			String openBranch = "支行";
			String money = "0.01";
			String owner_name = name.getText().toString().trim();
			String identity = idcardnumber.getText().toString().trim();
			String card = cardnumber.getText().toString().trim();
			String bank = et_bankname.getText().toString().trim();
			province = "省";
			city = "市";
			// The checks run in this order: holder name, card number, duplicate card, then
			// supported debit card. The first failure shows a message and breaks out of the switch
			// without sending anything.
			if (TextUtils.isEmpty(owner_name)) {
				name.requestFocus();
				Toast.makeText(this, "持卡人不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(card)) {
				cardnumber.requestFocus();
				Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// The typed number is compared with the numbers from the server's card list.
			if(bankCardNos != null && bankCardNos.contains(cardnumber.getText().toString())){
				cardnumber.requestFocus();
		        Toast.makeText(this, "银行卡不能重复添加", Toast.LENGTH_SHORT).show();
				break ;
			}
			// A bank name missing from banks fails this check and shows the list of supported
			// banks. This includes an empty field left when the lookup never succeeded. Credit
			// cards fail as well.
			if(!banks.contains(et_bankname.getText().toString()) || "信用卡".equals(et_card_type.getText().toString())) {
				AlertDialogUtil dialog = new AlertDialogUtil(this);
				dialog.builder().setTitle("温馨提示")
						.setMsg("您好，充值和提现支持以下\n银行的借记卡：\n工商银行  农业银行\n建设银行  中国银行\n邮储银行  中信银行\n光大银行  民生银行\n平安银行  兴业银行\n华夏银行  浦发银行\n广发银行                 \n")
						.setNegativeButton("知道了", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
				break ;
			}
			// URLEncoder.encode declares UnsupportedEncodingException, so the signing and URL
			// building must sit inside this try block even though UTF-8 is always available.
			try {
				String key = PropUtil.getProperty("Hmac256key");
				Hmac256 hmac = new Hmac256(key);
				// 对参数签名
				String ciphertext = hmac
						.signRequest("method=liujinsuo.recharge" + "&userId=" + userId+"&identity="+identity+"&bankCardNo="+card+"&ownerName="+URLEncoder.encode(owner_name, "UTF-8")+"&openBank="+URLEncoder.encode(bank, "UTF-8")+"&branchBank="+URLEncoder.encode(branchBank, "UTF-8")+"&subBank="+URLEncoder.encode(openBranch, "UTF-8")+"&openBankProvince="+URLEncoder.encode(province, "UTF-8")+"&openBankCity="+URLEncoder.encode(city, "UTF-8")+"&money="+money);
				// Declared final so that the confirm button's anonymous listener can capture it.
				final String url = PropUtil.getProperty("recharge") + "?method=liujinsuo.recharge" + "&userId=" + userId+"&identity="+identity+"&bankCardNo="+card+"&ownerName="+URLEncoder.encode(owner_name, "UTF-8")+"&openBank="+URLEncoder.encode(bank, "UTF-8")+"&branchBank="+URLEncoder.encode(branchBank, "UTF-8")+"&subBank="+URLEncoder.encode(openBranch, "UTF-8")+"&openBankProvince="+URLEncoder.encode(province, "UTF-8")+"&openBankCity="+URLEncoder.encode(city, "UTF-8")+"&money="+money+"&ciphertext="+ciphertext;
				
				// The recharge request is sent only from the confirm button. Cancelling just
				// closes the dialog.
				AlertDialogUtil dialog = new AlertDialogUtil(this);
				dialog.builder().setTitle("温馨提示")
						.setMsg("绑定银行卡需要从您的银行账\n户扣除0.01元，返还至您的流\n量现金账户")
						.setPositiveButton("确认", new OnClickListener() {
							@Override
							public void onClick(View v) {
								getDataFromNetCash(url);
							}
						}).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();

			} catch (UnsupportedEncodingException e) {
				Log.e("TAG", "编码错误");
				e.printStackTrace();
			}
			break;
		}
	}
	
	
	private void getDataFromNetCash(String url) {
		// Uses xUtils HttpUtils with a 10000 ms timeout.
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", "responseInfo" + responseInfo.result);
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					// getString throws JSONException when code is missing, which leads to the JSON
					// parse error toast below.
					String code = jsonObj.getString("code");
					Log.e("TAG", responseInfo.result);
					// On code "1" the body is parsed again into CodeBean, and its order_no and
					// bind_id are passed on so RechargeCodeActivity can finish the binding.
					if(code.equals("1")){
						Gson gson = new Gson();
						CodeBean bean = gson.fromJson(responseInfo.result, CodeBean.class);
						String code1 = bean.code;
						String bind_id = bean.data.bind_id;
						String order_no = bean.data.order_no;
						if ("1".equals(code1)) {
							Intent intent = new Intent(getApplicationContext(), RechargeCodeActivity.class);
							intent.putExtra("orderNo", order_no);
							intent.putExtra("bindId", bind_id);
							intent.putExtra("money", "0.01");
							startActivity(intent);
						}else {
							Toast.makeText(getApplicationContext(), bean.msg, Toast.LENGTH_SHORT).show();
						}
					}else if(code.equals("2")){
						Toast.makeText(AddBankcardActivity.this, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(AddBankcardActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					//json解析错误
					Toast.makeText(AddBankcardActivity.this, "解析json错误", Toast.LENGTH_SHORT).show();
				}
			}
			/*
			网络请求失败调用这方法，
			如果失败则说明：没有网和服务器出故障。
			没有网的提示语包含在再msg参数中*/
			@Override
			public void onFailure(HttpException error, String msg) {
				// The msg text comes from xUtils and describes the network or server failure.
				Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	/**
	 * Loads the user's bound cards with a GET and rebuilds bankCardNos from bean.data.
	 */
	private void getDataFromNetbankList(String url) {

		RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				// 请求成功后返回数据的监听器
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						BankCardListBean bean = gson.fromJson(response, BankCardListBean.class);
						bankdata = bean.data;
						// A fresh list replaces any earlier one, so the duplicate check always
						// reflects the latest response.
						bankCardNos = new ArrayList<>();
						for (int i = 0; i < bankdata.size(); i++) {
							bankCardNos.add(bankdata.get(i).bankCardNo);
						}
					}

				},

					// 请求失败后返回数据的监听器
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "失败 ->" + error.getMessage());
					}
				});

		// 将请求对象加入请求队列中，发起网络请求
		requestQueue.add(stringRequest);
	}
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent is told about each resume and pause so it can record this screen's
		// sessions. Every activity here makes the same pair of calls.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
