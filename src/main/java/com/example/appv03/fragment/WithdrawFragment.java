/*
 * Withdraw entry screen with three controls. The donate row opens a DonatePopWin, the withdraw row
 * starts BasicInformationActivity, and the back icon finishes the host activity. init runs from
 * onCreateView, so the popup and all click listeners exist before any click can arrive.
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

import com.example.appv03.BasicInformationActivity;
import com.example.appv03.R;
import com.example.appv03.popwin.DonatePopWin;

public class WithdrawFragment extends Fragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private ImageView ivBack;
	private LinearLayout llDonate, llWithdraw;
	private DonatePopWin donatePopWin;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_withdraw, null);
		init();
		return view;
	}

	private void init() {
		
		ivBack = (ImageView) view.findViewById(R.id.iv_back_withdraw);
		ivBack.setOnClickListener(this);
		
		llDonate = (LinearLayout) view.findViewById(R.id.ll_donate);
		llWithdraw = (LinearLayout) view.findViewById(R.id.ll_withdraw);
		llDonate.setOnClickListener(this);
		// The popup is built once per view, with the ll_withdraw_root view of the inflated layout
		// passed in. Every donate click reuses the same instance.
		donatePopWin = new DonatePopWin(getActivity(),view.findViewById(R.id.ll_withdraw_root));
		llWithdraw.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_donate:
			donatePopWin.showPopWin();
			break;
		case R.id.ll_withdraw:
			// The intent is built with the application context but started through the activity,
			// so the new screen joins the current task.
			Intent intent = new Intent(getActivity().getApplicationContext(), BasicInformationActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.iv_back_withdraw:
			getActivity().finish();
			break;
		}
	}
}
