/*
 * Shows an agreement screen with a checkbox. Tapping the submit area toggles the checkbox, and the
 * back area pops the fragment back stack.
 */
package com.example.appv03.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.example.appv03.R;

public class IdapAgreeFragment extends Fragment implements View.OnClickListener {

	private View view;
	private LinearLayout ll_idap_submit;
	private LinearLayout  ivBack;
	private CheckBox cb;
	/**
	 * Stores the opposite of the checkbox's state, and onClick keeps the two in step.
	 */
	private Boolean unchecked = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_idap_agreement, null);
		
		initView();
		return view;
	}

	private void initView() {
		ll_idap_submit = (LinearLayout) view.findViewById(R.id.ll_idap_submit);
		ll_idap_submit.setOnClickListener(this);
		// The checkbox gets no listener of its own; only a tap on ll_idap_submit changes it
		// through onClick.
		cb = (CheckBox) view.findViewById(R.id.cb_idap_agree);
		ivBack = (LinearLayout) view.findViewById(R.id.iv_back_idap);
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_idap:
			// Pops the top back-stack entry, so the screen must have been added with
			// addToBackStack for this to go back.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.ll_idap_submit:
			// unchecked starts true, so the first tap checks the box.
			unchecked = !unchecked;
			cb.setChecked(!unchecked);
			break;
		default:
			break;
		}
	}
	
}
