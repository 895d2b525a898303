/*
 * Collects brand, model and plate number and submits them through
 * CreditEduFragment.sendDataFromNet when the submit button is clicked. All three fields must be
 * non-empty; otherwise a toast asks for them and nothing is sent.
 */
package com.example.appv03.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.example.appv03.R;

/**
 * 车辆信息：品牌、车型、车牌号
 */
public class CreditCarFragment extends Fragment implements View.OnClickListener {
	private EditText car_pinpai;
	private EditText car_chexing;
	private EditText car_num;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_credit_car, null);
		car_pinpai = (EditText) view.findViewById(R.id.car_pinpai);
		car_chexing = (EditText) view.findViewById(R.id.car_chexing);
		car_num = (EditText) view.findViewById(R.id.car_num);
		view.findViewById(R.id.car_bt).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Emptiness is tested on the raw text but the values are trimmed afterwards, so a field of
		// only spaces passes and is sent as an empty string.
		if (TextUtils.isEmpty(car_pinpai.getText()) || TextUtils.isEmpty(car_chexing.getText())
				|| TextUtils.isEmpty(car_num.getText())) {
			Toast.makeText(getActivity(), "请完善车辆信息", Toast.LENGTH_SHORT).show();
		} else {
			CreditEduFragment.sendDataFromNet(getActivity(), "carPinpai", car_pinpai.getText().toString().trim(),
					"carChexing", car_chexing.getText().toString().trim(), "carNum", car_num.getText().toString().trim());
		}
	}
}
