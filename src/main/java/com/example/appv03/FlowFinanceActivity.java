/*
 * Loads a user's cash and ticket balances from a summary endpoint and sends taps on this screen's
 * tiles to other screens or to network lookups. onCreate and onStart both bind views with initView
 * and then call initdata, which builds the summary URL from the stored USERID and passes it to
 * getDataFromNet. The Volley callback hands the JSON to processData, which writes both balances as
 * two-decimal text. onClick dispatches on view id: most cases start an activity, the credit-point
 * case queries certification info and forwards the score, and the credit-grade case either
 * launches an installed package or offers to download it. The preferences field is set only in
 * initdata, and getAllNum and getCreditNum write into it, so they depend on initdata having run.
 */
package com.example.appv03;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.bean.GoldenTicketBean;
import com.example.appv03.bean.UserInfoBean;
import com.example.appv03.bean.VerifyEntity;
import com.example.appv03.utils.AlertDialogUtil;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowFinanceActivity extends Activity implements OnClickListener {

	private SharedPreferences preferences;
	private DisplayMetrics displayMetrics;
	private LinearLayout ivBack;
	private LinearLayout ll_flow_fin_pocket;
	private LinearLayout tv_flow_apply;
	private LinearLayout ll_flow_gy;
	private LinearLayout ll_flow_insurance;
	private LinearLayout.LayoutParams layoutParams;
	private boolean isOk1 = false;
	private boolean isOk2 = false;
	private RelativeLayout flow_finance;
	private RelativeLayout flow_credit_point;
	private RelativeLayout flow_credit_grade;
	private int widthPixels;
	private SPUtil sp;
	private TextView tv_flow_ljq;
	private TextView tv_flow_cash;
	private Bundle bundle;

	private TextView tvWithdraw;
	private int moshareFlag;

	List<PackageInfo> packages;
	private TextView tv_used;

	/**
	 * Read once when the instance is created; downloadApk uses it as the source of the APK.
	 */
	private String update_url = PropUtil.getProperty("loanAppUrl");
	private ProgressDialog progreDialog;
	/**
	 * Holds the running download so the progress dialog's cancel button can stop it. It is
	 * assigned as soon as download() returns, and the dialog only appears later in onLoading, so
	 * the button can only be tapped once this field is set.
	 */
	private HttpHandler httpHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flow_finance);
		// Views must be bound before initdata, because the response path ends in processData,
		// which writes to tv_flow_cash and tv_flow_ljq.
		initView();
		initdata();
	}

	private void initdata() {
		// getAllNum and getCreditNum write to this preferences file, so it has to be opened before
		// either of them runs.
		preferences = getSharedPreferences("mysp", Context.MODE_WORLD_READABLE);

		sp = SPUtil.getInstance(this);
		// The key is "isMoshare" followed by the stored user id, so each user id gets its own
		// flag. The second argument is the value returned when the key is absent.
		moshareFlag = sp.read("isMoshare"
				+ SPUtil.getInstance(getApplicationContext()).read("USERID",
						""), 124);

		// The user id is appended unencoded. For a stored id of "7" the URL ends in
		// "?method=liujinsuo.getSummarizing&userId=7". With no id stored it ends in "userId=".
		String url = PropUtil.getProperty("getSummarizing")
				+ "?method=liujinsuo.getSummarizing&userId="
				+ SPUtil.getInstance(getApplicationContext()).read("USERID",
						"");
		Log.e("TAG", "url" + url);
		getDataFromNet(url);

	}

	/**
	 * Works like getDataFromNet, with different log tags and with the VolleyError passed to the
	 * log call so its stack trace is printed.
	 */
	private void getDataFromNetTest(String url) {
		RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("TAG", "我的11" + response);
						processData(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "22" + error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}

	private void getDataFromNet(String url) {
		// Each call builds a new Volley queue, and no reference to it is kept.
		RequestQueue requestQueue = Volley.newRequestQueue(this
				.getApplicationContext());
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						Log.e("TAG", "成功 ---> " + result);
						// Volley calls this listener on the main thread by default, so processData
						// can update views directly.
						processData(result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only logs the failure; the balance views keep whatever they showed
						// before.
						Log.e("TAG", "失败 ->" + error.getMessage());
					}
				});
		requestQueue.add(stringRequest);
	}

	/**
	 * For an empty body, Gson's fromJson returns null, which the bean null check covers. A body
	 * without "data" leaves bean.data null, and the views are then left unchanged.
	 */
	protected void processData(String result) {
		Gson gson = new Gson();
		GoldenTicketBean bean = gson
				.fromJson(result, GoldenTicketBean.class);
		if (bean != null) {
			Log.e("TAG", "bean" + bean);
			if (bean.data != null) {
				double cash = bean.data.cash;
				double goldTicket = bean.data.flowTicket;
				// "%.2f" always gives two decimals, for example 3.5 becomes "3.50" and 0.126
				// becomes "0.13". It uses the device's default locale, so the decimal separator
				// can be a comma.
				tv_flow_cash.setText(String.format("%.2f", cash));
				tv_flow_ljq.setText(String.format("%.2f", goldTicket));
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Repeating the binding and the fetch here reloads the balances whenever the screen
		// becomes visible again, such as on return from the screens that onClick starts.
		initView();
		initdata();
	}

	private void initView() {
		tv_flow_ljq = (TextView) findViewById(R.id.tv_flow_ljq);
		tv_flow_cash = (TextView) findViewById(R.id.tv_flow_cash);
		tv_used = (TextView) findViewById(R.id.tv_used);
		ivBack = (LinearLayout) findViewById(R.id.iv_flow_financial_back);
		// Every tappable view routes to this activity's onClick, which tells them apart by id.
		ivBack.setOnClickListener(this);
		ll_flow_fin_pocket = (LinearLayout) findViewById(R.id.ll_flow_fin_pocket);
		ll_flow_fin_pocket.setOnClickListener(this);
		ll_flow_gy = (LinearLayout) findViewById(R.id.ll_flow_gy);
		ll_flow_gy.setOnClickListener(this);
		ll_flow_insurance = (LinearLayout) findViewById(R.id.ll_flow_insurance);
		ll_flow_insurance.setOnClickListener(this);
		tv_flow_apply = (LinearLayout) findViewById(R.id.tv_flow_apply);
		tv_flow_apply.setOnClickListener(this);
		flow_finance = (RelativeLayout) findViewById(R.id.flow_finance);
		flow_finance.setOnClickListener(this);
		flow_credit_point = (RelativeLayout) findViewById(R.id.flow_credit_point);
		flow_credit_point.setOnClickListener(this);
		flow_credit_grade = (RelativeLayout) findViewById(R.id.flow_credit_grade);
		flow_credit_grade.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_flow_financial_back:
			finish();
			break;
		case R.id.ll_flow_fin_pocket:
			Intent intent = new Intent(FlowFinanceActivity.this,
					PocketActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_flow_apply:
			Intent intent4 = new Intent(FlowFinanceActivity.this,
					GoldenTicketTempActivity.class);
			startActivity(intent4);

			break;
		case R.id.flow_finance:
			Intent intent5 = new Intent(FlowFinanceActivity.this,
					FlowTempActivity.class);
			startActivity(intent5);
			break;
		case R.id.flow_credit_point:

			// Unlike initdata, this falls back to "124" when no USERID is stored, so the request
			// is always sent with a user id.
			String userId = sp.read("USERID", "124");
			Log.e("flow_credit_point", userId);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("method",
					"liujinsuo.getCertificationInfo");
			params.addQueryStringParameter("userId", userId);
			// The constructor argument sets the connection timeout in milliseconds.
			HttpUtils httpUtils = new HttpUtils(3000);
			httpUtils.send(HttpRequest.HttpMethod.GET,
					PropUtil.getProperty("getCertificationInfo"), params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							Log.e("--------flow_credit_point------aa", ""
									+ result);

							Gson gson = new Gson();
							VerifyEntity bean = gson.fromJson(result,
									VerifyEntity.class);
							if (bean != null) {
								if (bean.getData() != null) {
									// The score is truncated by the int cast, so 87.9 becomes 87.
									// The time is the getTime() value of the record's creation
									// time.
									int num = (int) bean.getData()
											.getFlowCreditScore();
									long time = bean.getData()
											.getCreateTime().getTime();
									Log.e("----------flow_credit_point----------",
											"分数" + num);
									// CreditPointsActivity receives the score under "num" and the
									// creation time under "time".
									Intent intent = new Intent(
											FlowFinanceActivity.this,
											CreditPointsActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("num", num);
									bundle.putLong("time", time);
									intent.putExtras(bundle);
									startActivity(intent);
								} else {

									// The same toast is shown whether the response has no data or
									// cannot be parsed into a bean.
									Toast.makeText(getApplicationContext(),
											"请先加入梦享者！", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"请先加入梦享者！", Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("--------------", "" + msg);
							Toast.makeText(getApplicationContext(), "获取信用分失败！",
									Toast.LENGTH_SHORT).show();
						}
					});
			break;
		case R.id.flow_credit_grade:
			// Launch the loan app if it is installed, otherwise offer to download it
			packages = getPackageManager().getInstalledPackages(0);
			boolean installed = false;
			if (packages != null) {
				for (int i = 0; i < packages.size(); i++) {
					PackageInfo packageInfo = packages.get(i);
					String pn = packageInfo.packageName;
					if ("com.moreshare.goldloan".equals(pn)) {
						installed = true;
					}
				}
			}
			Log.e("TAGliujindai", "----" + installed);
			if (installed) {
				// getLaunchIntentForPackage returns null when the package has no launchable
				// activity. The resulting exception from startActivity is caught here, along with
				// any launch failure, and a toast is shown instead.
				try {
					Intent intent1 = getPackageManager()
							.getLaunchIntentForPackage(
									"com.moreshare.goldloan");
					startActivity(intent1);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "启动出现错误！",
							Toast.LENGTH_LONG).show();
				}
			} else {
				showUpdateDialog();
			}
			break;
		case R.id.ll_flow_insurance:
			Intent intentT = new Intent(FlowFinanceActivity.this,
					TrafficInsuranceActivity.class);
			startActivity(intentT);
			break;
		case R.id.ll_flow_gy:
			Intent intent6 = new Intent(FlowFinanceActivity.this,
					GoldenWelfareHomeActivity.class);
			startActivity(intent6);
			break;

		}

	}

	/**
	 * Confirming calls downloadApk; the negative button's listener does nothing.
	 */
	private void showUpdateDialog() {
		new AlertDialogUtil(FlowFinanceActivity.this)
				.builder()
				.setTitle("温馨提示")
				.setMsg("您的手机暂未安装流金贷,是否下载?")
				.setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadApk();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();

	}

	/**
	 * Builds the dialog but does not show it; onLoading shows it once progress arrives. Because it
	 * cannot be cancelled by back or an outside touch, its cancel button is the only way to abort
	 * the download.
	 */
	private void showProgressDialog() {
		progreDialog = new ProgressDialog(FlowFinanceActivity.this);
		progreDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progreDialog.setCancelable(false);
		progreDialog.setCanceledOnTouchOutside(false);
		progreDialog.setTitle("正在下载应用");
		progreDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						httpHandler.cancel();
						dialog.dismiss();
					}
				});

	}

	public void downloadApk() {
		showProgressDialog();
		HttpUtils utils = new HttpUtils();
		// The APK is written to the root of external storage under a fixed name, so a second
		// download writes to the same path.
		String target = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/liujindai.apk";
		httpHandler = utils.download(update_url, target,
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
						// Hands the downloaded file to the package installer via ACTION_VIEW with
						// the APK MIME type. The next statement then ends this app's own process.
						startActivityForResult(intent, 88);
						android.os.Process
								.killProcess(android.os.Process.myPid());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progreDialog.dismiss();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Called on every progress update. Progress and maximum are byte counts
						// cast to int, and show() is called each time, so the dialog appears on
						// the first update.
						progreDialog.setProgress((int) current);
						progreDialog.setMax((int) total);
						progreDialog.show();

					}
				});
	}

	/**
	 * Parses the response twice: first as VerifyEntity to check that data exists, then as
	 * UserInfoBean to read the asset value. That value is stored in preferences as a float under
	 * "asset".
	 */
	public void getAllNum() {
		String userId = sp.read("USERID", "124");
		Log.e("--------------", "" + userId);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "liujinsuo.getUserInfo");
		params.addQueryStringParameter("userId", userId);
		HttpUtils httpUtils = new HttpUtils(3000);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				PropUtil.getProperty("getUserInfo"), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo1) {
						String result = responseInfo1.result;
						Log.e("--------------", "" + result);

						Gson gson = new Gson();
						VerifyEntity bean = gson.fromJson(result,
								VerifyEntity.class);
						if (bean != null) {
							if (bean.getData() != null) {
								Log.e("--------------", "" + result);
								UserInfoBean userInfo = gson.fromJson(result,
										UserInfoBean.class);
								float asset = (float) userInfo.data.asset;
								Editor edit = preferences.edit();
								edit.putFloat("asset", asset);
								edit.commit();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									bean.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("--------------", "" + msg);
						Toast.makeText(getApplicationContext(), "获取总额失败！",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * The query string is built into the URL by hand here. On code "1" with data present, the
	 * score and time are saved to preferences before FlowCreditGrade is started.
	 */
	public void getCreditNum() {
		String userId = sp.read("USERID", "124");
		Log.e("-------getCreditNum-------", "" + userId);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method",
				"liujinsuo.getCertificationInfo");
		params.addQueryStringParameter("userId", userId);
		HttpUtils httpUtils = new HttpUtils(3000);
		String url = PropUtil.getProperty("getCertificationInfo")
				+ "?method=liujinsuo.getCertificationInfo&userId=" + userId;
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						Log.e("-------getCreditNum-------", "" + result);

						Gson gson = new Gson();
						VerifyEntity bean = gson.fromJson(result,
								VerifyEntity.class);

						if (bean != null) {
							String code = bean.code;
							if ("1".equals(code)) {
								if (bean.getData() != null) {
									int num = (int) bean.getData()
											.getFlowCreditScore();
									long time = bean.getData()
											.getCreateTime().getTime();
									Editor edit = preferences.edit();
									// The int score is stored with putFloat, so anything reading
									// "num" from this file must use getFloat.
									edit.putFloat("num", num);
									edit.putLong("time", time);
									edit.commit();
									Intent intent = new Intent(
											FlowFinanceActivity.this,
											FlowCreditGrade.class);
									startActivity(intent);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"请先加入梦想者！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), "请先加入梦想者！",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("-------getCreditNum-------", "" + msg);
						Toast.makeText(getApplicationContext(), "获取信用额失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Chooses the next screen by an exact match on the response's "msg" text: FlowAssetsDetail on
	 * a match, FlowAssetsInfo otherwise. If "msg" is missing or the body is not JSON, the
	 * JSONException is printed and no screen opens.
	 */
	private void getDataFromNetLJB(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", "LJB" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String msg = jsonObject.getString("msg");
							if (msg.equals("需要加油哦,亲")) {
								Intent intent = new Intent(
										getApplicationContext(),
										FlowAssetsDetail.class);
								startActivity(intent);
							} else {

								Intent intent = new Intent(
										getApplicationContext(),
										FlowAssetsInfo.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("TAG", "请求失败" + msg);

					}
				});
	}

	/**
	 * The result goes only into the bundle field: the score on success, or 0 on failure. It does
	 * not navigate or update the UI.
	 */
	public void getDataNum() {
		String userId = sp.read("USERID", "124");
		Log.e("--------------", "" + userId);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method",
				"liujinsuo.getCertificationInfo");
		params.addQueryStringParameter("userId", userId);
		HttpUtils httpUtils = new HttpUtils(3000);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				PropUtil.getProperty("getCertificationInfo"), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo1) {
						String result = responseInfo1.result;
						Log.e("--------------", "" + result);

						Gson gson = new Gson();
						VerifyEntity bean = gson.fromJson(result,
								VerifyEntity.class);
						if (bean != null) {
							int num = (int) bean.getData()
									.getFlowCreditScore();
							Log.e("--------------------", "分数" + num);
							bundle = new Bundle();
							bundle.putInt("num", num);

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("--------------", "" + msg);
						bundle = new Bundle();
						bundle.putInt("num", 0);
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session calls are paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
