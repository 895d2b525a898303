/*
 * Success screen with no state of its own. The back icon and the return text share one click
 * handler, which finishes the hosting activity without checking which view was clicked.
 */
package com.example.appv03.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.appv03.R;

/**
 * 加入成功页面
 */
public class JoinSucFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_join_success, null);
		view.findViewById(R.id.iv_leftback).setOnClickListener(this);
		view.findViewById(R.id.tv_withdrawals_return).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		getActivity().finish();
	}
}
