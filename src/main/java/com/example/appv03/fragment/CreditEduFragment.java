package com.example.appv03.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.DistrictcnActivity;
import com.example.appv03.R;

/**
 * 教育信息：学校、现状、所在城市（由 DistrictcnActivity 选择后写入 mTv_city）
 */
public class CreditEduFragment extends Fragment implements View.OnClickListener {
	public static TextView mTv_city;
	private EditText edu_school;
	private EditText tv_now;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_credit_edu, null);
		mTv_city = (TextView) view.findViewById(R.id.tv_city);
		mTv_city.setOnClickListener(this);
		edu_school = (EditText) view.findViewById(R.id.edu_school);
		tv_now = (EditText) view.findViewById(R.id.tv_now);
		view.findViewById(R.id.edu_tijiao).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			startActivity(new Intent(getActivity(), DistrictcnActivity.class));
			break;
		case R.id.edu_tijiao:
			if (TextUtils.isEmpty(edu_school.getText()) || TextUtils.isEmpty(tv_now.getText())
					|| TextUtils.isEmpty(mTv_city.getText())) {
				Toast.makeText(getActivity(), "请完善教育信息", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "教育信息已提交", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
