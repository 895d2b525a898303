/*
 * Final screen of the flow, where the user invests principal against a golden voucher. onCreate
 * reads voucheramount from the intent and fills the voucher and principal fields. It then runs a
 * blocking GET on an AsyncTask, which stores the available flowTicket and cash in fields and shows
 * them once it returns. The agreement checkbox, or its row, enables the complete button. On tap,
 * the typed principal is checked against half the voucher and against the fetched cash before an
 * asynchronous POST is sent, so the balance fetch must finish before cash holds a real value.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.bean.GoldenTicketBean;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldenYiCaiThreeActivity extends Activity implements OnClickListener,OnCheckedChangeListener{

	private LinearLayout ll_three;
	private EditText et_golden_ticket;
	private EditText et_golden_cash;
	private Button btn_three_complete;
	private TextView tv_three_golden;
	private TextView tv_three_cash;
	private ImageView iv_golden_back;
	/**
	 * Set by getDataFromNet1 on the background thread and shown in onPostExecute; it stays 0.0 if
	 * the request fails or the reply's code is not "1".
	 */
	private double flowTicket;
	private LinearLayout ll_yicai_submit;
	private CheckBox cb_item;
	/**
	 * Starts false. Each tap on the checkbox or its row flips it, and the checkbox is then forced
	 * to the opposite value, so checked means unchecked is false.
	 */
	private Boolean unchecked = false;
	/**
	 * The balance compared with the principal on submit. It is 0.0 until getDataFromNet1 succeeds,
	 * so before then any positive principal fails the balance check.
	 */
	private double cash;
	/**
	 * The voucher amount from the intent, or -1 when the extra is missing.
	 */
	private Integer ticket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_golden_yi_cai_three);
		
		ll_three = (LinearLayout) findViewById(R.id.ll_three);
		ll_three.setOnClickListener(this);
		
		et_golden_ticket = (EditText) findViewById(R.id.et_golden_ticket);
		et_golden_cash = (EditText) findViewById(R.id.et_golden_cash);
		
		btn_three_complete = (Button) findViewById(R.id.btn_three_complete);
		btn_three_complete.setOnClickListener(this);
		
		tv_three_golden = (TextView) findViewById(R.id.tv_three_golden);
		tv_three_cash = (TextView) findViewById(R.id.tv_three_cash);
		
		iv_golden_back = (ImageView) findViewById(R.id.iv_golden_back);
		iv_golden_back.setOnClickListener(this);
		
		ll_yicai_submit = (LinearLayout) findViewById(R.id.ll_yicai_submit);
		ll_yicai_submit.setOnClickListener(this);
		
		cb_item = (CheckBox) findViewById(R.id.cb_item);
		cb_item.setOnClickListener(this);
		cb_item.setOnCheckedChangeListener(this);
		
		//获取到黄金券的金额
		ticket = getIntent().getIntExtra("voucheramount", -1);
		et_golden_ticket.setText(String.valueOf(ticket) +"元");
		//投入的本金是黄金券的一半
		et_golden_cash.setText(ticket/2+"");
		// USERID defaults to an empty string here, so without a stored id the query ends in
		// userId= with no value.
		String url = PropUtil.getProperty("getSummarizing")
				 + "?method=liujinsuo.getSummarizing&userId="
				 + SPUtil.getInstance(getApplicationContext()).read("USERID","");
		Log.e("TAG", "url" + url);
		// getDataFromNet1 uses a blocking HttpURLConnection, so it runs in doInBackground off the
		// main thread. onPostExecute runs on the main thread after it returns, which is where the
		// labels may be touched.
		new AsyncTask<Void, Void, Void>() 
		{
			@Override
			protected Void doInBackground(Void... params) 
			{
				getDataFromNet1(url);
				
				return null;
			}
			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
				tv_three_golden.setText(String.valueOf(flowTicket));
				tv_three_cash.setText(String.valueOf(cash));
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The checkbox and the ll_yicai_submit row toggle the same state. The complete button is
		// clickable only while unchecked is false.
		case R.id.cb_item:
			unchecked = !unchecked;
			// When the checkbox itself is tapped, it has already toggled itself before onClick
			// runs. This call then sets it from unchecked, and onCheckedChanged repaints the
			// button whenever the value actually changes.
			cb_item.setChecked(!unchecked);
			btn_three_complete.setClickable(!unchecked);
			break;
		case R.id.iv_golden_back:
			finish();
			break;
		case R.id.ll_yicai_submit:
			unchecked = !unchecked;
			cb_item.setChecked(!unchecked);
			btn_three_complete.setClickable(!unchecked);
			break;
		// Tapping the ll_three area opens PocketActivity without passing any extras.
		case R.id.ll_three:
			Intent threeIntent =new Intent(this,PocketActivity.class);
			startActivity(threeIntent);
			break;
		case R.id.btn_three_complete:
			//投资的钱必须大于流金券的一半
			if (cb_item.isChecked()) 
			{
				// Integer.valueOf throws NumberFormatException if the principal field is empty or
				// not a whole number.
				int principal = Integer.valueOf(et_golden_cash.getText().toString());
				// Example: with a 25 voucher the limit is 12, so 11 is rejected and 12 or more
				// passes on to the balance check.
				if (principal<(ticket/2)) 
				{
					Toast.makeText(getApplicationContext(), "投资的钱必须大于流金券的一半", Toast.LENGTH_SHORT).show();
					return;
				}
				// cash holds the balance from the summary fetch in onCreate. The request sends
				// the typed principal as money.
				if (cash >= principal) 
				{
					// Sends the typed principal as money and the whole voucher amount as
					// flowTicket; here userId falls back to "000000".
					String url = PropUtil.getProperty("investGoldBabyExt")
							 + "?method=liujinsuo.investGoldBabyExt&userId="
							 + SPUtil.getInstance(getApplicationContext()).read("USERID","000000")
							 + "&extSubjectId=1&money="+principal
							 + "&flowTicket="+ticket
							 ;
					Log.e("TAG", "url" + url);
					// The POST is asynchronous. InvestmentSuccessActivity starts once the reply's
					// code is "1".
					getDataFromNetSub(url);
				}
				else 
				{
					Toast.makeText(getApplicationContext(), "现金余额不足", Toast.LENGTH_SHORT).show();
				}
			} 
			break;

		default:
			break;
		}
	}

	

	/**
	 * Fires on every change of cb_item, whether from a touch or from setChecked in onClick, and
	 * swaps the complete button between the pink and gray backgrounds.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		if (isChecked) 
		{
			btn_three_complete.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rec_pink_withdraw));
		}
		else 
		{
			btn_three_complete.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rec_gray_withdraw));
		}
	}

		/**
		 * Asynchronous GET through xUtils. A successful body goes to processData, while a failure
		 * is only logged.
		 */
		private void getDataFromNet(String url)
		{
			HttpUtils httpUtils =new HttpUtils();
			httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) 
				{
					Log.e("TAG", "成功"+responseInfo.result);
					processData(responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) 
				{
					Log.e("TAG", "请求失败"+msg);
				}
			});
		}
		/**
		 * Parses the reply with Gson into GoldenTicketBean, stores data.addCash in cash and writes
		 * both values to the labels, so it must run on the main thread.
		 */
		protected void processData(String json) 
		{
			Gson gson = new Gson();
			GoldenTicketBean bean = gson.fromJson(json, GoldenTicketBean.class);
			double	flowTicket = bean.data.flowTicket;
			cash = bean.data.addCash;
			tv_three_golden.setText(String.valueOf(flowTicket));
			tv_three_cash.setText(String.valueOf(cash));
		}
		//立即投资
		private void getDataFromNetSub(String url)
		{
			HttpUtils httpUtils =new HttpUtils();
			httpUtils.send(HttpMethod.POST, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) 
				{
					Log.e("TAG", "成功"+responseInfo.result);
					// A reply that is not JSON, that lacks code, or that lacks msg when code is
					// not "1" throws JSONException and shows the same failure toast as a network
					// error.
					try 
					{
						JSONObject jsonObj = new JSONObject(responseInfo.result);
						if ("1".equals(jsonObj.getString("code"))) 
						{
							Intent intent = new Intent(GoldenYiCaiThreeActivity.this, InvestmentSuccessActivity.class);
							startActivity(intent);
						}
						else 
						{
							Toast.makeText(getApplicationContext(), jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) 
					{
						Toast.makeText(getApplicationContext(), "投资失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) 
				{
					Log.e("TAG", "请求失败"+msg);
					Toast.makeText(getApplicationContext(), "投资失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		public void getDataFromNet1(String path)
		{
			try 
			{
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// The body is read in 10 KB chunks into memory and decoded as UTF-8 only once the
				// stream is exhausted.
				conn.setReadTimeout(2000);
				Log.e("TAG", "result7");
				int responseCode = conn.getResponseCode();
				// Any status other than 200 leaves flowTicket and cash untouched.
				if(responseCode == 200)
				{
					Log.e("TAG","responseCode"+ responseCode);
					Log.e("TAG", "result3");
					ByteArrayOutputStream bos =new ByteArrayOutputStream();
					InputStream is = conn.getInputStream();
					byte[] bytes = new byte[1024*10];
					int len = 0;
					while((len = is.read(bytes))>0)
					{
						bos.write(bytes, 0, len);
					}
					String result = new String(bos.toByteArray(), "UTF-8");
					is.close();
					bos.close();
					conn.disconnect();
					Log.e("TAG", "result"+result);
					JSONObject jsonObj = new JSONObject(result);
					String code = jsonObj.getString("code");
					// getString throws JSONException when code is absent; that and the other
					// caught failures here are only printed, and the fields keep their previous
					// values.
					if (code.equals("1"))
					{
						Gson gson = new Gson();
						GoldenTicketBean bean = gson.fromJson(result, GoldenTicketBean.class);
						//可用流金券
						flowTicket = bean.data.flowTicket;
						//可用余额
						cash = bean.data.cash;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}

		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
}
