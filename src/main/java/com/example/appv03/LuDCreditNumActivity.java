/*
 * A Fragment that shows a credit score, read from the host activity's intent, on one of three
 * arc-view layouts chosen by screen width. It animates the outer background through four colors
 * over 5 seconds. A delayed handler message stops that animation after a time proportional to the
 * score and only then makes the loan/share button clickable.
 */
package com.example.appv03;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.appv03.customview.NewArcView;
import com.example.appv03.customview.NewArcView_480;
import com.example.appv03.customview.NewArcView_768;
import com.example.appv03.utils.DateTimeUtils;
import com.example.appv03.utils.GradeShare;

//流氓信用分的界面
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LuDCreditNumActivity extends Fragment implements View.OnClickListener {

	private ImageView mCredit;
	private ImageView mLoan;
	private LinearLayout ll;
	private ImageView img_back;
	private ObjectAnimator backgroundColorAnimator;

	GradientDrawable gradientDrawable;
	int[] colors = {0xFF960A23, 0xFF203186};
	/**
	 * Message 0 arrives timesGo ms after onCreateView; it is handled on the main thread after
	 * onCreateView returns, so backgroundColorAnimator is already set.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				backgroundColorAnimator.cancel();
				mLoan.setClickable(true);
				break;
			}
		};

	};
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		Intent intent = getActivity().getIntent();
		Bundle bundle = intent.getExtras();
		// A missing "num" reads as 0; any score below 250 is shown as 300.
		int num = bundle.getInt("num");
		if (num < 250) {
			num = 300;
		}
		//获取系统时间
		String timeStrings = DateTimeUtils.GetSystemTime();
		// Widths up to 500 px use the 480 layout, 501 to 1079 px the 768 layout, and 1080 px or
		// more the default one.
		if (width <= 500) {
			view = inflater.inflate(R.layout.activity_credit_ludnum_480, null);
			NewArcView_480 arcview = (NewArcView_480) view.findViewById(R.id.arcview_480);
			arcview.setGrade(num);
			arcview.setTime(timeStrings);
		} else if (width > 500 && width < 1080) {
			view = inflater.inflate(R.layout.activity_credit_ludnum_768, null);
			NewArcView_768 arcview = (NewArcView_768) view.findViewById(R.id.arcview_768);
			arcview.setGrade(num);
			arcview.setTime(timeStrings);
		} else {
			view = inflater.inflate(R.layout.activity_credit_ludnum, null);
			NewArcView arcview = (NewArcView) view.findViewById(R.id.arcview);
			arcview.setGrade(num);
			arcview.setTime(timeStrings);
		}
		ll = (LinearLayout) view.findViewById(R.id.ll);

		mCredit = (ImageView) view.findViewById(R.id.bt_creidt);
		mCredit.setOnClickListener(this);
		mLoan = (ImageView) view.findViewById(R.id.bt_loan);
		mLoan.setOnClickListener(this);
		// The share button stays inert until the handler's message enables it.
		mLoan.setClickable(false);
		img_back = (ImageView) view.findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		

		// Delay in ms scales 250..850 onto 0..5000 with integer division. For example, num 550
		// gives 300*5000/600 = 2500 ms, half the animation, and num 300 gives 416 ms.
		int timesGo = (num-250)*5000/600;
		Log.e("timesGo", timesGo + "----" + num);
		handler.sendEmptyMessageDelayed(0, timesGo);
		// ofObject drives setBackgroundColor on ll's parent; ArgbEvaluator blends across the four
		// colors, each step taking a third of the 5000 ms.
		backgroundColorAnimator = ObjectAnimator.ofObject(ll.getParent(),
				"backgroundColor", new ArgbEvaluator(), 0xFFFF2D60, 0xFFFFEF00,
				0xFF5DC70B, 0xFF5964B1);
		backgroundColorAnimator.setDuration(5000);
		backgroundColorAnimator.start();

		return view;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_back:
			getActivity().finish();
			break;
		case R.id.bt_creidt:
			Intent intent = new Intent(getActivity(), CreditNumActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_loan:
			// The loan button shares shareText through GradeShare.
			GradeShare gs = new GradeShare(shareText);
			gs.myShare(getActivity());
			break;
		} 
	}

	
	/**
	 * Interpolates two integers independently and linearly. For example, fraction 0.5 from {0,100}
	 * to {100,200} gives {50,150}, and each result is truncated to int.
	 */
	public class MyEvaluator implements TypeEvaluator<Integer[]> {

		public MyEvaluator() {

		}

		public Integer[] evaluate(float fraction, Integer[] startValue, Integer[] endValue) {

			Integer[] rgb = new Integer[2]; // 两个值，各自过渡。

			Integer value1 = (int) (startValue[0] + (endValue[0] - startValue[0]) * fraction);
			Integer value2 = (int) (startValue[1] + (endValue[1] - startValue[1]) * fraction);
			rgb[0] = value1;
			rgb[1] = value2;

			return rgb;
		}
	}
	String shareText = "我的流量,我的金!\n开启手机流量财富新模式";

}
