/*
 * Runs the welfare landing screen. It shows a total donation count digit by digit and links to the
 * donation and news screens. onCreate binds the views and starts a Volley GET. The reply is parsed
 * with org.json, and when code is "1" the data.count string is passed to toSet, which writes up to
 * seven digits into the et_home fields from the right.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.utils.PropUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金穗公益的首页界面
 */
public class GoldenWelfareHomeActivity extends Activity implements OnClickListener {

	private RelativeLayout rl_home_gy;
	private LinearLayout iv_leftback;
	private EditText et_home_1, et_home_2, et_home_3, et_home_4, et_home_5, et_home_6, et_home_7;
	private RelativeLayout rl_home_encyclopedia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_golden_welfare_home);

		iv_leftback = (LinearLayout) findViewById(R.id.iv_leftback);
		iv_leftback.setOnClickListener(this);

		rl_home_gy = (RelativeLayout) findViewById(R.id.rl_home_gy);
		rl_home_gy.setOnClickListener(this);

		et_home_1 = (EditText) findViewById(R.id.et_home_1);
		et_home_2 = (EditText) findViewById(R.id.et_home_2);
		et_home_3 = (EditText) findViewById(R.id.et_home_3);
		et_home_4 = (EditText) findViewById(R.id.et_home_4);
		et_home_5 = (EditText) findViewById(R.id.et_home_5);
		et_home_6 = (EditText) findViewById(R.id.et_home_6);
		et_home_7 = (EditText) findViewById(R.id.et_home_7);

		rl_home_encyclopedia = (RelativeLayout) findViewById(R.id.rl_home_encyclopedia);
		rl_home_encyclopedia.setOnClickListener(this);

		String url = PropUtil.getProperty("getAllDonateTimes") + "?method=liujinsuo.getAllDonateTimes";
		Log.e("TAG", "url" + url);
		getDataFromNet(url);
	}

	/**
	 * Fills the fields from the rightmost char: et_home_1 gets the last char, et_home_2 the one
	 * before it, and so on. For "1234", fields 1–4 get "4", "3", "2", "1" and fields 5–7 keep
	 * their old text. Chars beyond the seventh from the right are never shown, and an empty string
	 * changes nothing.
	 */
	private void toSet(String count) {
		for (int i = 0; i < count.length(); i++) {
			if (i == 0) {
				et_home_1.setText(count.substring(count.length() - 1));
			}
			if (i == 1) {
				et_home_2.setText(count.substring(count.length() - 2, count.length() - 1));
			}
			if (i == 2) {
				et_home_3.setText(count.substring(count.length() - 3, count.length() - 2));
			}
			if (i == 3) {
				et_home_4.setText(count.substring(count.length() - 4, count.length() - 3));
			}
			if (i == 4) {
				et_home_5.setText(count.substring(count.length() - 5, count.length() - 4));
			}
			if (i == 5) {
				et_home_6.setText(count.substring(count.length() - 6, count.length() - 5));
			}
			if (i == 6) {
				et_home_7.setText(count.substring(count.length() - 7, count.length() - 6));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftback:
			finish();
			break;
		case R.id.rl_home_gy:
			// 跳到绿色公益界面
			Intent intent = new Intent(this, GoldenWelfareActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_home_encyclopedia:
			// 跳到绿色新闻
			Intent intent1 = new Intent(this, EncyclopediaTempActivity.class);
			startActivity(intent1);
			break;
		}
	}

	private void getDataFromNet(String url) {
		RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("TAG", "成功 -> " + response);
				// A missing code, data or count key raises JSONException, which is only printed.
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.getString("code");
					// Any code other than "1" leaves the digit fields as they were.
					if ("1".equals(code)) {
						JSONObject object = jsonObject.getJSONObject("data");
						// The cast needs count to be a JSON string. A numeric value would throw
						// ClassCastException, which the JSONException handler does not catch.
						String count = (String) object.get("count");
						toSet(count);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Request failures are only logged, and the fields keep their layout text.
				Log.e("TAG", "失败 ->" + error.getMessage());
			}
		});

		requestQueue.add(stringRequest);
	}
	/**
	 * Reports the resume and pause of this screen to Umeng analytics.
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
