/*
 * Shows a traffic credit score screen. It reads the user's stored asset value, derives a grade as
 * 72 percent of it, and passes both plus the current system time to one of three arc views chosen
 * by display width. After the layout is set, initView binds the back, option and share buttons and
 * the background container, which a color animator then cycles through four colors over five
 * seconds. A handler message queued for four seconds later cancels that animation, so it stops
 * before reaching the last color. Clicks close the screen, open CreditNumActivity, or share a
 * fixed text.
 */
package com.example.appv03;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.appv03.customview.SimpleArcView;
import com.example.appv03.customview.SimpleArcView1;
import com.example.appv03.customview.SimpleArcView2;
import com.example.appv03.utils.DateTimeUtils;
import com.example.appv03.utils.GradeShare;
import com.example.appv03.utils.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FlowCreditGrade extends Activity implements View.OnClickListener {
	private LinearLayout traffic_credit, iv_about_back;
	private ImageView mBt_share, mBt_opt;
	private SPUtil sp;
	private ObjectAnimator backgroundColorAnimator;
	int asset;
	String shareText = "我的流量,我的金!\n开启手机流量财富新模式";

	@SuppressLint("NewApi")
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The key is "asset" followed by the stored user id, so each user has a separate value;
		// 123 is used when nothing is stored.
		asset = SPUtil
				.getInstance(getApplicationContext())
				.read("asset"
						+ SPUtil.getInstance(getApplicationContext()).read(
								"USERID", ""), 123);

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		SharedPreferences prefs = getSharedPreferences("mysp", Activity.MODE_PRIVATE);
		// The cast truncates toward zero: the default 123 gives 88.56, shown as 88.
		int grade = (int) (asset*0.72);
		long time = prefs.getLong("time", 1);
		Log.e("aaaaaaa", "我的申请时间是"+time+"------"+asset);
		String time1 = DateTimeUtils.GetSystemTime();

		// Widths 501 to 1079 use the 21 layout, 500 or less the 22 layout, and 1080 or more the
		// base layout. Each layout holds its own arc view class, so the id and cast must match the
		// layout chosen.
		if(width > 500 && width < 1080){
			setContentView(R.layout.activity_traffic_credit21);
			// Must follow setContentView because it looks views up in that layout, and must come
			// before the animator, whose target is traffic_credit.
			initView();
			
			SimpleArcView1 sArcView = (SimpleArcView1) findViewById(R.id.simple_arc1);
			sArcView.setGrade(grade,asset);
			sArcView.setTime(time1);
		}
		else if (width <= 500) {
			setContentView(R.layout.activity_traffic_credit22);
			initView();
			
			SimpleArcView2 sArcView = (SimpleArcView2) findViewById(R.id.simple_arc2);
			sArcView.setGrade(grade,asset);
			sArcView.setTime(time1);
		}
		else {
			setContentView(R.layout.activity_traffic_credit2);
			initView();

			SimpleArcView sArcView = (SimpleArcView) findViewById(R.id.simple_arc);
			sArcView.setGrade(grade,asset);
			sArcView.setTime(time1);
		}
		// Message 0 is handled below by cancelling the animator one second before its five-second
		// run would end, leaving the background at whatever color it had reached.
		handler.sendEmptyMessageDelayed(0, 4000);

		// ArgbEvaluator blends each color channel between successive values of the four, and the
		// animator calls setBackgroundColor on the layout at each frame.
		backgroundColorAnimator = ObjectAnimator.ofObject(traffic_credit,
				"backgroundColor", new ArgbEvaluator(), 0xFFFF2D60, 0xFFFFEF00,

				0xFF5DC70B, 0xFF5964B1);
		backgroundColorAnimator.setDuration(5 * 1000);
		backgroundColorAnimator.start();// 开始播放动画
	}

	public void initView() {
		traffic_credit = (LinearLayout) findViewById(R.id.traffic_credit);
		iv_about_back = (LinearLayout) findViewById(R.id.iv_about_back);
		iv_about_back.setOnClickListener(this);

		mBt_opt = (ImageView) findViewById(R.id.opt_bt1);
		mBt_opt.setOnClickListener(this);

		mBt_share = (ImageView) findViewById(R.id.share_bt1);
		mBt_share.setOnClickListener(this);

	}

	public String getStringDateShort(long nowTime) {
		Date currentTime = new Date(nowTime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	// 根据用户流金索大小分类.
	public int getMyGrade(int asset) {
		// Multiplies asset by a factor that grows with its band: 600 gives 600 × 90 = 54000, while
		// asset 300 or lower, or above 950, falls to the fixed 24000.
		int myGrad = 0;
		if (asset > 300 && asset <= 550) {
			myGrad = asset * 80;
		} else if (asset > 550 && asset <= 650) {
			myGrad = asset * 90;
		} else if (asset > 650 && asset <= 750) {
			myGrad = asset * 100;
		} else if (asset > 750 && asset <= 850) {
			myGrad = asset * 120;
		} else if (asset > 850 && asset <= 950) {
			myGrad = asset * 150;
		} else {
			myGrad = 24000;
		}
		return myGrad;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 活动的返回事件.
		case R.id.iv_about_back:
			FlowCreditGrade.this.finish();
			break;
		case R.id.opt_bt1:
			Intent intent = new Intent(this, CreditNumActivity.class);
			startActivity(intent);
			break;
		case R.id.share_bt1:
			GradeShare gs = new GradeShare(shareText);
			gs.myShare(getApplicationContext());
			break;

		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages, and the
	 * animator cancel, run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				backgroundColorAnimator.cancel();// 结束动画
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
