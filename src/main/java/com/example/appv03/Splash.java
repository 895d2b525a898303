/*
 * Runs the launch screen. On every start it queries a version endpoint on a background thread and
 * holds the splash for at least two seconds. It then posts a message to the handler, which either
 * offers an update or runs goHome. goHome sends the stored account and password for verification:
 * a confirmed login stores USERID and opens MainActivity, while any failure swaps this fragment
 * for SplashRegisterFragment in the host's container. Tapping the splash sets flag, which stops
 * the pending GO_HOME from navigating.
 */
package com.example.appv03;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.appv03.fragment.SplashRegisterFragment;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.StreamUtils;
import com.example.appv03.utils.ToastUtils;
import com.example.appv03.xmlservice.InfoService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能：启动之后的界面
 */
public class Splash extends Fragment {
	// 是否下载跳转标志位
	private boolean flag = false;
	// 对话框
	private ProgressDialog progreDialog;
	private RelativeLayout view;
	// 界面点击
	private LinearLayout ll_click;
	// 常量
	private final int GO_HOME = 10;
	/**
	 * GO_HOME and SHOW_UPDATE_DIALOG are the only message codes the update thread sends to
	 * handler.
	 */
	private final int SHOW_UPDATE_DIALOG = 11;
	// 版本信息
	private int versionCode;
	/**
	 * Written by the update thread from the server's data.url and read later by downloadApk.
	 */
	private String update_url;
	/**
	 * Set by downloadApk and used only by the progress dialog's cancel button to abort the
	 * transfer.
	 */
	private HttpHandler httpHandler;
	private SPUtil sp;
	/**
	 * The same host as context, typed as FragmentActivity so that its support fragment manager can
	 * replace this fragment.
	 */
	private FragmentActivity startActivity;
	// handler机制，方便用户能正常跳转
	private Handler handler = new Handler() {
		// The handler is created together with the fragment, so it is bound to the creating
		// thread's Looper; the worker thread's messages are handled there.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GO_HOME:
				// flag is true after the user tapped through to TrafficInsuranceActivity, so the
				// delayed GO_HOME is dropped. onStart clears flag on return and starts a new
				// check, and that check navigates.
				if (!flag) {
					goHome();
				}
				break;
			case SHOW_UPDATE_DIALOG:
				showUpdateDialog();
			}
		}
	};
	private Activity context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is captured here because later code runs on a worker thread and in
		// callbacks.
		context = getActivity();
		sp = SPUtil.getInstance(getActivity());
		startActivity = getActivity();
		// 检测升级
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// If the package lookup fails, versionCode stays 0, so any server version above 0
			// brings up the update dialog.
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 每次返回都会调用
	@Override
	public void onStart() {
		super.onStart();
		flag = false;
		// Each start launches a fresh check thread, so returning from the ad screen repeats the
		// check and then navigates.
		checkUpdate();
	}

	// 防止消息执行
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null removes every queued message of this handler, so a late GO_HOME or
		// SHOW_UPDATE_DIALOG cannot act on a destroyed fragment.
		handler.removeCallbacksAndMessages(null);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 设置背景
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoded with default options at full size, then used as the ImageView background.
		Bitmap img = BitmapFactory.decodeResource(getResources(),
				R.drawable.splash, options);
		Drawable drawable = new BitmapDrawable(img);
		view = (RelativeLayout) inflater.inflate(R.layout.splash, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_background);
		iv.setBackground(drawable);
		// 点击进入广告界面
		ll_click = (LinearLayout) view.findViewById(R.id.ll_click);
		ll_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before leaving, so a GO_HOME that arrives while the ad screen is open does
				// not navigate.
				flag = true;
				Intent intent = new Intent(getActivity(),
						TrafficInsuranceActivity.class);
				getActivity().startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 检测升级
	private void checkUpdate() {
		new Thread() {
			public void run() {
				Message message = Message.obtain();
				// uptimeMillis counts steadily since boot and ignores wall-clock changes, which
				// keeps the elapsed-time pad below reliable.
				long startTime = SystemClock.uptimeMillis();
				try {
					String versionUrl = PropUtil.getProperty("updateVersion");
					URL url = new URL(versionUrl);
					// 链接请求
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Only connecting is limited to 2000 ms; reading the response has no limit set
					// here.
					conn.setConnectTimeout(2000);
					conn.setRequestMethod("GET");
					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {
						InputStream inputStream = conn.getInputStream();
						// 流转换为字符串
						String result = StreamUtils.convertStream2Str(inputStream);
						System.out.println("result::" + result);
						// 解析返回的result
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.getString("code");
						// Code "1" means data holds url and versionCode; any other code toasts the
						// server msg and goes home.
						if ("1".equals(code)) {
							// 获取更新的url，以及版本号
							JSONObject data = jsonObject.getJSONObject("data");
							update_url = data.getString("url");
							// versionCode arrives as a string. A non-numeric value throws, and the
							// catch below turns that into GO_HOME.
							int updateVersionCode = Integer.parseInt(data
									.getString("versionCode"));
							Log.e("versionCode", versionCode + "");
							// Strictly newer only: installed 3 against server 4 shows the dialog,
							// and 4 against 4 goes home.
							if (versionCode < updateVersionCode) {
								// 需要更新，显示对话框
								message.what = SHOW_UPDATE_DIALOG;
							} else {
								// 进入主页面
								message.what = GO_HOME;
							}
						} else {
							String msg = jsonObject.getString("msg");
							// 服务器返回返回错误信息
							ToastUtils.showToast(context, msg);
							message.what = GO_HOME;
						}
					} else {
						// 联网失败，显示提示消息
						ToastUtils.showToast(context, "联网失败");
						message.what = GO_HOME;
					}
				} catch (Exception e) {
					// 其它异常，timeout
					message.what = GO_HOME;
				} finally {
					// The finally block always sends a message and keeps the splash up for at
					// least 2000 ms. A check that took 500 ms sleeps another 1500 ms; one that
					// took 2500 ms sends at once.
					long endTime = SystemClock.uptimeMillis();
					long passTime = endTime - startTime;
					if (passTime < 2000) {
						try {
							Thread.sleep(2000 - passTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					handler.sendMessage(message);
				}

			};
		}.start();
	}

	// 进入主界面
	protected void goHome() {
		// 获取sp中存储号码与密码
		String phoneNum = sp.read("ACCOUNT", "18888888888");
		// The account default doubles as the "no account" marker. StartActivity writes that same
		// value to clear the account, and then this method goes straight to registration. The
		// password default "000000" is sent only when an account exists.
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
			// The account goes in the query string and the password in the POST body.
			params.addBodyParameter("password", pass);
			toLogin(url, params);
		} else {
			toSplashRegisterFragment();
		}
	}

	// 显示更新的对话框
	private void showUpdateDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(
				context);
		adb.setTitle("软件更新");
		adb.setMessage("检测到新版本，是否立即更新?");
		// Dismissing the dialog with back counts as declining, so every outcome leads on and the
		// splash never stalls.
		adb.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				goHome();

			}
		});
		adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Does not call goHome; what happens next depends on the download's result or its
				// cancel button.
				downloadApk();
			}

		});
		adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				goHome();
			}
		});
		adb.show();
	}

	// 下载更新的应用
	public void downloadApk() {
		showProgressDialog();
		HttpUtils httpUtils = new HttpUtils();
		String target = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/appupdate.apk";
		httpHandler = httpUtils.download(update_url, target,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						progreDialog.dismiss();
						File result = responseInfo.result;
						System.out.println(result.getAbsolutePath());
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setDataAndType(Uri.fromFile(result),
								"application/vnd.android.package-archive");
						// The downloaded file is handed to the system installer through
						// ACTION_VIEW with the package-archive MIME type. NEW_TASK is set because
						// the intent is launched from a callback.
						startActivityForResult(intent, 88);
						// 干掉自己
						android.os.Process
								.killProcess(android.os.Process.myPid());
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						progreDialog.dismiss();
						// A failed download falls back to the normal login path, so a broken
						// update URL does not block startup.
						goHome();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// The dialog is shown from the first progress callback; later show calls
						// on an already visible dialog change nothing.
						progreDialog.setProgress((int) current);
						progreDialog.setMax((int) total);
						progreDialog.show();
					}

				});

	}

	// 下载对话框
	private void showProgressDialog() {
		// Not cancelable, so the only ways out are success, failure or the cancel button. The
		// dialog stays hidden until onLoading shows it, and by then httpHandler has been assigned.
		progreDialog = new ProgressDialog(context);
		progreDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progreDialog.setCancelable(false);
		progreDialog.setCanceledOnTouchOutside(false);
		progreDialog.setTitle("正在下载应用");
		progreDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						httpHandler.cancel();
						dialog.dismiss();
						goHome();
					}
				});
	}

	/**
	 * 跳转至注册页面
	 */
	public void toSplashRegisterFragment() {
		// Always passes isFromSet false, unlike StartActivity's settings path, which forwards the
		// real flag.
		SplashRegisterFragment splashRegister = new SplashRegisterFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromSet", false);
		splashRegister.setArguments(bundle);
		// Replacing fl_start_replace removes this Splash itself. commitAllowingStateLoss is used
		// because this runs from network callbacks that may arrive after the host saved its state,
		// where commit would throw.
		startActivity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_start_replace, splashRegister).commitAllowingStateLoss();
	}

	/**
	 * 登陆验证
	 */
	private void toLogin(String url, RequestParams params) {
		// 5000 ms timeout for the login check.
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
							// Only code "1" logs in. data.id is kept as USERID for later screens.
							if (code.equals("1")) {//可以登陆

								String userId = jsonObj.getJSONObject("data")
										.getString("id");
								sp.save("USERID", userId);// 用户ID

								toMainActivity();
							} else {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
								// A refusal, a parse error or a network failure all end on the
								// registration screen, so a stored account the server rejects
								// means registering again.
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
						Toast.makeText(getActivity(), "服务器异常",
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
		Intent serviceIntent = new Intent(getActivity(), InfoService.class);
		// InfoService is started before MainActivity opens. Finishing the host removes the launch
		// screen from the back stack.
		getActivity().startService(serviceIntent);

		// activity 跳转页面
		Intent intent = new Intent(getActivity(), MainActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
}
