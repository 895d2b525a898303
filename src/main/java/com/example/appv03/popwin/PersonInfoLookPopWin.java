/*
 * Builds a side panel popup that shows the stored account and nickname with the default head
 * image, opened at the top-left just below the status bar. The constructor looks up the views,
 * sizes the window to 70% of the width and the full height minus the status bar, then fills the
 * header and sets the window flags and content. onClick would open other screens or fetch an asset
 * summary for FlowAssetsActivity, but the constructor never calls setOnListener, so the rows get
 * no click listener and the panel is for viewing only. showPopWin opens the panel when hidden and
 * closes it when shown.
 */
package com.example.appv03.popwin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.AboutIdfexActivity;
import com.example.appv03.FlowAssetsActivity;
import com.example.appv03.GoldenAccountActivity;
import com.example.appv03.R;
import com.example.appv03.SettingActivity;
import com.example.appv03.UserGuideActivity;
import com.example.appv03.customview.CircleImageView;
import com.example.appv03.utils.NetWorkUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.WindowInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**仅用作查看，可触摸事件无效的弹窗**/
public class PersonInfoLookPopWin extends PopupWindow implements View.OnClickListener {

	private Activity context;
	private View parentView;
	private View contentView;

	private LinearLayout ll_personalInfo;
	private LinearLayout ll_private;
	private LinearLayout ll_asset;
	private LinearLayout ll_set;
	private LinearLayout ll_popwin_guide;
	/**
	 * Preference store read for USERID, ACCOUNT and the per-user nickname key.
	 */
	private SPUtil sp;
	private CircleImageView iv_head;
	private TextView tv_nickname;
	private TextView tv_account;
	private String userId;

	public PersonInfoLookPopWin(Activity context, View parentView) {
		super();
		this.parentView = parentView;
		this.context = context;
		sp = SPUtil.getInstance(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popwin_main, null);
		// initView must come first: initHead writes to tv_account, tv_nickname and iv_head, which
		// stay null until looked up here.
		initView();
		setPopwin();
		initHead();
	}

	private void initView() {
		ll_personalInfo = (LinearLayout) contentView
				.findViewById(R.id.ll_personalInfo);
		ll_private = (LinearLayout) contentView.findViewById(R.id.ll_private);
		ll_asset = (LinearLayout) contentView.findViewById(R.id.ll_asset);
		ll_set = (LinearLayout) contentView.findViewById(R.id.ll_set);
		ll_popwin_guide = (LinearLayout) contentView
				.findViewById(R.id.ll_popwin_guide);
		iv_head = (CircleImageView) contentView.findViewById(R.id.iv_head);
		tv_nickname = (TextView) contentView.findViewById(R.id.tv_nickname);
		tv_account = (TextView) contentView.findViewById(R.id.tv_account);
	}
	/**
	 * Hooks the five rows to onClick; nothing in this class calls it.
	 */
	private void setOnListener() {
		ll_personalInfo.setOnClickListener(this);
		ll_private.setOnClickListener(this);
		ll_asset.setOnClickListener(this);
		ll_set.setOnClickListener(this);
		ll_popwin_guide.setOnClickListener(this);
	}
	

	private void setPopwin() {
		// 70% of the window width, truncated: 1080 px gives 756; the height leaves out the status
		// bar, matching the y offset used in showPopWin.
		setWidth((int) (WindowInfo.getInstance(context).getWindowWidth() * 0.7));
		setHeight(WindowInfo.getInstance(context).getWindowHeight()
				- WindowInfo.getInstance(context).getStatusBarHeight());
	}

	/** 显示默认头像 */
	public void resetNameHead() {
		// The nickname key is NICKNAME followed by the stored user id, so each id keeps its own
		// entry; with no user id the key is plain NICKNAME, and a missing entry shows the
		// placeholder. The head is always the default image in this panel.
		String nickname = sp.read("NICKNAME" + sp.read("USERID", ""), "昵称");
		tv_nickname.setText(nickname);
		iv_head.setImageResource(R.drawable.defaulthead);
	}

	public void initHead() {
		// Empty text when no account is stored.
		String account = sp.read("ACCOUNT", "");
		tv_account.setText(account);
		resetNameHead();
		// Window flags and content are set here rather than in setPopwin, after the header text is
		// filled.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(contentView);
	}

