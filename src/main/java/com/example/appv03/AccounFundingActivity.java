/*
 * Top-up screen: takes a bank card chosen earlier through Intent extras, shows its name, last
 * digits and icon, and lets the user enter an amount of at most 100. onCreate also fetches the
 * user's info to fill identity. On a click, an AsyncTask signs the request with Hmac256 and posts
 * it on one of two paths. If boundId is empty, the full card details and identity go to the
 * recharge endpoint through getDataFromNet1; otherwise only userId and money go to
 * rechargeByUserId through getDataFromNet. Both callbacks open RechargeCodeActivity with the order
 * number, bind id and amount when the server returns code "1"; any other code shows a toast.
 */
package com.example.appv03;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.bean.CodeBean;
import com.example.appv03.utils.Hmac256;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.ToastUtils;
import com.example.appv03.utils.TwoDecimalPlaces;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户充值
 * 
 */
public class AccounFundingActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Card details read from the Intent in onCreate. boundId only chooses the request path. The
	 * other seven are sent only on the full-card path, with bankCardNo sent as is and the rest
	 * URL-encoded through to().
	 */
	private String boundId;
	private String bankCardNo;
	private String ownerName;
	private String openBank;
	private String branchBank;
	private String subBank;
	private String openBankProvince;
	private String openBankCity;
	private LinearLayout iv_back;
	// 充值
	private Button btn_funding_in;
	private ProgressDialog proDlg;
	private EditText et_accoun_money;
	private Boolean flag = true;
	private TextView tv_bank_last_num;
	private TextView tv_bank_name;
	private ImageView iv_choice_bank;

	/**
	 * Filled in by the getDataFromNetOfUser callback from data.identity; it stays null until that
	 * reply arrives, and it is used only in the full-card request.
	 */
	private String identity;// identity
	
	/**
	 * Message 1 is posted with a 3000 ms delay in onPreExecute, so the top-up button becomes
	 * clickable again three seconds after each submit, whether or not the request has finished.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				btn_funding_in.setClickable(true);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_accoun_funding);
		btn_funding_in = (Button) this.findViewById(R.id.btn_funding_in);
		// 对按钮设置点击事件监听器
		btn_funding_in.setOnClickListener(this);

		iv_back = (LinearLayout) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		//输入充值金额
		et_accoun_money = (EditText) findViewById(R.id.et_accoun_money);
		iv_choice_bank = (ImageView) findViewById(R.id.iv_choice_bank);
		tv_bank_last_num = (TextView) findViewById(R.id.tv_bank_last_num);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		
		// 接受传值
		String bankname = getIntent().getStringExtra("bankname");
		String lastNum = getIntent().getStringExtra("lastNum");
		boundId = getIntent().getStringExtra("boundId");
		bankCardNo = getIntent().getStringExtra("bankCardNo");
		ownerName = getIntent().getStringExtra("ownerName");
		openBank = getIntent().getStringExtra("openBank");
		branchBank = getIntent().getStringExtra("branchBank");
		subBank = getIntent().getStringExtra("subBank");
		openBankProvince = getIntent().getStringExtra("openBankProvince");
		openBankCity = getIntent().getStringExtra("openBankCity");
		
		
		tv_bank_name.setText(bankname);
		tv_bank_last_num.setText(lastNum);
		// Picks the icon by exact match on one of fourteen bank names; any other name falls back
		// to the app logo.
		if(bankname.equals("招商银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_zs);				
		}else if(bankname.equals("交通银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_jt);				
		}else if(bankname.equals("农业银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_ny);				
		}else if(bankname.equals("光大银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_gd);				
		}else if(bankname.equals("广发银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_gf);				
		}else if(bankname.equals("工商银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_gs);				
		}else if(bankname.equals("华夏银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_hx);				
		}else if(bankname.equals("建设银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_js);				
		}else if(bankname.equals("民生银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_ms);				
		}else if(bankname.equals("浦发银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_pf);				
		}else if(bankname.equals("兴业银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_xy);				
		}else if(bankname.equals("邮储银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_yc);				
		}else if(bankname.equals("中国银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_zg);				
		}else if(bankname.equals("中信银行")){
			iv_choice_bank.setImageResource(R.drawable.bank_zx);				
		}else{
			iv_choice_bank.setImageResource(R.drawable.icon_mylogo);			
		}
		
		TwoDecimalPlaces.setPricePoint(et_accoun_money);
		
		// 身份identity
		// 请求服务器，获取个人信息(接口)
		String userId = SPUtil.getInstance(getApplicationContext()).read(
				"USERID", "000000");
		String urlOfUser = PropUtil.getProperty("getUserInfo");
		StringBuffer sbufferOfUser = new StringBuffer();
		sbufferOfUser.append(urlOfUser).append("?method=getUserInfo")
				.append("&userId=" + userId);
		// 转圈-加载
		showProDlg();
		getDataFromNetOfUser(sbufferOfUser.toString());
	}

	// 取urlencode的编码
	String to(String s) {
		try {
			s = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return s;
	}

	
	/**
	 * 转圈-加载
	 */
	public void showProDlg() {
		// A new dialog is created on each call and replaces the field, so a later dismiss only
		// closes the most recent one.
		proDlg = new ProgressDialog(AccounFundingActivity.this);
		proDlg.setMessage("正在加载中。。。");
		proDlg.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_funding_in:
			// A field holding only spaces counts as empty, because the text is trimmed first.
			if("".equals(et_accoun_money.getText().toString().trim())){
				ToastUtils.showToast(this, "请输入充值金额");
			} else {
				// 获取充值的金额
				String money = et_accoun_money.getText().toString().trim();
				// For example, "50" parses to 50.0 and goes on, while "100.5" is rejected; exactly
				// 100 is allowed.
				if (Double.parseDouble(money) > 100) {
					ToastUtils.showToast(this, "充值金额不得超过100元");
				} else {
					// 取数据 , 请求网络
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() {
							showProDlg();
							// 按钮点击后，在3秒内，不能再次点击
							btn_funding_in.setClickable(false);
							handler.sendEmptyMessageDelayed(1, 3000);
						}

						@Override
						protected Void doInBackground(Void... params) {
							// boundId is matched against "", so a null boundId, from a missing
							// extra, takes the rechargeByUserId path below.
							if ("".equals(boundId)) {
								Log.e("TAG", "1boundId");
								// 数字签名
								Hmac256 mHmac256 = new Hmac256(
										PropUtil.getProperty("Hmac256key"));
								// 数据
								String userId = SPUtil.getInstance(
										getApplicationContext()).read("USERID",
										"000000");// userId
								// The signed string must match the query that follows the endpoint
								// in url character for character, ciphertext excepted; a change to
								// one parameter must be made in both places.
								String ciphertext = mHmac256
										.signRequest("method=liujinsuo.recharge&userId="
												+ userId
												+ "&identity="
												+ identity
												+ "&bankCardNo="
												+ bankCardNo
												+ "&ownerName="
												+ to(ownerName)
												+ "&openBank="
												+ to(openBank)
												+ "&branchBank="
												+ to(branchBank)
												+ "&subBank="
												+ to(subBank)
												+ "&openBankProvince="
												+ to(openBankProvince)
												+ "&openBankCity="
												+ to(openBankCity)
												+"&money="+
												money
												);
									
								String url = PropUtil.getProperty("recharge")+ 
										"?method=liujinsuo.recharge&userId="
												+ userId
												+ "&identity="
												+ identity
												+ "&bankCardNo="
												+ bankCardNo
												+ "&ownerName="+ to(ownerName)
												+ "&openBank="+ to(openBank)
												+ "&branchBank="+ to(branchBank)
												+ "&subBank="+ to(subBank)
												+ "&openBankProvince="+ to(openBankProvince)
												+ "&openBankCity="+ to(openBankCity)
												+"&money="+money
										+"&ciphertext=" + ciphertext;
									
								getDataFromNet1(url);
							} else {
								Log.e("TAG", "2boundId");
								// 数字签名
								Hmac256 mHmac256 = new Hmac256(
										PropUtil.getProperty("Hmac256key"));
								// 拼接密文
								String ciphertext = mHmac256
										.signRequest("method=liujinsuo.rechargeByUserId&userId="
												+ SPUtil.getInstance(
														getApplicationContext())
														.read("USERID", "")
												+ "&money=" + money);
								// 提交数据
								String url = PropUtil
										.getProperty("rechargeByUserId")
										+ "?method=liujinsuo.rechargeByUserId&userId="
										+ SPUtil.getInstance(
												getApplicationContext()).read(
												"USERID", "")
										+ "&money="
										+ money
										+ "&ciphertext=" + ciphertext;
								Log.e("TAG", "url" + url);
								getDataFromNet(url);
							}
							// The request is only dispatched here; its reply is handled in the
							// RequestCallBack of getDataFromNet or getDataFromNet1 on the UI
							// thread.
							return null;
						}
						// 隐藏加载框
						@Override
						protected void onPostExecute(Void result) {
							// Dismisses the dialog as soon as doInBackground returns, which may be
							// before the server answers.
							proDlg.dismiss();
							//跳转由网络接口确定
						}
					}.execute();

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 从服务器请求信息
	 * 
	 * @param url
	 */
	private void getDataFromNet(String url) {
		HttpUtils httpUtils = new HttpUtils();
		// Sets a 60-second cache expiry on this HttpUtils instance only; the other two requests
		// use 30 seconds.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 60);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			/**
			 * 请求成功
			 */
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", "rechargeByUserId"+responseInfo.result);
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					String code = jsonObj.getString("code");
					// Code "2" shows the server msg and stops before the Gson parse, and so does a
					// reply that is not JSON.
					if (code.equals("2")) {
						String myMsg = jsonObj.getString("msg");
						Toast.makeText(getApplicationContext(), myMsg, Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "解析json错误", Toast.LENGTH_SHORT).show();
					return;
				}
				// 获取充值的code值
				Gson gson = new Gson(); // 创建Gson对象
				// json转换为对象
				CodeBean codeBean = gson.fromJson(responseInfo.result,
						CodeBean.class);
				// code 值
				String code = codeBean.code;
				// On code "1", data.bind_id and data.order_no are passed on together with the
				// amount field's untrimmed text; any other code shows the server's msg.
				if("1".equals(code)){
					// orderId
					String boundId = codeBean.data.bind_id;
					String orderId = codeBean.data.order_no;
					// 跳转到定期卡充值页面
					Intent intentForRechargeCode = new Intent(
							getApplicationContext(), RechargeCodeActivity.class);
					intentForRechargeCode.putExtra("orderNo", orderId);
					intentForRechargeCode.putExtra("bindId", boundId);
					intentForRechargeCode.putExtra("money", et_accoun_money.getText().toString());
					startActivity(intentForRechargeCode);
				} else {
					Toast.makeText(getApplicationContext(), codeBean.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败" + msg);
				// A timeout is reported as "in progress" and not as an error, since the top-up may
				// still go through on the server.
				if ("java.net.SocketTimeoutException".equals(msg)) {
					Toast.makeText(getApplicationContext(), "正在处理中...", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	
	/**
	 * 从服务器请求信息
	 * 
	 * @param url
	 */
	private void getDataFromNet1(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(30 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", responseInfo.result);
				// code1 stays null and myMsg1 keeps its default when the reply is not JSON, so the
				// else branch shows the parse-error text. If code is read but msg is missing,
				// code1 is kept and myMsg1 keeps the default.
				String code1 = null;
				String myMsg1 = "解析json错误";
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					code1 = jsonObj.getString("code");
					myMsg1 = jsonObj.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 获取充值的code值
				if ("1".equals(code1)) {
					Gson gson = new Gson(); // 创建Gson对象
					// json转换为对象
					CodeBean codeBean = gson.fromJson(responseInfo.result,
							CodeBean.class);
					// code 值
					String code = codeBean.code;
					// orderId
					String boundId = codeBean.data.bind_id;
					String orderId = codeBean.data.order_no;
					if("1".equals(code)){
						// 跳转到定期卡充值页面
						Intent intentForRechargeCode = new Intent(
								getApplicationContext(), RechargeCodeActivity.class);
						intentForRechargeCode.putExtra("orderNo", orderId);
						intentForRechargeCode.putExtra("bindId", boundId);
						intentForRechargeCode.putExtra("money", et_accoun_money.getText().toString());
						startActivity(intentForRechargeCode);
					} else {
						Toast.makeText(getApplicationContext(), codeBean.msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), myMsg1, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败" + msg);
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				
			}
		});

	}
	
	/**
	 * 获取实名认证的信息接口、获取identity
	 * @param url
	 */
	private void getDataFromNetOfUser(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(30 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseInfo.result);
					String code1 = jsonObj.getString("code");
					String myMsg1 = jsonObj.getString("msg");
					// Only on code "1" is identity set, from the "data" object; any other code
					// shows msg and leaves identity null.
					if (code1.equals("1")) {
						proDlg.dismiss();
						JSONObject object = jsonObj.getJSONObject("data");
						identity = object.getString("identity");

					} else {
						Toast.makeText(AccounFundingActivity.this, myMsg1, Toast.LENGTH_SHORT)
								.show();
						proDlg.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					proDlg.dismiss();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败" + msg);
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				proDlg.dismiss();
			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics agent can time how long the screen is
		// visible.
		MobclickAgent.onResume(this);       //统计时长
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
