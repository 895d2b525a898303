/*
 * Bank card screen fragment with a back control and a submit button. Back pops the host activity's
 * fragment back stack. Submit reads the optional "mykey" argument: "addCard" simply returns to the
 * previous fragment, and anything else replaces fl_replace_withdraw with WithdrawSucFragment on
 * the back stack.
 */
package com.example.appv03.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.appv03.R;

public class WithdrawAddCard extends Fragment implements View.OnClickListener {

	private View view;
	private LinearLayout ivBack;
	private Button btNext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_add_card, null);
		initView();
		return view;
	}

	/** 
	 * 初始化视图
	 */
	private void initView() {
		ivBack = (LinearLayout) view.findViewById(R.id.iv_back_addcard);
		ivBack.setOnClickListener(this);
		btNext = (Button) view.findViewById(R.id.bt_submit_addcard);
		btNext.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_addcard:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.bt_submit_addcard:
			
			Bundle arguments = getArguments();
			// Missing arguments give a null key, which falls into the else branch and shows the
			// success fragment.
			String mykey = arguments != null ? arguments.getString("mykey") : null;
			Log.e("TAG", "mykey"+mykey);
			// Putting the constant first keeps a null key from throwing.
			if("addCard".equals(mykey)){
				getFragmentManager().popBackStack();
			}else{
				getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_replace_withdraw, new WithdrawSucFragment())
				.addToBackStack(null).commit();
			}
			break;
		}
	}
}
