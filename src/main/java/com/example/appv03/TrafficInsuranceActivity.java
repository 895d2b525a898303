/*
 * Shows the traffic-accident cover page: a rolling image banner on top and two tiles, one for
 * aviation cover and one for railway cover, whose state follows the user's record fetched from the
 * server. onCreate binds the views and starts the banner. onStart runs the fetch every time the
 * screen comes back, and the reply writes tkInsureType and tkPolicyno. onClick reads those two
 * fields to decide whether a tile opens the sign-up form, the policy page or only a warning. Until
 * a reply arrives the fields keep their defaults, 0 and null, so a tap in that window opens the
 * sign-up form.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.bean.UserInfoBean;
import com.example.appv03.customview.TopViewPager;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class TrafficInsuranceActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Banner images in display order: the same three are listed twice, giving six entries, while
	 * the pager is told to show three indicator points.
	 */
	private int[] img_vpid = new int[] {
			R.drawable.tk_title,
			R.drawable.tk_1,
			R.drawable.taikang,
			R.drawable.tk_title,
			R.drawable.tk_1,
			R.drawable.taikang
	};
	private LinearLayout ll_aviation;
	private LinearLayout ll_train;
	private LinearLayout ll_back;
	private TopViewPager topViewPager;
	private TextView tv_aircraft;
	private TextView tv_railway;
	private RelativeLayout rl_0;
	private LinearLayout ll_1;
	
	/**
	 * Drives both tiles. 0 leaves both open to sign-up, 345 marks aviation as taken and 349 marks
	 * railway as taken. Any other nonzero value makes both tiles show a warning.
	 */
	private int tkInsureType;
	/**
	 * Policy number handed to the success page when the user taps the tile of the cover already
	 * taken.
	 */
	private String tkPolicyno;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_insurance);
		ll_aviation = (LinearLayout) findViewById(R.id.ll_aviation);
		ll_train = (LinearLayout) findViewById(R.id.ll_train);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_aircraft = (TextView) findViewById(R.id.tv_aircraft);
		tv_railway = (TextView) findViewById(R.id.tv_railway);
		rl_0 = (RelativeLayout) findViewById(R.id.rl_0);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		topViewPager = (TopViewPager) findViewById(R.id.viewpager);
		topViewPager.setImages(img_vpid);
		topViewPager.setPointNum(3);
		topViewPager.startRoll();
		
		ll_back.setOnClickListener(this);
		ll_aviation.setOnClickListener(this);
		ll_train.setOnClickListener(this);
		rl_0.setOnClickListener(this);
		ll_1.setOnClickListener(this);
		
		
	}

	/**
	 * Runs on every start, not only the first, so the tiles are fetched again after the user comes
	 * back from the sign-up form.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 获取用户id
		String userId = SPUtil.getInstance(getApplicationContext()).read(
				"USERID", "000000");
		
		// 拼接获取用户信息的url
		String urlString = PropUtil.getProperty("getUserInfo") 
				+ "?method=liujinsuo.getUserInfo" + "&userId=" + userId;
		
		getDataFromNet(urlString);
	}
	
	/**
	 * Builds a plain GET string request on a fresh queue made for this call. Volley delivers both
	 * callbacks on the main thread, which is why they can touch the TextViews directly.
	 */
	private void getDataFromNet(String url) {
		final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// One request per queue: its threads end once the reply is here.
						requestQueue.stop();
						Log.e("TAG", "成功 ---> " + response);
						Gson gson = new Gson();
						UserInfoBean bean;
						try {
							// A malformed body makes Gson throw, and that is folded into the same
							// null path as a reply with no data.
							bean = gson.fromJson(response, UserInfoBean.class);
						} catch (JsonSyntaxException e) {
							bean = null;
						}
						// Without the user's data both covers stay on offer.
						if (bean == null || bean.data == null) {
							return;
						}
						tkInsureType = bean.data.tkInsureType;
						tkPolicyno = bean.data.tkPolicyno;
						// Trace: a reply carrying 345 sets the aviation label to the claimed text
						// and turns the railway label black; 349 does the mirror image. 0 leaves
						// both labels as the layout drew them.
						if(tkInsureType == 0) {
							
						} else if(tkInsureType == 345) {
							tv_aircraft.setText("已经领取");
							tv_railway.setTextColor(Color.BLACK);
						} else if(tkInsureType == 349) {
							tv_railway.setText("已经领取");
							tv_aircraft.setTextColor(Color.BLACK);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestQueue.stop();
						Log.e("TAG", "失败 ->" + error.getMessage());
					}
				});
		
		requestQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		// The tiles read tkInsureType at tap time, so whichever reply arrived last decides what
		// they do.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_aviation:
			if(tkInsureType == 0) {
				Intent intent1 = new Intent(TrafficInsuranceActivity.this, AviationActivity.class);
				// Both covers open the same form screen; this extra is true for aviation and false
				// for railway.
				intent1.putExtra("traffic", true);
				startActivity(intent1);
			}else if(tkInsureType == 345) {
				Intent intent3 = new Intent(TrafficInsuranceActivity.this, InsureSuccessActivity.class);
				intent3.putExtra("tkPolicyno", tkPolicyno);
				startActivity(intent3);
			}else {
				// Reached for any nonzero value other than 345, including 349 when the railway
				// cover is already taken.
				Toast.makeText(TrafficInsuranceActivity.this, "已经申请过铁路意外险，不能申请航空意外险", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_train:
			if(tkInsureType == 0) {
				Intent intent1 = new Intent(TrafficInsuranceActivity.this, AviationActivity.class);
				intent1.putExtra("traffic", false);
				startActivity(intent1);
			}else if(tkInsureType == 349) {
				Intent intent2 = new Intent(TrafficInsuranceActivity.this, InsureSuccessActivity.class);
				intent2.putExtra("tkPolicyno", tkPolicyno);
				startActivity(intent2);
			}else {
				Toast.makeText(TrafficInsuranceActivity.this, "已经申请过航空意外险，不能申请铁路意外险", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_0:
			// Sends no "isProvision" extra, so the web page screen loads its base address.
			Intent intent = new Intent(TrafficInsuranceActivity.this, TrafficInsuranceGiftsActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the rolling started in onCreate.
		topViewPager.stopRoll();
	}

}
