/*
 * Reuses the rows of CardInfoWithdrawalAdapter but strips click handling from each row, so taps
 * reach the list's item listener.
 */
package com.example.appv03.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.appv03.bean.CardInfoBean;

import java.util.ArrayList;

/**
 * 已绑定银行卡列表：行与提现选卡列表相同，点击行由列表的 OnItemClickListener 处理
 */
public class BindCardAdapter extends CardInfoWithdrawalAdapter {

	public BindCardAdapter(Context context, ArrayList<CardInfoBean> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		View row = super.getView(position, convertView, viewgroup);
		row.setOnClickListener(null);
		// setOnClickListener, even with null, makes a view clickable, so setClickable(false) must
		// come after it or the row would take the tap itself.
		row.setClickable(false);
		return row;
	}
}
