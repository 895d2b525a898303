/*
 * Serves as the entry screen and decides which fragment fills fl_start_replace: the guide on the
 * very first launch, the registration screen when opened from settings, and otherwise Splash. Its
 * goHome, toLogin, toMainActivity and toSplashRegisterFragment repeat the Splash login path; here
 * that path runs when an activity result comes back. State is shared through the SPUtil keys
 * ISFIRSTFLAG, ACCOUNT, PASSWORD and USERID.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.example.appv03.fragment.GuidePage;
import com.example.appv03.fragment.SplashRegisterFragment;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.xmlservice.InfoService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends FragmentActivity {
	/**
	 * Holds the most recently created instance so other code can reach it; nothing here clears it.
	 */
	public static Activity instance = null;
	private long mExitTime;
	private SPUtil sp;
	/**
	 * Set true only when Splash is chosen; nothing here resets it.
	 */
	public static boolean isSplash = false;// 开机启动页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		sp = SPUtil.getInstance(StartActivity.this);
		Log.e("StartActivity", "第二次执行");
		// Both extras default to false, so a plain launch takes the normal path.
		boolean isFromSet = getIntent().getBooleanExtra("fromset", false);
		boolean isfromsetDownload = getIntent().getBooleanExtra(
				"fromsetDownload", false);
		Log.e("TAG", "fromsetDownload---" + isfromsetDownload);
		Log.e("TAG", "isFromSet---" + isFromSet);
		// 防止在home界面重复启动闪屏界面
		if (!isTaskRoot()) {
			// Not being the task root means this was launched on top of an existing task. An
			// example is the launcher icon tapped while the app is already open; finishing returns
			// the user to where they were.
			finish();
		} else {
			// 判断是否第一次登陆，只生效一次
			Boolean isFirstFlag = sp.read("ISFIRSTFLAG", true);
			// The flag defaults to true when the key is absent. It is saved as false before the
			// guide is shown, so the guide appears only once even if the app dies during it.
			if (isFirstFlag) {// 是第一次登陆，显示引导也界面
				sp.save("ISFIRSTFLAG", false);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fl_start_replace, new GuidePage())
						.commit();
			} else {
				if (isFromSet || isfromsetDownload) {// 需要显示注册界面
					// 从设置进入时跳转至注册界面，以便用户选择是否使用该号码
					Log.e("splashRegister", "splashRegister");
					// Writing the default account value makes any later goHome treat the user as
					// unregistered, so registration follows instead of a login attempt.
					sp.save("ACCOUNT", "18888888888");// 清空账号信息
					SplashRegisterFragment splashRegister = new SplashRegisterFragment();
					Bundle bundle = new Bundle();
					// Only the fromset extra is forwarded; an entry with just fromsetDownload
					// shows the same screen with isFromSet false.
					bundle.putBoolean("isFromSet", isFromSet);
					splashRegister.setArguments(bundle);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_start_replace, splashRegister)
							.commit();
				} else {// 正常流程，进入splash界面
					isSplash = true;
					Log.e("Splash", "Splash");
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_start_replace, new Splash())
							.commit();
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, including request 88 from the installer launched in Splash, and
		// restarts the login decision.
		goHome();// 下载结果返回后，让开启的activity销毁，然后跳转
	}

	// 进入主界面
	protected void goHome() {
		// 获取sp中存储号码与密码
		String phoneNum = sp.read("ACCOUNT", "18888888888");
		// Same rule as in Splash: an account equal to the default means none, which leads to
		// registration. Otherwise the account and password are checked with the server.
		String pass = sp.read("PASSWORD", "000000");
		// 判断是否有号码，没有则进入注册界面
		if (!phoneNum.equals("18888888888")) {
			// 有号码，联网请求服务器，判断密码是否与号码对应
			String url = PropUtil.getProperty("getLoginInfo");
			RequestParams params = new RequestParams();
			// 设置请求参数
			params.addQueryStringParameter("method", "getLoginInfo");
			// 设置请求号码与密码
			params.addQueryStringParameter("account", phoneNum);
			params.addBodyParameter("password", pass);
			toLogin(url, params);
		} else {
			toSplashRegisterFragment();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 登陆验证
	 */
	private void toLogin(String url, RequestParams params) {
		// 5000 ms timeout; the reply decides between MainActivity and registration.
		HttpUtils httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", responseInfo.result);
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(responseInfo.result);

							String code = jsonObj.getString("code");
							String msg = jsonObj.getString("msg");
							if (code.equals("1")) {//可以登陆

								String userId = jsonObj.getJSONObject("data")
										.getString("id");
								// USERID is stored only for code "1". Rejection, bad JSON and
								// network failure all end in toSplashRegisterFragment.
								sp.save("USERID", userId);// 用户ID

								toMainActivity();
							} else {
								Toast.makeText(StartActivity.this, msg,
										Toast.LENGTH_SHORT).show();
								toSplashRegisterFragment();// 进入注册界面
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							toSplashRegisterFragment();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("TAG", "请求失败" + msg);
						Toast.makeText(StartActivity.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
						toSplashRegisterFragment();//进入注册界面
					}
				});
	}

	/**
	 * 进入主页面
	 */
	public void toMainActivity() {
		// 开启服务
		Intent serviceIntent = new Intent(this, InfoService.class);
		startService(serviceIntent);

		// activity 跳转页面
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so back from MainActivity does not
		// return here.
		finish();
	}

	/**
	 * 跳转至注册页面
	 */
	public void toSplashRegisterFragment() {
		SplashRegisterFragment splashRegister = new SplashRegisterFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromSet", false);
		splashRegister.setArguments(bundle);
		// commitAllowingStateLoss because this is called from HTTP callbacks that may arrive after
		// onSaveInstanceState.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_start_replace, splashRegister).commitAllowingStateLoss();
	}

	// 友盟统计
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the call in onPause so MobclickAgent can track sessions on this screen.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
