/*
 * Shows the mobile credit screen inside a host activity, tinting its background with a colour
 * passed in through the fragment arguments. onCreateView wires each clickable view to onClick,
 * which either pops the host's fragment back stack or starts one of three credit activities. The
 * same colour is passed on to two of those activities so their screens can match it.
 */
package com.example.appv03.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.appv03.CreditServiceActivity;
import com.example.appv03.CreditUnscrambleActivity;
import com.example.appv03.ImproveCreditActivity;
import com.example.appv03.R;

public class MobCreditFragment extends Fragment implements View.OnClickListener{
	private LinearLayout ll1;
	private ImageView mBtn_optimize; //一键优化
	private ImageView mBtn_improve;
	private ImageView mBtnBack;
	private ImageView mService;
	private LinearLayout mobcreditll;
	private View view_click;
	/**
	 * Read once from the "color" argument in onCreateView; the fragment must be created with that
	 * Integer argument, otherwise the cast and unboxing there fail before the view is returned.
	 */
	private int color;//改变颜色
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_mob_credit, null);
		ll1 = (LinearLayout) view.findViewById(R.id.ll1);
		mBtn_optimize = (ImageView) view.findViewById(R.id.img_btn_optimize);
		mBtn_optimize.setOnClickListener(this);
		mBtn_improve = (ImageView) view.findViewById(R.id.bt_credit_improve);
		mBtn_improve.setOnClickListener(this);
		mBtnBack = (ImageView) view.findViewById(R.id.mob_bt_back);
		mBtnBack.setOnClickListener(this);
		mService = (ImageView) view.findViewById(R.id.mob_credit_service);
		mService.setOnClickListener(this);
		color = (Integer) this.getArguments().get("color");
		mobcreditll = (LinearLayout) view.findViewById(R.id.mobcreditll);
		mobcreditll.setBackgroundColor(color);
		view_click = view.findViewById(R.id.view_click);
		view_click.setOnClickListener(this);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mob_bt_back://返回键
			// Pops the last transaction on the host activity's fragment back stack, returning to
			// whatever screen added this fragment.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.img_btn_optimize://一键优化
			Intent intent=new Intent(getActivity(),CreditUnscrambleActivity.class);
			intent.putExtra("color", color);
			getActivity().startActivity(intent);
			
			break;
		case R.id.bt_credit_improve://信用提升
			Intent intents=new Intent(getActivity(),ImproveCreditActivity.class);
			intents.putExtra("color", color);
			getActivity().startActivity(intents);
			
			break;
		case R.id.mob_credit_service://信用评分的服务
			Intent intent_service=new Intent(getActivity(),CreditServiceActivity.class);
			// Unlike the other two targets, this activity is not given the colour.
			getActivity().startActivity(intent_service);
			
			break;
		default:
			break;
		}
	}
}
