/*
 * Shows the home dashboard. onCreate sets the layout, writes today's date and runs initData and
 * initView, and onStart runs both again, so every view lookup and listener is rebuilt, along with
 * the popups and the wave object, each time the screen returns. While the "isFragment" preference
 * is false, onStart disables the dashboard taps and overlays MyGudieFragment, a four-step guide.
 * Its last step removes the guide, re-enables the taps and saves the flag. Most dashboard taps
 * open a registration prompt, and the property entry opens FlowFinanceLookActivity. The back key
 * needs two presses within two seconds to exit.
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
import android.support.v4.app.FragmentActivity;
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

import com.example.appv03.customview.WaterView;
import com.example.appv03.popwin.PersonInfoLookPopWin;
import com.example.appv03.popwin.ShareCharLookPop;
import com.example.appv03.utils.AlertDialogUtil;
import com.example.appv03.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ValidFragment")
public class MainDownloadActivity extends FragmentActivity implements View.OnClickListener {

	public static Activity instance = null;
	private PersonInfoLookPopWin popWin;
	private Typeface typeFace;

	private ImageView ivInfo;
	private LinearLayout iv_share_chat;
	private LinearLayout ll_mian_withdraw;
	private LinearLayout ll_main_Goldenticket;
	private TextView tv_main_withdraw;
	private TextView tv_main_goldenticket;
	private LinearLayout ll_main_iswinoptimizer;
	private ImageView ivGolden, iv_once_key, iv_detail;
	private LinearLayout llJoin, llList, llProperty;
	private ImageView ivVariableIcon;
	private TextView tvEmploy, tvVariableCh, tvVariableEn;
	private TextView tvWithdraw,tv_main_dollar,tv_mian_gold,tv_main_date;
	private TextView tvProperty;
	private TextView tv_main_data_property_nor;
	private TextView tv_main_flow_title;
	private WaterView waveView;
	private ShareCharLookPop shareChatPop;
	private double totalAssets = 10000.00, totalGold = 1000.00,
			totalDollar = 10000.00;
	private String asset;
	private String gold;
	private String dollar, day;
	private FrameLayout frameLayoutView;
	// 引导蒙版
	private RelativeLayout rl_assets;
	private LinearLayout ll_houst, ll_mengxiang;
	private RelativeLayout ll_menu;
	/**
	 * True while the guide's view exists: set when MyGudieFragment builds its view, cleared by
	 * hideTheAssert.
	 */
	private boolean isChoice = false;
	private String userId;
	private SPUtil sp;
	private double totalProporty;
	private double totalProporty1;
	private double totalProporty2;
	private SharedPreferences registeredFlag;
	/**
	 * The guide overlay that onStart adds to fl_guide; hideTheAssert removes it.
	 */
	private Fragment detailFragment;
	private int isMoshare;
	private int isWinoptimizer;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Log.e("TAG", "MainDownloadActivity");
		instance = this;
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);
		/* 获取偏好设置文件 */
		sp = SPUtil.getInstance(instance);
		// setTime has to follow setContentView, since it looks up tv_main_date in the inflated
		// layout; the date is written once here and is not refreshed in onStart.
		setTime();
		initData();
		initView();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();
		// Running initView again re-finds every view and replaces popWin, shareChatPop and
		// waveView with new instances.
		initData();
		initView();

		// A flag that was never saved reads as the default false, so the guide shows on every
		// start until its last step saves true.
		if (sp.read("isFragment", false) == false) {
			// Must come after initView above: setOnClickListener makes a view clickable again, so
			// if the order were reversed, the listeners set there would undo this.
			setClickFalse();
			tv_main_data_property_nor.setVisibility(View.GONE);
			// detailFragment is assigned only here, so hideTheAssert is only valid after this
			// branch has run. One guide at a time: a later onStart keeps the one already shown.
			if (detailFragment == null) {
				detailFragment = new MyGudieFragment();
				getFragmentManager().beginTransaction()
						.add(R.id.fl_guide, detailFragment).commit();
			}
		}

		waveView.startWave();

	}

	/*
	 * 获取当前日期
	 * */
	private void setTime() {
		// The pattern gives year, month and day with Chinese unit characters, with month and day
		// padded to two digits; the formatter uses the device's default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		 String str = formatter.format(curDate);
		  tv_main_date= (TextView) findViewById(R.id.tv_main_date);
		  tv_main_date.setText( str);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Fixed values that totalProHandler prints with "%.2f", so 550 is shown as "550.00".
		totalProporty = 550;
		totalProporty1 = 560;
		totalProporty2 = 570;
	}

	/**
	 * Each message code updates one figure. Code 1 hides ll_main_iswinoptimizer and writes
	 * totalProporty to tvProperty, code 2 writes totalProporty1 to the dollar view, and code 3
	 * writes totalProporty2 to the gold view, all with two decimals. Other codes are ignored. The
	 * handler is bound to the thread that builds the activity, so handleMessage runs there.
	 */
	private Handler totalProHandler = new Handler() {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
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

		}

	};

	/**
	 * 初始化主页面逻辑
	 */
	@SuppressLint("NewApi")
	private void initView() {
		frameLayoutView = (FrameLayout) findViewById(R.id.fl_guide);

		iv_once_key = (ImageView) findViewById(R.id.iv_once_key);
		iv_detail = (ImageView) findViewById(R.id.iv_detail);

		ll_main_iswinoptimizer = (LinearLayout) findViewById(R.id.ll_main_iswinoptimizer);
		//设置字体格式
		typeFace = Typeface.createFromAsset(getAssets(), "fonts/Santana.ttf");

		//设置用户信息
		ivInfo = (ImageView) findViewById(R.id.iv_person_info);
		ivInfo.setOnClickListener(this);
		//设置聊天
		iv_share_chat = (LinearLayout) findViewById(R.id.iv_share_chat);
		iv_share_chat.setOnClickListener(this);
		//总资产
		ll_mian_withdraw = (LinearLayout) findViewById(R.id.ll_mian_withdraw);
		ll_mian_withdraw.setOnClickListener(this);
		//总额
		ll_main_Goldenticket = (LinearLayout) findViewById(R.id.ll_main_Goldenticket);
		ll_main_Goldenticket.setOnClickListener(this);
		//总资产title  &总资产余额 &总钞票余额
		tv_main_goldenticket = (TextView) findViewById(R.id.tv_main_goldenticket);
		tv_mian_gold = (TextView) findViewById(R.id.tv_mian_gold);
		tv_main_dollar = (TextView) findViewById(R.id.tv_main_dollar);
		tv_main_withdraw = (TextView) findViewById(R.id.tv_main_withdraw);
		tv_main_date = (TextView) findViewById(R.id.tv_main_date);
		//设置总金额余额以及Fonts
		tv_main_goldenticket.setTypeface(typeFace);
		tv_mian_gold.setTypeface(typeFace);
		tv_main_dollar.setTypeface(typeFace);
		tv_main_withdraw.setTypeface(typeFace);
		//设置成定值
		tv_main_withdraw.setText("20.00");
		 tv_main_goldenticket.setText("40.00");

		//消息-菜单
		popWin = new PersonInfoLookPopWin(MainDownloadActivity.this,
				this.findViewById(R.id.root_main));
		shareChatPop = new ShareCharLookPop(MainDownloadActivity.this,
				iv_share_chat, getWindowManager().getDefaultDisplay().getWidth());
		//调用waterViews
		waveView = new WaterView(this);
		//逐梦者
		llJoin = (LinearLayout) findViewById(R.id.ll_main_variable);
		llJoin.setOnClickListener(this);
		llList = (LinearLayout) findViewById(R.id.ll_main_list);
		llList.setOnClickListener(this);
		//流动金所
		llProperty = (LinearLayout) findViewById(R.id.ll_main_property);
		llProperty.setOnClickListener(this);

		// 主页面的tv，以及四个基本功能的name
		tv_main_data_property_nor = (TextView) findViewById(R.id.tv_main_data_property_nor);
		tv_main_data_property_nor.setOnClickListener(this);
		tvProperty = (TextView) findViewById(R.id.tv_main_data_property);
		tvProperty.setTypeface(typeFace);
		tv_main_flow_title = (TextView) findViewById(R.id.tv_main_flow_title);
		tv_main_flow_title.setTypeface(typeFace);
		//逐梦者相关
		tvVariableCh = (TextView) findViewById(R.id.tv_main_variable_ch);
		tvVariableEn = (TextView) findViewById(R.id.tv_main_variable_en);
		ivVariableIcon = (ImageView) findViewById(R.id.iv_main_variable_icon);
		tvVariableCh.setText("加入梦享者");
		tvVariableEn.setText("JOIN MORSHARER");
		ivVariableIcon.setImageResource(R.drawable.selector_main_join);
	}

	/**
	 * Turns off the eight entries that onClick handles, so nothing under the guide can be tapped;
	 * setClickTrue in MyGudieFragment must list the same views to restore them.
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

	@SuppressLint("NewApi") private void hideTheAssert() {
		// Called from the guide's last step to remove the overlay and mark it as no longer shown.
		getFragmentManager().beginTransaction().remove(detailFragment).commit();
		isChoice = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		waveView.stopWave();
		MobclickAgent.onPause(this);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.iv_person_info:
				popWin.showPopWin();
				break;
			case R.id.iv_share_chat:
				shareChatPop.showOrHidePop();
				break;
			// These five entries all lead to the registration prompt rather than to their own
			// screens.
			case R.id.ll_mian_withdraw:
			case R.id.ll_main_Goldenticket:
			case R.id.tv_main_data_property_nor:
			case R.id.ll_main_variable:
			case R.id.ll_main_list:
				// 唤出dialog
				Log.e("TAG-----", "你好");
				new AlertDialogUtil(this)
						.builder()
						.setTitle("温馨提示")
						.setMsg("注册之后\n可以了解详细内容哦！")
						.setPositiveButton("再逛逛", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						})
						.setNegativeButton("去注册", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.e("TAG-----", "MainDownloadActivity");
								//申请注册，调到注册页
								Intent intent2 = new Intent(
										MainDownloadActivity.this, StartActivity.class);
								intent2.putExtra("fromsetDownload", true);
								MainDownloadActivity.this.startActivity(intent2);
							}
						}).show();
				break;
			case R.id.ll_main_property:
				// The property entry is the only one that opens a screen directly, and the intent
				// is built from the application context.
				intent = new Intent(MainDownloadActivity.this.getApplicationContext(),
						FlowFinanceLookActivity.class);
				MainDownloadActivity.this.startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No request code is handled, so results only reach super.
		switch (requestCode) {
			default:
				break;
		}
	}

	/**
	 * Time in ms of the last back press that showed the exit toast; it is 0 until the first press.
	 */
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Example: the first press at time T is more than 2000 ms after the initial 0, so it
			// shows the toast and records T. A press at T+1500 finishes StartActivity's instance
			// and this screen, while a press at T+2500 only shows the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				StartActivity.instance.finish();
				finish();
			}
			// Returning true consumes every back press, so the default finish never runs here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this);//统计时长
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStart has already started the wave, so on a fresh start startWave is called twice
		// before onPause stops it.
		waveView.startWave();
		MobclickAgent.onResume(this);
	}

	/**
	 * 设置蒙版的类
	 *
	 */
	@SuppressLint("NewApi")
	public class MyGudieFragment extends Fragment implements
			View.OnClickListener {

		public void MyGudieFragment() {

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			// Builds the four guide steps from fragment_lot and stores them in the activity's
			// fields, which this inner class can write directly; onClick below handles a tap on
			// each step view.
			View fragment_lot = inflater.inflate(R.layout.fragment_lot, null);

			rl_assets = (RelativeLayout) fragment_lot
					.findViewById(R.id.rl_assets);
			rl_assets.setOnClickListener(this);

			ll_houst = (LinearLayout) fragment_lot.findViewById(R.id.ll_houst);
			ll_houst.setOnClickListener(this);

			ll_mengxiang = (LinearLayout) fragment_lot
					.findViewById(R.id.ll_mengxiang);
			ll_mengxiang.setOnClickListener(this);
			ll_menu = (RelativeLayout) fragment_lot.findViewById(R.id.ll_menu);
			ll_menu.setOnClickListener(this);
			isChoice = true;
			return fragment_lot;
		}

		@Override
		public void onClick(View v) {
			// Each tap hides the current step and shows the next, in the order assets hint,
			// ll_houst, ll_mengxiang, menu. The assets step also reveals the property text hidden
			// in onStart, the ll_houst step hides llJoin, and the ll_mengxiang step brings llJoin
			// back.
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
				case R.id.ll_menu:
					ll_menu.setVisibility(View.GONE);
					// The order matters: the overlay is removed first, then taps are restored,
					// then the flag is saved so that later onStart calls skip the guide.
					hideTheAssert();
					setClickTrue();
					sp.save("isFragment", true);

					break;

				default:
					break;
			}
		}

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
	}
}
