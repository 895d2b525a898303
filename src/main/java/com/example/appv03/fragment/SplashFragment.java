/*
 * Decides at startup whether the user goes to the main screen, goes to the IDAP agreement screen,
 * or must first register the device. enter() runs when the view is created and again when the
 * entry button is tapped; it needs a device ID and a phone number, then checks the stored USERID.
 * Without a USERID, it posts the phone number and device ID, stores the returned userId and, after
 * a two-second delay through totalProHandler, moves to IdapAgreeFragment. With a USERID, the
 * stored ISAGREEIDAP flag chooses between MainActivity and the agreement screen.
 */
package com.example.appv03.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.AboutIdfexActivity;
import com.example.appv03.MainActivity;
import com.example.appv03.R;
import com.example.appv03.utils.NetWorkUtils;
import com.example.appv03.utils.PhoneUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.xmlservice.InfoService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashFragment extends Fragment implements View.OnClickListener {
	private View view;
	private Button btEntry;
	private TextView tvItem;

	/**
	 * Set in onCreate, which runs before onCreateView calls enter(), so it is ready for every
	 * read.
	 */
	private SPUtil sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = SPUtil.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_splash, null);
		btEntry = (Button) view.findViewById(R.id.btn_guide);
		tvItem = (TextView) view.findViewById(R.id.tv_idfex_about);
		tvItem.setOnClickListener(this);
		btEntry.setOnClickListener(this);
		enter();
		return view;
	}

	public void enter() {
		String phone = PhoneUtils.getPhoneNumber(getActivity());
		Log.e("phone", "phoneNumber" + phone);
		// 获取设备ID
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(
				Context.TELEPHONY_SERVICE);
		String deviceID = tm.getDeviceId();
		Log.e("deviceID", "deviceID" + deviceID);
		if (deviceID == null) {
			Toast.makeText(getActivity(), "设备ID不存在", Toast.LENGTH_SHORT).show();
		} else if (phone == null) {
			Toast.makeText(getActivity(), "对不起，您未装手机卡", Toast.LENGTH_LONG)
					.show();
		} else {// === 发送post请求获取用户ID
			// 判断有没有USerId
			if (!sp.read("USERID", "000000").equals("000000")) {
				// 判断是否已经同意IDAP
				boolean isAgreeIdap = sp.read("ISAGREEIDAP", false);
				// Reached only when a USERID other than the default "000000" is stored; the saved
				// agreement flag decides the next screen.
				if (isAgreeIdap) {
					toMainActivity();
				} else {
					toIdapAgreeFragment();
				}
			}else  {
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {// 网络可用
				// 发送POST请求获取USERID
				String url = PropUtil.getProperty("submitLoginInfo");
				// Numbers longer than 11 characters lose their first three, so a 14-character
				// value is sent as its last 11.
				if (phone.length() > 11) {
					phone = phone.substring(3);
					System.out.println(phone);
				}
				RequestParams params = new RequestParams();

				params.addQueryStringParameter("method", "submitLoginInfo");
				params.addQueryStringParameter("account", phone);
				params.addQueryStringParameter("esn", deviceID);
				System.out.println(phone);
				getDataFromNet(url, params);
			} else {
				Toast.makeText(getActivity(), "请开启网络", Toast.LENGTH_SHORT)
						.show();
			}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_idfex_about:// 关于页面
			Intent intentAbout = new Intent(getActivity()
					.getApplicationContext(), AboutIdfexActivity.class);
			startActivity(intentAbout);
			break;
		case R.id.btn_guide:// 进入
			enter();
			break;
		default:
			break;
		}
	}

	private void getDataFromNet(String url, RequestParams params) {
		Log.e("TAG", url);

		HttpUtils httpUtils = new HttpUtils(2000);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", responseInfo.result);
						try {
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							String code = jsonObj.getString("code");
							String msg = jsonObj.getString("msg");// 可以显示错误信息
							// Only code "1" counts as success; any other code shows the server's
							// msg as a toast. A response missing code, msg or data throws
							// JSONException, which is only printed.
							if (code != null && code.equals("1")) {

								JSONObject dataObj = jsonObj
										.getJSONObject("data");
								String userId = dataObj.getString("userId");
								sp.save("USERID", userId);
								// Navigation is delayed by 2000 ms through the handler instead of
								// being done here.
								totalProHandler.sendEmptyMessageDelayed(1, 2000);
							} else {// 错误信息处理

								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), "服务器异常"+msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private Handler totalProHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The activity check skips navigation if the fragment was detached during the delay.
			if (msg.what == 1 && getActivity() != null) {
				toIdapAgreeFragment();
			}
		}
	};

	// 去同意IDAP协议
	public void toIdapAgreeFragment() {
		// Clears pending delayed messages so a queued what=1 cannot replace the container a second
		// time; commitAllowingStateLoss lets the replacement run even if the activity has already
		// saved its state.
		totalProHandler.removeCallbacksAndMessages(null);

		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_start_replace, new IdapAgreeFragment())
				.addToBackStack(null).commitAllowingStateLoss();
	}

	// 去进入MainActivity
	public void toMainActivity() {
		// =======启动服务
				Intent serviceIntent = new Intent(getActivity(), InfoService.class);
				// Starts InfoService before opening MainActivity, then finishes the host activity
				// so that back does not return to this screen.
				getActivity().startService(serviceIntent);
						
		Intent intent = new Intent(getActivity(), MainActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
}
