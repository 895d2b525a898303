/*
 * Shows a flow-credit score screen. onCreateView reads a stored asset value for the current user,
 * picks one of three layouts by screen width, and passes a derived score and the current time to
 * that layout's arc view. It also animates the background: a worker thread changes the two ARGB
 * entries of the shared colors array every 10 ms and posts message 0 to handler, which copies the
 * array into the GradientDrawable and redraws. The number of steps and one extra delayed redraw
 * both come from the int extra "num" in the hosting activity's intent, and onClick handles the
 * back, detail and share buttons.
 */
package com.example.appv03.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.appv03.CreditNumActivity;
import com.example.appv03.R;
import com.example.appv03.customview.SimpleArcView;
import com.example.appv03.customview.SimpleArcView1;
import com.example.appv03.customview.SimpleArcView2;
import com.example.appv03.utils.DateTimeUtils;
import com.example.appv03.utils.GradeShare;
import com.example.appv03.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description 流量分
 */

@SuppressLint("NewApi") public class FlowCreditGradeFragment extends Fragment
		implements View.OnClickListener {

	private TextView tv_grade;	//显示分数
	private TextView tv_level;
	private SPUtil sp;
	private ObjectAnimator backgroundColorAnimator;
	
	
	View view;

	int asset;
	private ImageView mBt_opt;
	private ImageView mBt_share;
	private LinearLayout iv_about_back;
	private LinearLayout traffic_credit;

	
	
	// 颜色渐变
	private int topColor = 0xff960A23; // 渐变起始颜色
	private int endColor = 0xFFFF2D60; // 渐变结束颜色
	private double grade;
	/**
	 * Holds the gradient's top and bottom colors; the worker thread rewrites both entries in place
	 * and the handler passes this same array to the drawable.
	 */
	int colors[] = new int[] { topColor, endColor }; // 渐变颜色的定义

	GradientDrawable gradient;

	/**
	 * Channel masks for a packed ARGB int; AA is the opaque alpha added back whenever a color is
	 * rebuilt.
	 */
	private int BB = 0xff;
	private int GG = 0xff00;
	private int RR = 0xff0000;
	private int AA = 0xff000000;

	/**
	 * Per-step increments for the top red channel in the three animation phases (steps 0 to 200,
	 * 201 to 399, 400 on); the G, B and bottom sets below follow the same scheme.
	 */
	private double top_R_1 = 0.455;
	private double top_R_2 = -0.915;
	private double top_R_3 = -0.115;
	
	private double top_G_1 = 0.7;
	private double top_G_2 = 0.06;
	private double top_G_3 = -0.335;
	
	private double top_B_1 = -0.175;
	private double top_B_2 = 0.0;
	private double top_B_3 = 0.995;
	
	private double bottom_R_1 = 0.0;
	private double bottom_R_2 = -0.81;
	private double bottom_R_3 = -0.31;
	
	private double bottom_G_1 = 0.97;
	private double bottom_G_2 = -0.2;
	private double bottom_G_3 = -0.065;
	
	private double bottom_B_1 = -0.48;
	private double bottom_B_2 = 0.055;
	private double bottom_B_3 = 1.165;
	

	
	
	/**
	 * Running channel values are kept as doubles so fractional increments add up; they start at
	 * the RGB of topColor (150, 10, 35) and endColor (255, 45, 96).
	 */
	private double d_topRR = 150.0;
	private double d_topGG = 10.0;
	private double d_topBB = 35.0;

	private double d_bottomRR = 255.0;
	private double d_bottomGG =45.0;
	private double d_bottomBB = 96.0;

	private int textGrade = 250;

	/**
	 * Message 0 is the only case handled; it runs on the looper of the thread that built the
	 * fragment, so the worker thread never touches the drawable or view directly.
	 */
	@SuppressLint("NewApi") Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				// 用新的颜数组代替原数组
				gradient.setColors(colors);
				// 更新控件的样式
				view.invalidate();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The key joins "asset" with the stored USERID so each user keeps a separate value; 123 is
		// returned when nothing is stored.
		asset= SPUtil.getInstance(getActivity()).read("asset"+SPUtil.getInstance(getActivity()).read("USERID",""), 123);
		// 获取屏幕宽高
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		final SharedPreferences sp1= getActivity().getSharedPreferences("mysp", Context.MODE_PRIVATE);
		// Truncated to int, so asset 800 gives num 576; the arc view receives both num and asset.
		int num = (int) (asset*0.72);

		// Read from the "mysp" preferences with default 1 and used only in the log lines.
		long time = sp1.getLong("time", 1);
		
		Log.e("aaaaaaa", "我的申请时间是"+time+"------"+asset);
		
		// 当前系统时间字符串
		String time1 = DateTimeUtils.GetSystemTime();

		//根据手机屏幕选择不同的布局
		if(width<=500){
			// Widths up to 500 px use activity_traffic_credit22 with SimpleArcView2; the three
			// branches differ only in layout and arc view class and wire the same three click
			// targets.
			view = inflater.inflate(R.layout.activity_traffic_credit22, null);
			traffic_credit = (LinearLayout) view
					.findViewById(R.id.traffic_credit);
			iv_about_back = (LinearLayout) view
					.findViewById(R.id.iv_about_back);
			iv_about_back.setOnClickListener(this);
			mBt_opt = (ImageView)view.findViewById(R.id.opt_bt1);
			mBt_opt.setOnClickListener(this);
			
			mBt_share = (ImageView)view.findViewById(R.id.share_bt1);
			mBt_share.setOnClickListener(this);
			SimpleArcView2 simpleArcView2 = (SimpleArcView2) view
					.findViewById(R.id.simple_arc2);
			simpleArcView2.setGrade(num,asset);
			simpleArcView2.setTime(time1);
		}else if(width>500&&width<1080){
			// Widths from 501 to 1079 px.
			view = inflater.inflate(R.layout.activity_traffic_credit21, null);
			traffic_credit = (LinearLayout) view
					.findViewById(R.id.traffic_credit);
			iv_about_back = (LinearLayout) view
					.findViewById(R.id.iv_about_back);
			iv_about_back.setOnClickListener(this);
			mBt_opt = (ImageView)view.findViewById(R.id.opt_bt1);
			mBt_opt.setOnClickListener(this);
			
			mBt_share = (ImageView)view.findViewById(R.id.share_bt1);
			mBt_share.setOnClickListener(this);
			
			SimpleArcView1 simpleArcView1 = (SimpleArcView1) view
					.findViewById(R.id.simple_arc1);
			simpleArcView1.setGrade(num,asset);
			simpleArcView1.setTime(time1);
		}else{
			// Widths of 1080 px and more.
			view = inflater.inflate(R.layout.activity_traffic_credit2, null);
			traffic_credit = (LinearLayout) view
					.findViewById(R.id.traffic_credit);
			iv_about_back = (LinearLayout) view
					.findViewById(R.id.iv_about_back);
			iv_about_back.setOnClickListener(this);
			
			mBt_opt = (ImageView)view.findViewById(R.id.opt_bt1);
			mBt_opt.setOnClickListener(this);
			
			mBt_share = (ImageView)view.findViewById(R.id.share_bt1);
			mBt_share.setOnClickListener(this);
			
			SimpleArcView simpleArcView = (SimpleArcView) view
					.findViewById(R.id.simple_arc);
			simpleArcView.setGrade(num,asset);
			simpleArcView.setTime(time1);
		}

		Intent in = getActivity().getIntent();

		// The hosting activity's intent must carry extras with an int "num"; it drives both the
		// delay and the loop length below.
		grade = in.getExtras().getInt("num");

		// Maps 300..950 onto 0..4500 ms; grade 625 gives 325 / 650 * 4500 = 2250 ms.
		int time_delay = (int) ((grade - 300.00) / 650.00 * 4500.0);

		Log.e("time",time+"");

		// gradient is created after this send, which still works because the handler cannot
		// process the message until onCreateView returns on the same thread.
		handler.sendEmptyMessageDelayed(0, time_delay);

		gradient = new GradientDrawable();

		// 定义渐变的方向
		gradient.setShape(GradientDrawable.RECTANGLE); // 渐变方式：矩形 GradientDrawable.RECTANGLE
		gradient.setColors(colors);

		view.setBackground(gradient);

		new Thread() {
			public void run() {

				// Runs grade - 249 steps, so grade 650 gives 401 steps of 10 ms each, about 4
				// seconds of animation.
				for (int i = 0; i <= grade - 250; i++) {

					// 为了看清楚平滑过渡的效果，每隔10ms去刷新一次控件的背景色
					int topRR = (colors[0] & RR) >> 16;
					int topGG = (colors[0] & GG) >> 8;
					int topBB = (colors[0] & BB);

					int bottomRR = (colors[1] & RR) >> 16;
					int bottomGG = (colors[1] & GG) >> 8;
					int bottomBB = (colors[1] & BB) >> 0;

				

					// Example: after steps 0 to 200 (201 steps) the top red goes from 150 to
					// 241.455, and the 199 steps of phase two take it down to 59.37.
					if (i <= 200) {
						
						d_topRR = d_topRR + top_R_1;
						d_topGG = d_topGG + top_G_1;
						d_topBB = d_topBB + top_B_1;
						
						d_bottomRR = d_bottomRR + bottom_R_1;
						d_bottomGG = d_bottomGG + bottom_G_1;
						d_bottomBB = d_bottomBB + bottom_B_1;

					} else if (i < 400) {
						d_topRR = d_topRR + top_R_2;
						d_topGG = d_topGG + top_G_2;
						d_topBB = d_topBB + top_B_2;
						
						d_bottomRR = d_bottomRR + bottom_R_2;
						d_bottomGG = d_bottomGG + bottom_G_2;
						d_bottomBB = d_bottomBB + bottom_B_2;

					} else {
						d_topRR = d_topRR + top_R_3;
						d_topGG = d_topGG + top_G_3;
						d_topBB = d_topBB + top_B_3;
						
						d_bottomRR = d_bottomRR + bottom_R_3;
						d_bottomGG = d_bottomGG + bottom_G_3;
						d_bottomBB = d_bottomBB + bottom_B_3;
					}

					// The cast truncates toward zero, so a small negative total such as -0.175
					// becomes channel 0.
					topRR = (int) d_topRR;
					topGG = (int) d_topGG;
					topBB = (int) d_topBB;

					bottomRR = (int) d_bottomRR;
					bottomGG = (int) d_bottomGG;
					bottomBB = (int) d_bottomBB;

					// Packing by addition assumes each channel stays within 0..255; a larger value
					// would carry into the next channel.
					colors[0] = AA + (topRR << 16) + (topGG << 8) + topBB;
					colors[1] = AA + (bottomRR << 16) + (bottomGG << 8)
							+ bottomBB;

					textGrade++;

					Message msg = Message.obtain();
					msg.what = 0;
					// Message.obtain reuses a pooled message, and one redraw is queued per step.
					handler.sendMessage(msg);
					// 每走一步停10ms
					SystemClock.sleep(10);

				}

			}
		}.start();

		return view;
	}

	@SuppressLint("SimpleDateFormat") 
	public String getStringDateShort(long currentTime) {

		Date currentTime1 = new Date(currentTime);

		// A new formatter is built on each call and uses the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

		String dateString = formatter.format(currentTime1);

		return dateString;

	}

	
	//我的id流量的总量
	public int getMyGrade(int asset){
		int dataVolume;
		
		// Upper bounds are inclusive, so 550 uses rate 80 (44000) and 600 uses rate 90 (54000).
		if(asset>300&&asset<=550){
			dataVolume = asset*80;
		}else if(asset>550&&asset<=650){
			dataVolume = asset*90;
		}else if(asset>650&&asset<=750){
			dataVolume = asset*100;
		}else if(asset>750&&asset<=850){
			dataVolume = asset*120;
		}else if(asset>850&&asset<=950){
			dataVolume = asset*150;
		}else{
			// Values of 300 or less and above 950 all get the fixed volume 24000.
			dataVolume = 24000;
		}
				
		return dataVolume;
		
	}
	
	 String shareText="我的流量,我的金!\n"
				       +"开启手机流量财富新模式";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back finishes the whole hosting activity, not just this fragment.
		case R.id.iv_about_back:
			getActivity().finish();
			break;
		case R.id.opt_bt1:
			Intent intent = new Intent(getActivity(),CreditNumActivity.class);
			startActivity(intent);
			break;
		case R.id.share_bt1:
			
			// shareText is the only content handed to GradeShare.
			GradeShare g = new GradeShare(shareText);
			g.myShare(getActivity());
			
			break;

		default:
			break;
		}
	}

}
