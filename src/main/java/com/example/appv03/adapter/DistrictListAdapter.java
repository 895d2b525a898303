/*
 * Lists DistrictListItem entries for a ListView, each row showing the item's name and pcode in the
 * two text views of district_item. Item ids are positions, and getItem returns the bean so a click
 * handler can read its pcode.
 */
package com.example.appv03.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.appv03.R;
import com.example.appv03.bean.DistrictListItem;

import java.util.List;

/**
 * 省、市、区列表
 */
public class DistrictListAdapter extends BaseAdapter {
	private Context context;
	private List<DistrictListItem> list;

	public DistrictListAdapter(Context context, List<DistrictListItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered; both texts are reset on every call so
			// reused rows show the current item.
			convertView = LayoutInflater.from(context).inflate(R.layout.district_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.textViewName);
		TextView pcode = (TextView) convertView.findViewById(R.id.textViewPcode);
		name.setText(list.get(position).getName());
		pcode.setText(list.get(position).getPcode());
		return convertView;
	}
}
