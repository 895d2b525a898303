/*
 * Shows a home screen of account figures for the user id stored in preferences, filled from
 * several HTTP endpoints. onCreate fetches user info on a background thread, and every onStart
 * resets the counters, fetches flow assets on another thread, rebuilds the views and requests
 * today's cash and ticket figures through Volley. The background replies fill fields such as
 * isWinoptimizer, asset, gold, dollar, day and the totals, which setProportyUI reads later, so the
 * screen shows whatever has arrived by the time it runs. A successful optimise request starts
 * threads that count the shown totals up to the fetched ones, passing each step through
 * totalProHandler to the main thread. Other controls open further screens or popups, and two back
 * presses within two seconds close this screen and StartActivity.
 */
package com.example.appv03;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.appv03.bean.AssetBean;
import com.example.appv03.bean.BankCardListBean;
import com.example.appv03.bean.GoldenTicketBean;
import com.example.appv03.bean.PublicBean;
import com.example.appv03.bean.UserInfoBean;
import com.example.appv03.customview.WaterView;
import com.example.appv03.popwin.PersonInfoPopWin;
import com.example.appv03.popwin.ShareCharPop;
import com.example.appv03.utils.NetWorkUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at zero,
	 * so the first press always counts as more than two seconds later.
	 */
	private long mExitTime;
	/**
	 * Assigned in onCreate so other code can reach the running screen; the shown code never clears
	 * it.
	 */
	public static Activity instance = null;
	private RelativeLayout ll_menu;
	private Typeface typeFace;
	private ImageView ivInfo;
	private LinearLayout iv_share_chat;
	private PersonInfoPopWin popWin;
	private ShareCharPop shareChatPop;
	private LinearLayout ll_mian_withdraw;
	private LinearLayout ll_main_Goldenticket;
	private LinearLayout ll_main_iswinoptimizer;
	private TextView tv_main_goldenticket;
	private TextView tv_main_withdraw;
	private TextView tv_mian_gold;
	private TextView tv_main_dollar;
	private LinearLayout llJoin;
	private LinearLayout llList;
	private LinearLayout llProperty;
	private RelativeLayout rl_assets;
	private LinearLayout ll_houst;
	private LinearLayout ll_mengxiang;
	private FrameLayout frameLayoutView;
	private ImageView iv_once_key;
	private Fragment detailFragment;

	/**
	 * Built during construction on the main thread, so handleMessage runs there. Messages carry
	 * only a code (1 asset, 2 dollar, 3 gold), and the handler reads the matching counter when the
	 * message is handled, so a late message shows the latest count, formatted to two decimals.
	 */
	private Handler totalProHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Hides the optimiser panel so that the counting total is visible.
				ll_main_iswinoptimizer.setVisibility(View.GONE);
				tvProperty.setText(String.format("%.2f",
						totalProporty));
			}
			if (msg.what == 2) {
				tv_main_dollar.setText(String.format("%.2f",
						totalProporty1));
			}
			if (msg.what == 3) {
				tv_mian_gold.setText(String.format("%.2f",
						totalProporty2));
			}
		};
	};

	/**
	 * Shown asset count: reset to 0 in initData and raised toward totalAssets by the optimise
	 * animation. totalProporty1 and totalProporty2 do the same for dollar and gold.
	 */
	private double totalProporty;

	private double totalProporty1;

	private double totalProporty2;
	/**
	 * Targets for the counters, parsed in getDataFromNet1; they stay 0 until that reply arrives,
	 * and at 0 the counting loops do not run at all.
	 */
	private double totalAssets = 0;
	private double totalGold = 0;
	private double totalDollar = 0;

	private WaterView waveView;
	private TextView tvProperty;
	private TextView tvVariableCh;
	private TextView tvVariableEn;
	private ImageView ivVariableIcon;

	private ImageView iv_detail;
	/**
	 * Set true when the guide fragment inflates its view and false when hideTheAssert removes it.
	 */
	private boolean isChoice = false;

	private TextView tv_main_flow_title;
	private TextView tvEmploy;
	private TextView tvWithdraw;
	private SharedPreferences registeredFlag;
	private String userId;
	private TextView tv_main_date;

	@SuppressLint("ValidFragment")
	public class MyGudieFragment extends Fragment implements View.OnClickListener {

		@SuppressWarnings("unused")
		public void MyGudieFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			// Inflated with a null parent, so the root's layout parameters are not resolved
			// against a container.
			View fragment_lot = inflater.inflate(R.layout.fragment_lot, null);
			rl_assets = (RelativeLayout) fragment_lot
					.findViewById(R.id.rl_assets);
			rl_assets.setOnClickListener(this);

			ll_houst = (LinearLayout) fragment_lot
					.findViewById(R.id.ll_houst);
			ll_houst.setOnClickListener(this);

			ll_mengxiang = (LinearLayout) fragment_lot
					.findViewById(R.id.ll_mengxiang);
			ll_mengxiang.setOnClickListener(this);

			ll_menu = (RelativeLayout) fragment_lot
					.findViewById(R.id.ll_menu);
			ll_menu.setOnClickListener(this);

			isChoice = true;
			return fragment_lot;
		}

		@SuppressLint("NewApi")
		public void onClick(View v) {
			// Each tap hides the current guide panel and shows the next, in the order rl_assets,
			// ll_houst, ll_mengxiang, ll_menu, while also showing the optimise label and toggling
			// llJoin.
			switch (v.getId()) {
			case R.id.rl_assets:
				Log.e("TAGG", "3231");
				rl_assets.setVisibility(View.GONE);
				ll_houst.setVisibility(View.VISIBLE);
				tv_main_data_property_nor.setVisibility(View.VISIBLE);

				break;
			case R.id.ll_houst:
				ll_houst.setVisibility(View.GONE);
				ll_mengxiang.setVisibility(View.VISIBLE);
				llJoin.setVisibility(View.GONE);

				break;
			case R.id.ll_mengxiang:
				ll_mengxiang.setVisibility(View.GONE);
				ll_menu.setVisibility(View.VISIBLE);
				llJoin.setVisibility(View.VISIBLE);

				break;
			// The last step removes the fragment, makes the main controls clickable again and
			// stores true under "isFragment" plus the user id.
			case R.id.ll_menu:
				ll_menu.setVisibility(View.GONE);
				hideTheAssert();
				setClickTrue();
				sp.save("isFragment" + userId, true);

				break;
			}
		}

	}

	private String day;
	private String asset;
	private String gold;
	private String dollar;
	private SPUtil sp;
	private int isWinoptimizer;
	private int isMoshare;
	private TextView tv_main_data_property_nor;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so that other code sees this screen as soon as it exists.
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 将标题栏隐藏
		setContentView(R.layout.activity_main);
		sp = SPUtil.getInstance(this);
		// Falls back to "000000" when no id is stored. The id is appended to per-user preference
		// keys such as isRes, isFragment and asset.
		userId = SPUtil.getInstance(getApplicationContext()).read(
				"USERID", "000000");
		registeredFlag = getSharedPreferences("registeredFlag", MODE_PRIVATE);
		// The user-info fetch starts here, once per creation, while the asset and cash fetches
		// repeat on every onStart.
		isDownload();
		setTime();
	}

	@SuppressLint("NewApi")
	private void isDownload() {
		// The URL is a configured base plus the method and user id as query parameters. The call
		// runs on a new thread because getDataFromNetUser blocks on HttpURLConnection, and Android
		// rejects network use on the main thread.
		String url = PropUtil.getProperty("getUserInfo")
				+ "?method=liujinsuo.getUserInfo"
				+ "&userId="
				+ SPUtil.getInstance(getApplicationContext()).read(
						"USERID", "000000");
		Log.e("url", url);

		new Thread() {
			public void run() {
				getDataFromNetUser(url);
			};
		}.start();
	}

	@SuppressLint("SimpleDateFormat")
	private void setTime() {
		// Produces the local date with a four-digit year and zero-padded month and day, joined by
		// the characters in the pattern. setProportyUI may later replace it with the server's day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		tv_main_date = (TextView) findViewById(R.id.tv_main_date);
		tv_main_date.setText(str);
	}

	/**
	 * Zeroing the counters before each fetch makes the optimise animation count up from zero.
	 * getDataFromNet1 blocks, so it runs on its own thread and writes the targets when the reply
	 * arrives.
	 */
	private void initData() {
		totalProporty = 0;
		totalProporty1 = 0;
		totalProporty2 = 0;
		String url = PropUtil.getProperty("getFlowAssets")
				+ "?method=liujinsuo.getFlowAssets" + "&userId="
				+ SPUtil.getInstance(getApplicationContext()).read(
						"USERID", "000000");
		Log.e("TAG", "url" + url);

		new Thread() {
			public void run() {
				getDataFromNet1(url);
			};
		}.start();
	}

	@SuppressLint("NewApi")
	private void initView() {

		frameLayoutView = (FrameLayout) findViewById(R.id.fl_guide);
		iv_once_key = (ImageView) findViewById(R.id.iv_once_key);
		iv_detail = (ImageView) findViewById(R.id.iv_detail);
		ll_main_iswinoptimizer = (LinearLayout) findViewById(R.id.ll_main_iswinoptimizer);

		typeFace = Typeface.createFromAsset(getAssets(), "fonts/Santana.ttf");
		ivInfo = (ImageView) findViewById(R.id.iv_person_info);
		ivInfo.setOnClickListener(this);
		iv_share_chat = (LinearLayout) findViewById(R.id.iv_share_chat);
		iv_share_chat.setOnClickListener(this);
		ll_mian_withdraw = (LinearLayout) findViewById(R.id.ll_mian_withdraw);
		ll_mian_withdraw.setOnClickListener(this);
		ll_main_Goldenticket = (LinearLayout) findViewById(R.id.ll_main_Goldenticket);
		ll_main_Goldenticket.setOnClickListener(this);
		tv_main_goldenticket = (TextView) findViewById(R.id.tv_main_goldenticket);
		tv_mian_gold = (TextView) findViewById(R.id.tv_mian_gold);
		tv_main_dollar = (TextView) findViewById(R.id.tv_main_dollar);
		tv_main_withdraw = (TextView) findViewById(R.id.tv_main_withdraw);
		tv_main_date = (TextView) findViewById(R.id.tv_main_date);
		tv_main_goldenticket.setTypeface(typeFace);
		tv_mian_gold.setTypeface(typeFace);
		tv_main_dollar.setTypeface(typeFace);
		tv_main_withdraw.setTypeface(typeFace);
		popWin = new PersonInfoPopWin(this, findViewById(R.id.root_main));
		shareChatPop = new ShareCharPop(this, iv_share_chat, getWindowManager()
				.getDefaultDisplay().getWidth());
		// A fresh instance replaces the previous one on each call, so the start and stop calls
		// always act on the latest wave view.
		waveView = new WaterView(this);

		llJoin = (LinearLayout) findViewById(R.id.ll_main_variable);
		llJoin.setOnClickListener(this);
		llList = (LinearLayout) findViewById(R.id.ll_main_list);
		llList.setOnClickListener(this);
		llProperty = (LinearLayout) findViewById(R.id.ll_main_property);
		llProperty.setOnClickListener(this);
		tv_main_data_property_nor = (TextView) findViewById(R.id.tv_main_data_property_nor);
		tv_main_data_property_nor.setOnClickListener(this);

		tvProperty = (TextView) findViewById(R.id.tv_main_data_property);
		tvProperty.setTypeface(typeFace);
		tv_main_flow_title = (TextView) findViewById(R.id.tv_main_flow_title);
		tv_main_flow_title.setTypeface(typeFace);
		tvVariableCh = (TextView) findViewById(R.id.tv_main_variable_ch);
		tvVariableEn = (TextView) findViewById(R.id.tv_main_variable_en);
		ivVariableIcon = (ImageView) findViewById(R.id.iv_main_variable_icon);
		// Calls setProportyUI, which reads fields that the background fetches may not have filled
		// yet.
		setVariableIcon();
		String url = PropUtil.getProperty("getTodayCashAndTicket")
				+ "?method=liujinsuo.getTodayCashAndTicket" + "&userId="
				+ SPUtil.getInstance(getApplicationContext()).read(
						"USERID", "000000");
		Log.e("TAG", "url" + url);
		tv_main_goldenticket.setText("0.00");
		tv_main_withdraw.setText("0.00");
		getDataFromNet(url);
	}

	/**
	 * Disables every main control; setClickTrue is the matching call that restores them.
	 */
	private void setClickFalse() {
		ivInfo.setClickable(false);
		iv_share_chat.setClickable(false);
		ll_mian_withdraw.setClickable(false);
		ll_main_Goldenticket.setClickable(false);
		llJoin.setClickable(false);
		llList.setClickable(false);
		llProperty.setClickable(false);
		tv_main_data_property_nor.setClickable(false);
	}

	@SuppressLint("NewApi")
	private void setClickTrue() {
		ivInfo.setClickable(true);
		iv_share_chat.setClickable(true);
		ll_mian_withdraw.setClickable(true);
		ll_main_Goldenticket.setClickable(true);
		llJoin.setClickable(true);
		llList.setClickable(true);
		llProperty.setClickable(true);
		tv_main_data_property_nor.setClickable(true);
	}

	@SuppressLint("NewApi")
	private void hideTheAssert() {
		// commit schedules the removal on the main thread instead of running it at once.
		getFragmentManager().beginTransaction().remove(detailFragment).commit();
		isChoice = false;
	}

	public void setVariableIcon() {
		// The value 2 is stored by getDataFromNetUser when isMoshare is 1 or 3. It chooses both
		// this label and icon and the screen that ll_main_variable opens. Both branches finish by
		// refreshing the figures.
		if (sp.read("isRes" + userId, 0) == 2) {
			tvVariableCh.setText("流金溢财");
			tvVariableEn.setText("FINANCIAL FLOWS");
			ivVariableIcon.setImageResource(R.drawable.selector_main_financail);
			setProportyUI();
		} else {
			tvVariableCh.setText("加入梦享者");
			tvVariableEn.setText("JOIN MORSHARER");
			ivVariableIcon.setImageResource(R.drawable.selector_main_join);
			setProportyUI();
		}
	}

	public void setProportyUI() {
		Log.e("TAG", "asset" + asset);

		// When isWinoptimizer is 1, the asset total is shown with two decimals; otherwise the
		// optimiser panel is shown in its place.
		if (isWinoptimizer == 1) {
			ll_main_iswinoptimizer.setVisibility(View.GONE);
			tvProperty.setVisibility(View.VISIBLE);
			tvProperty.setText(String.format("%.2f", totalAssets));
		} else {
			ll_main_iswinoptimizer.setVisibility(View.VISIBLE);
			tvProperty.setVisibility(View.GONE);
		}
		tvProperty.setTextSize(30);
		// Font size 30 is in sp, and margins are zeroed on every call. The cast requires the
		// parent of tvProperty to be a FrameLayout, otherwise it throws ClassCastException.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvProperty
				.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		tvProperty.setLayoutParams(params);
		if (isWinoptimizer == 1) {
			tv_main_dollar.setText(dollar);
			tv_mian_gold.setText(gold);
		} else {
			// Without the server flag, the dollar and gold strings from the asset reply are shown
			// only after a successful optimise has saved iskeyOptimization; otherwise both show
			// 0.00.
			if (sp.read("iskeyOptimization", false)) {
				tv_main_dollar.setText(dollar);
				tv_mian_gold.setText(gold);
			} else {
				tv_main_dollar.setText("0.00");
				tv_mian_gold.setText("0.00");
			}
		}

		// Expects ten characters with the year at 0 to 3, the month at 5 to 6 and the day from 8.
		// Indices 4 and 7 are skipped, so "YYYY-MM-DD" becomes "YYYY年MM月DD日". Any other length
		// leaves the local date from setTime.
		if (day != null && day.length() == 10) {
			String s = day.substring(0, 4) + "年" + day.substring(5, 7) + "月"
					+ day.substring(8) + "日";

			tv_main_date.setText(s);
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();
		// initData runs first so the counters are zeroed before initView redraws. initView must
		// run before startWave, because it creates waveView.
		initData();
		initView();
		waveView.startWave();
	}

	@Override
	protected void onPause() {
		super.onPause();
		waveView.stopWave();
		// Paired with MobclickAgent.onResume in onResume to mark when the screen stops being
		// visible.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_main_data_property_nor: // 一键优化
			// The panel swap is shown before the reply arrives. On failure only a toast follows,
			// and the panel stays hidden.
			ll_main_iswinoptimizer.setVisibility(View.GONE);
			tvProperty.setVisibility(View.VISIBLE);
			String url = PropUtil.getProperty("openWinOptimizer")
					+ "?method=liujinsuo.openWinOptimizer" + "&userId="
					+ SPUtil.getInstance(getApplicationContext()).read(
							"USERID", "000000");
			Log.e("TAG", url);
			getDataFromNet2(url);
			break;
		case R.id.ll_mian_withdraw: // 提现
			// Connectivity is checked first. The card list reply then decides between choosing an
			// existing card and adding a new one.
			if (NetWorkUtils.isNetworkAvailable(this)) {
				String url2 = PropUtil.getProperty("getBankCardList")
						+ "?method=getBankCardList" + "&userId="
						+ SPUtil.getInstance(getApplicationContext()).read(
								"USERID", "000000");
				getCardList(url2);
			} else {
				Toast.makeText(this, "请开启网络", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.ll_main_Goldenticket: // 流金劵
			Intent intent2 = new Intent(this, GoldenTicketTempActivity.class);

			startActivity(intent2);
			break;
		case R.id.ll_main_list:

			Intent flowToCash = new Intent(this, FlowToCash.class);

			startActivity(flowToCash);
			break;
		case R.id.ll_main_property:
			Intent intent3 = new Intent(getApplicationContext(),
					FlowFinanceActivity.class);
			startActivity(intent3);
			break;
		case R.id.ll_main_variable:
			// Uses the same isRes flag as setVariableIcon, so the label and the screen opened
			// always match.
			if (sp.read("isRes" + userId, 0) == 2) {
				Intent intent4 = new Intent(getApplicationContext(),
						FlowAssetBrown.class);
				startActivity(intent4);
			} else {
				Intent intentJoin = new Intent(getApplicationContext(),
						JoinActivity.class); // 加入梦享者
				startActivity(intentJoin);
			}
			break;
		case R.id.iv_person_info:
			popWin.showPopWin(); // 个人信息浮动框
			break;

		case R.id.iv_share_chat:
			shareChatPop.showOrHidePop();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled; it refreshes the name and head image in the personal
		// info popup.
		switch (requestCode) {
		case 1:
			popWin.resetNameHead();
			break;
		default:
			break;
		}
	}

	private void getDataFromNet2(String url) {
		// A new Volley queue is created and started for each call. Its listeners run on the main
		// thread, which lets onResponse touch views and call initView directly.
		RequestQueue requestQueue = Volley
				.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("TAG", "一键优化 -> " + response);
						Gson gson = new Gson();
						PublicBean bean = gson.fromJson(response,
								PublicBean.class);
						// Only code "1" counts as success. The flag and isWinoptimizer are set
						// before initView, so setProportyUI shows the total instead of the panel.
						if ("1".equals(bean.code)) {
							sp.save("iskeyOptimization", true);
							isWinoptimizer = 1;
							initView();

							// Counts assets in steps of 1000 every 100 ms, with Math.min capping
							// the last step at the target. For example, 2500 goes 1000, 2000,
							// 2500, taking about 300 ms. Dollar and gold start only after that, in
							// parallel: dollar in steps of 150 every 50 ms, gold in steps of 3
							// every 20 ms, so a gold total of 30 takes 10 steps, about 200 ms.
							new Thread() {
								public void run() {
									Log.e("TAG", "RUNtotalAssets"
											+ totalAssets);
									while (totalProporty < totalAssets) {
										totalProporty = Math.min(totalProporty + 1000, totalAssets);
										try {
											Thread.sleep(100);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										// Each message is only a signal to redraw; the handler
										// reads the counter's value when it runs.
										totalProHandler.sendEmptyMessageDelayed(
												1, 10);
									}
									new Thread(new Runnable() {
										public void run() {
											while (totalProporty1 < totalDollar) {
												totalProporty1 = Math.min(totalProporty1 + 150, totalDollar);
												try {
													Thread.sleep(50);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												totalProHandler
														.sendEmptyMessageDelayed(
																2, 10);
											}
										}
									}).start();
									new Thread(new Runnable() {
										public void run() {
											while (totalProporty2 < totalGold) {
												totalProporty2 = Math.min(totalProporty2 + 3, totalGold);
												try {
													Thread.sleep(20);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												totalProHandler
														.sendEmptyMessageDelayed(
																3, 10);
											}
										}
									}).start();
								};
							}.start();

							// Runs right after the thread starts, so the full total is drawn first
							// and the first count message replaces it about 100 ms later.
							setVariableIcon();

							Toast.makeText(getApplicationContext(), "一键优化成功！",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getApplicationContext(), "一键优化失败！",
									Toast.LENGTH_LONG).show();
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

	private void getDataFromNet(String url) {
		RequestQueue requestQueue = Volley
				.newRequestQueue(getApplicationContext());
		// Without a method argument, StringRequest sends a GET; processData then runs on the main
		// thread.
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("TAG", "成功 -> " + response);
						processData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "失败 ->" + error.getMessage());
					}
				});
		requestQueue.add(stringRequest);

	}

	/**
	 * Nothing changes when data is absent. Otherwise both figures are formatted to two decimals,
	 * so an addCash of 12.5 shows as "12.50", and the variable icon and figures are refreshed.
	 */
	protected void processData(String json) {
		Gson gson = new Gson();
		GoldenTicketBean bean = gson.fromJson(json, GoldenTicketBean.class);
		if (bean.data != null) {
			double dayFlowTicket = bean.data.addFlowTicket;
			double addCash = bean.data.addCash;
			Log.e("TAG===", "dayFlowTicket=" + dayFlowTicket + "---addCash="
					+ addCash);
			tv_main_goldenticket.setText(String.format("%.2f", dayFlowTicket));
			tv_main_withdraw.setText(String.format("%.2f", addCash));
			Log.e("TAG", "当日流金券" + dayFlowTicket);
			setVariableIcon();
		}

	}

	/**
	 * Blocks until the reply is read, so it is only started from a background thread. It allows
	 * 2000 ms per read, and the fields it writes are later read on the main thread.
	 */
	public void getDataFromNet1(String path) {
		try {
			URL url = new URL(path);
			HttpURLConnection conn;

			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");

			conn.setReadTimeout(2000);

			int responseCode = conn.getResponseCode();
			// Any status other than 200 leaves asset, gold, dollar, day and the targets unchanged.
			if (responseCode == 200) {
				// 请求成功了
				Log.e("TAG", "responseCode" + responseCode);
				// 用输入流来操作
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				InputStream is = conn.getInputStream();
				// The body is read in 10 KB chunks into memory; read returns -1 at end of stream,
				// which ends the loop.
				byte[] bytes = new byte[10 * 1024];
				int len = 0;
				while ((len = is.read(bytes)) > 0) {
					bos.write(bytes, 0, len);
				}
				String result = new String(bos.toByteArray(), "UTF-8");
				is.close();
				bos.close();
				conn.disconnect();
				Log.e("TAG", "result" + result);
				JSONObject jsonObj = new JSONObject(result);
				// getString throws JSONException when the key is missing, and the catch below
				// handles it. Only code "1" updates the fields.
				String code = jsonObj.getString("code");
				if (code.equals("1")) {
					Gson gson = new Gson();
					AssetBean bean = gson.fromJson(result, AssetBean.class);

					asset = bean.data.asset;
					dollar = bean.data.dollar;
					day = bean.data.day;
					gold = bean.data.gold;
					Log.e("TAG", "asset" + asset);
					// The reply gives these figures as strings, which are parsed into the counting
					// targets here.
					totalAssets = Double.valueOf(asset);
					totalGold = Double.valueOf(gold);
					totalDollar = Double.valueOf(dollar);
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

	/**
	 * 请求银行卡列表
	 */
	private void getCardList(String url) {
		// Requests the card list with a GET. A non-empty list opens card selection; an empty or
		// missing list stores isMain as true and opens the add-card screen.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", "333333333333333333333" + responseInfo.result);
				Gson gson = new Gson();
				BankCardListBean bean = gson.fromJson(responseInfo.result,
						BankCardListBean.class);
				if (bean.data != null && bean.data.size() > 0) {
					Intent intent = new Intent(MainActivity.this,
							ChooseCardImediate.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this,
							AddBankcardActivity.class);
					sp.save("isMain", true);
					startActivity(intent);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "请求失败" + msg);
			}
		});

	}

	/**
	 * Called from isDownload's background thread. Any exception in the caught list stops it before
	 * any field or preference changes.
	 */
	public void getDataFromNetUser(String path) {
		try {
			URL url = new URL(path);
			HttpURLConnection conn;

			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");

			conn.setReadTimeout(2000);

			int responseCode = conn.getResponseCode();
			Log.e("TAG", "responseCode" + responseCode);
			if (responseCode == 200) {
				// 请求成功了
				// 用输入流来操作
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				InputStream is = conn.getInputStream();
				byte[] bytes = new byte[10 * 1024];
				int len = 0;
				while ((len = is.read(bytes)) > 0) {
					bos.write(bytes, 0, len);
				}
				String result = new String(bos.toByteArray(), "UTF-8");
				is.close();
				bos.close();
				conn.disconnect();
				Log.e("TAG", "User_result" + result);
				// 校验返回内容是否为合法 JSON
				new JSONObject(result);

				Gson gson = new Gson();
				UserInfoBean bean = gson.fromJson(result, UserInfoBean.class);
				// A reply without data leaves the stored figures as they are.
				if (bean.data == null) {
					return;
				}
				isWinoptimizer = bean.data.isWinoptimizer;
				isMoshare = bean.data.isMoshare;
				// The asset is stored as an int, so the fraction is truncated: 1234.99 is saved as
				// 1234.
				double myAsset = bean.data.asset;
				SPUtil.getInstance(getApplicationContext()).save(
						"asset" + userId, (int) myAsset);
				SPUtil.getInstance(getApplicationContext()).save(
						"isMoshare" + userId, isMoshare);
				SPUtil.getInstance(getApplicationContext()).save(
						"USERNAME" + userId, bean.data.name);
				SPUtil.getInstance(getApplicationContext()).save(
						"IDCARD" + userId, bean.data.identity);
				Log.e("isMoshare", "isMoshare" + isMoshare);

				// Other isMoshare values leave an isRes of 2 that was stored earlier in place.
				if (isMoshare == 1 || isMoshare == 3) {
					sp.save("isRes" + userId, 2);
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

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Starting from 0, the first press shows the toast. A second press within 2000 ms, for
			// example at 1500 ms, finishes StartActivity and this screen; a later one shows the
			// toast again. Returning true stops the default back handling.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				StartActivity.instance.finish();
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only leaving the app ends the process; a rotation recreates the screen.
		if (isFinishing()) {
			MobclickAgent.onKillProcess(this);
			System.exit(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStart has already started the wave; this call restarts it after onPause when the
		// screen returns without passing through onStart.
		waveView.startWave();
		MobclickAgent.onResume(this);
	}
}