	/**
	 * Fetches the nickname with a fresh Volley queue per call; Volley delivers the listener on the
	 * main thread, so the TextView is set directly. Only code 1 changes the text; other codes, bad
	 * JSON and network errors leave it as is and just log.
	 */
	private void getUserInfo(String url) {
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("TAG", "成功 -> " + response);
						try {
							JSONObject object = new JSONObject(response);
							String code = object.getString("code");
							if ("1".equals(code)) {
								JSONObject data = object.getJSONObject("data");
								String nickName = data.getString("nickname");
								tv_nickname.setText(nickName);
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

	public void showPopWin() {
		if (!isShowing()) {
			Log.e("TAGG", "WindowInfo.getInstance(context)"
					+ WindowInfo.getInstance(context));
			Log.e("TAGG", "Gravity.LEFT3");
			Log.e("TAGG", "parentView" + parentView);
			// The y offset equals the status bar height so the panel starts right under it; with
			// the height from setPopwin it reaches the bottom edge.
			showAtLocation(parentView, Gravity.LEFT | Gravity.TOP, 0,
					WindowInfo.getInstance(context).getStatusBarHeight());
		} else {
			this.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		// GoldenAccountActivity and FlowAssetsActivity start for a result with request codes 1 and
		// 11, so the host Activity's onActivityResult receives them; the other rows start plainly.
		switch (v.getId()) {
		case R.id.ll_personalInfo:

			Intent intent = new Intent(context, GoldenAccountActivity.class);
			context.startActivityForResult(intent, 1);
			break;
		case R.id.ll_asset:
			// Offline, only a toast appears and no request is sent.
			if (NetWorkUtils.isNetworkAvailable(context)) {
				// Falls back to 000000 with no stored id; the URL becomes the configured
				// getSummarizing base plus ?method=getSummarizing&userId=000000.
				String userId = sp.read("USERID", "000000");			
				String url = PropUtil.getProperty("getSummarizing")+ "?method=getSummarizing"
								+ "&userId=" + userId;
				flowYear(url);
			} else
				Toast.makeText(context, "请开启网络", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_private:
			Intent intent1 = new Intent(context, AboutIdfexActivity.class);
			context.startActivity(intent1);
			break;
		case R.id.ll_popwin_guide:
			Intent intent2 = new Intent(context, UserGuideActivity.class);
			context.startActivity(intent2);
			break;
		case R.id.ll_set:
			Intent intent3 = new Intent(context, SettingActivity.class);
			context.startActivity(intent3);
			break;
		default:
			break;
		}
	}
	/**
	 *加载流量资产数据
	 */
	private void flowYear(String url) {
		// 网络请求（GET请求）
		HttpUtils httpUtils = new HttpUtils(3000);
		// 设置流量资产相关数据
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					/** 请求成功 */
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The request goes through xUtils HttpUtils built with 3000 as its timeout
						// in milliseconds. On success, code 1 with all five data fields opens
						// FlowAssetsActivity; any other code does nothing, and a missing field
						// throws JSONException, which is printed and opens nothing.
						try {
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							if (jsonObj.getString("code").equals("1")) {
								JSONObject jsonData = jsonObj
										.getJSONObject("data");
								//总收益
								String sumCash =jsonData.getString("allCash");
								//可提现
								String remainCash =jsonData.getString("cash");
								//总流量券
								String sumFlowTicket =jsonData.getString("allFlowTicket");
								//可使用
								String remainflowTicket =jsonData.getString("flowTicket");
								//爱心捐赠
								String donate =jsonData.getString("donate");
								// The five values go as string extras whose keys differ from the
								// JSON names, for example allCash travels as sumCash and cash as
								// remainCash.
								Intent intent = new Intent(context,
										FlowAssetsActivity.class);
								intent.putExtra("sumCash", sumCash);
								intent.putExtra("remainCash", remainCash);
								intent.putExtra("sumFlowTicket", sumFlowTicket);
								intent.putExtra("remainflowTicket", remainflowTicket);
								intent.putExtra("donate", donate);

								context.startActivityForResult(intent, 11);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					/** 请求失败 */
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure or timeout only shows a toast; the panel stays as it is.
						Toast.makeText(context, "连接服务器失败", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

}
