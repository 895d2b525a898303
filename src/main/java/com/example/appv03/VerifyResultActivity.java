/*
 * Shows the user's score on an arc view picked by screen width, with buttons to go back, open the
 * credit page or share a fixed text. onCreate reads the "num" extra, raises it to at least 400,
 * picks one of three layouts, and passes the score plus a time string from DateTimeUtils to that
 * layout's view. init binds the buttons and has to run after setContentView, because it looks them
 * up in the chosen layout.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.appv03.customview.ArcView;
import com.example.appv03.customview.ArcView1;
import com.example.appv03.customview.ArcView2;
import com.example.appv03.utils.DateTimeUtils;
import com.example.appv03.utils.GradeShare;
import com.example.appv03.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 评分结果界面
 * 
 */

public class VerifyResultActivity extends Activity implements View.OnClickListener {
	private LinearLayout mBack;
	private Button mButton_opt;
	private Button mButton_share;
	int num;
	String shareText = "我的流量,我的金!\n开启手机流量财富新模式";
	private SPUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取系统服务 ,返回当前设备的实际参数
		Display display = getWindowManager().getDefaultDisplay();
		// Width in pixels picks the layout: 480 gives layout 2, 720 gives layout 1, and 1080 or
		// more gives the default layout.
		int width = display.getWidth();
		/* 返回一个 Intent 对象(dataIntent) */
		Intent intent = getIntent();
		/* 取出Intent中的Bundle数据 */
		Bundle bundle = intent.getExtras();
		/* 取出Bundle中的num */
		num = bundle.getInt("num");
		String time = DateTimeUtils.GetSystemTimeBefore();
		// Scores below 400 are raised to 400. A 350 is shown as 400 and a 650 is unchanged; an
		// extras bundle without "num" reads 0 and also becomes 400.
		if (num < 400) {
			num = 400;
		}
		if (width <= 500) {
			setContentView(R.layout.activity_verify_result2);
			init();
			// 获取评分显示view
			ArcView2 arcView = (ArcView2) findViewById(R.id.result_arcview);
			arcView.setGrade(num);
			arcView.setTime(time);
			
		} else if (width > 500 && width < 1080) {
			setContentView(R.layout.activity_verify_result1);
			init();
			ArcView1 arcView = (ArcView1) findViewById(R.id.result_arcview);
			arcView.setGrade(num);
			arcView.setTime(time);
		} else {
			setContentView(R.layout.activity_verify_result);
			init();
			ArcView arcView = (ArcView) findViewById(R.id.result_arcview);
			arcView.setGrade(num);
			arcView.setTime(time);
		}
	}

	private void init() {
		mBack = (LinearLayout) findViewById(R.id.result_bt_back);
		mBack.setOnClickListener(this);
		mButton_opt = (Button) findViewById(R.id.result_opt);
		mButton_opt.setOnClickListener(this);
		mButton_share = (Button) findViewById(R.id.result_share);
		mButton_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.result_bt_back:
			finish();
			break;

		/** 点击提升信用值查询界面 */
		case R.id.result_opt:
			Intent intent = new Intent(VerifyResultActivity.this,
					CreditNumActivity.class);
			startActivity(intent);
			break;

		/** 点击分享到朋友页面 */
		case R.id.result_share:
			// 调用分享方法
			GradeShare gs = new GradeShare(shareText);
			gs.myShare(getApplicationContext());

			break;
		default:
			break;
		}
	}

	/**
	 * Formats epoch milliseconds as year.month.day, with the year in four digits and the month and
	 * day in two, using the default time zone, and builds a new formatter on each call.
	 */
	public static String getStringDateShort(long currentTime) {
		// 设置时间显示格式
		Date date = new Date(currentTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String dateString = sdf.format(date);
		return dateString;
	}

	/***************************** umeng数据统计 **************************/
	@Override
	public void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
