/*
 * Shows the credit statement layout as a static page; inflating with a null parent means the
 * root's layout attributes are not applied.
 */
package com.example.appv03.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.appv03.R;

/**
 * 信用声明
 */
public class CreditStatementFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_credit_statement, null);
	}
}
