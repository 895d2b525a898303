/*
 * Animates a credit score screen: the score comes from the hosting activity's intent extra "num",
 * and a worker thread counts from 250 up to it. Each step updates the shared fields for the score
 * text, level text, arc sweep and the two gradient colors, then posts message 0. The handler on
 * the main thread copies those fields into the views. A second message 0 is also scheduled after a
 * delay proportional to the score. Clicks open the credit activity, share a fixed text, or close
 * the activity.
 */
package com.example.appv03.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.appv03.CreditNumActivity;
import com.example.appv03.R;
import com.example.appv03.customview.RunArc;
import com.example.appv03.utils.GradeShare;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 额度显示fragment
 */
@SuppressLint("NewApi")
public class CreditNumFragment extends Fragment implements View.OnClickListener{

	private TextView tv_grade;
	private TextView tv_time;
	private TextView tv_level;
	private ImageView bt_creidt;
	private ImageView bt_loan;
	private ImageView iv_back;
	private RunArc arcview;
	private RelativeLayout rl;
	private int topColor = 0xff960a23;	
	private int endColor = 0xffff2d60;	
	/**
	 * Holds the top color, then the bottom color; the worker thread rewrites both entries in place
	 * and the handler rereads them.
	 */
	int colors[] = {topColor,endColor };
	/********** 背景动画变量********/
	private int BB = 0xff;	
	private int GG = 0xff00;	
	private int RR = 0xff0000;	
	private int AA = 0xff000000;
	//渐变色系数
	private double top_R_1=0.455;//0-200
	private double top_R_2=-0.915;
	private double top_R_3=-0.115;
	private double top_G_1=0.7;
	private double top_G_2=0.06;
	private double top_G_3=-0.335;
	private double top_B_1=-0.175;
	private double top_B_2=0;
	private double top_B_3=0.995;
	private double bottom_R_1=0;
	private double bottom_R_2=-0.81;
	private double bottom_R_3=-0.31;
	private double bottom_G_1=0.97;
	private double bottom_G_2=-0.2;
	private double bottom_G_3=-0.065;
	private double bottom_B_1=-0.48;
	private double bottom_B_2=0.055;
	private double bottom_B_3=1.165;
	/**
	 * Running channel values are kept as doubles so fractional increments accumulate; the starting
	 * values 150, 10, 35 and 255, 45, 96 are the channels of topColor and endColor.
	 */
	private double d_topRR=150;
	private double d_topGG=10;
	private double d_topBB=35;
	private double d_bottomRR=255;
	private double d_bottomGG=45;
	private double d_bottomBB=96;	
	/********** 背景动画变量********/
	private int textGrade=250;
	private double grade;
	private String level="";
	/**
	 * 接受子线程的数据，改变UI
	 */
	@SuppressLint("NewApi")
	Handler handler = new Handler(){ 
		public void handleMessage(Message msg) { 
			switch(msg.what){
			case 0:
				tv_grade.setText(textGrade+"");
				tv_level.setText(level+"");
				arcview.invalidate();
				// The array was changed in place, so it is passed again for the drawable to use
				// the new colors.
				gradient.setColors(colors);
				break;
			} 
		} 
	};
	GradientDrawable gradient;
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_redit_num, null);
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		String strDate = dateFormat.format(now);
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		arcview=(RunArc) view.findViewById(R.id.arcview);
		tv_grade = (TextView) view.findViewById(R.id.tv_grade);
		tv_level = (TextView) view.findViewById(R.id.tv_level);
		tv_time= (TextView) view.findViewById(R.id.tv_time);
		bt_creidt=(ImageView) view.findViewById(R.id.bt_creidt);
		bt_loan=(ImageView) view.findViewById(R.id.bt_loan);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		bt_creidt.setOnClickListener(this);
		bt_loan.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_time.setText(strDate);
		//获得信用额度跳转此页面
		Intent intent = getActivity().getIntent();
		// The activity's intent must carry an int extra "num".
		grade = intent.getExtras().getInt("num");
		//使用渐变色
		int time=(int)((grade-300)/650*(4500));
		Log.e("time", time+"");
		handler.sendEmptyMessageDelayed(0, time);
		gradient = new GradientDrawable();  
		gradient.setShape(GradientDrawable.RECTANGLE);
		gradient.setColors(colors);    
		rl.setBackground(gradient); 
		
		/**
		 * 使用子线程准备数据
		 */
		new Thread(){
			@Override
			public void run() {
				// Runs grade-249 steps, each about 10 ms apart; a score of 650 gives steps 0 to
				// 400, that is 401 messages.
				for (int i=0;i<=grade-250;i++)
				{
					if (i<=200) {
						d_topRR+=top_R_1;
						d_topGG+=top_G_1;
						d_topBB+=top_B_1;
						d_bottomRR+=bottom_R_1;
						d_bottomGG+=bottom_G_1;
						d_bottomBB+=bottom_B_1;
					}
					else if (i<400) {
						d_topRR+=top_R_2;
						d_topGG+=top_G_2;
						d_topBB+=top_B_2;
						d_bottomRR+=bottom_R_2;
						d_bottomGG+=bottom_G_2;
						d_bottomBB+=bottom_B_2;
					}
					else {
						d_topRR+=top_R_3;
						d_topGG+=top_G_3;
						d_topBB+=top_B_3;
						d_bottomRR+=bottom_R_3;
						d_bottomGG+=bottom_G_3;
						d_bottomBB+=bottom_B_3;
					}
					int topRR=(int) d_topRR;
					int topGG=(int) d_topGG;
					int topBB=(int) d_topBB;
					int bottomRR=(int) d_bottomRR;
					int bottomGG=(int) d_bottomGG;
					int bottomBB=(int) d_bottomBB;
					// Packs opaque ARGB: alpha from AA, red shifted 16 bits, green 8, blue
					// unshifted; after step 0 the top red is 150.455, truncated to 150.
					colors[0]=AA+(topRR<<16)+(topGG<<8)+topBB;
					colors[1]=AA+(bottomRR<<16)+(bottomGG<<8)+bottomBB;
					// Sweeps 270 degrees over 600 steps, so step 600 (score 850) reaches the full
					// arc.
					arcview.setCurrent((float)i/600*270);
					level=getCreditDesc(i+250);
					// Displayed score trails the step index by 250, so the first message shows
					// 250.
					textGrade = i + 250;		
					Message msg = Message.obtain();
					msg.what = 0;
					handler.sendMessage(msg);		
					SystemClock.sleep(10);
				}
			}
		}.start();
		return view;
	}
	/**获得范围内取整后的随机数*/
	public double getRandom(double l,double h){
		// Uniform value in [l, h] rounded to the nearest whole number but returned as a double.
		return Math.round(Math.random() * (h - l) + l);
	}

	/**
	 * 根据分数展示信用等级
	 * @param grade 信用额度
	 * @return 信用等级描述
	 */
	public String getCreditDesc(int grade){
		// Thresholds are strict: 850 maps to the second band, 851 to the top one, and 250 or less
		// to the last one.
		return grade>850?"信誉卓越":grade>750?"信誉极好":
			grade>650?"信誉优秀":grade>550?"信誉良好":
				grade>250?"信誉一般":"信誉不明";
	}

	String shareText="我的流量,我的金!\n开启手机流量财富新模式";
	/**
	 * 点击事件监听器
	 */
	public void onClick(View v) {
		Intent it;
		// Dispatches on the clicked view's id; other ids are ignored.
		switch (v.getId()) {
		case R.id.bt_creidt:
			it=new Intent(getActivity(), CreditNumActivity.class);
			startActivity(it);
			break;
		case R.id.bt_loan:
			GradeShare gs=new GradeShare(shareText);
			gs.myShare(getActivity());
			break;
		case R.id.iv_back:
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}
