/*
 * Reuses the rows of CardInfoWithdrawalAdapter and gives each one a click listener that opens
 * AccounFundingActivity with the tapped card's fields as string extras. It keeps its own
 * references to the context and list to build that Intent.
 */
package com.example.appv03.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.example.appv03.AccounFundingActivity;
import com.example.appv03.bean.CardInfoBean;

import java.util.ArrayList;

/**
 * 充值选卡列表：行与提现选卡列表相同，点击行进入该卡的充值页面
 */
public class CardInfoAdapter extends CardInfoWithdrawalAdapter {
	private Context context;
	private ArrayList<CardInfoBean> datas;

	public CardInfoAdapter(Context context, ArrayList<CardInfoBean> datas) {
		super(context, datas);
		this.context = context;
		this.datas = datas;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		View row = super.getView(position, convertView, viewgroup);
		// A new listener is set on every call because rows are recycled; the captured position
		// ties it to the card the row now shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardInfoBean card = datas.get(position);
				Intent intent = new Intent(context, AccounFundingActivity.class);
				intent.putExtra("bankname", card.getBankName());
				intent.putExtra("lastNum", card.getLastNum());
				intent.putExtra("boundId", card.getBoundId());
				intent.putExtra("bankCardNo", card.getBankCardNo());
				intent.putExtra("ownerName", card.getOwnerName());
				intent.putExtra("openBank", card.getOpenBank());
				// The extra's key is "branchBank" but its value comes from getBankBranch.
				intent.putExtra("branchBank", card.getBankBranch());
				intent.putExtra("subBank", card.getSubBank());
				intent.putExtra("openBankProvince", card.getOpenBankProvince());
				intent.putExtra("openBankCity", card.getOpenBankCity());
				context.startActivity(intent);
			}
		});
		return row;
	}
}
