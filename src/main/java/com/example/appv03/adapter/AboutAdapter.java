/*
 * Feeds an ExpandableListView from a list of AboutBean: each bean is one group showing its title,
 * and each group has exactly one child showing the bean's content. Group position indexes the list
 * for both kinds of view, so list order is display order.
 */
package com.example.appv03.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.appv03.R;
import com.example.appv03.bean.AboutBean;

import java.util.ArrayList;

/**
 * 关于页面：每节的标题是一组，内容是该组唯一的子项
 */
public class AboutAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<AboutBean> list;

	public AboutAdapter(Context context, ArrayList<AboutBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child per group, so childPosition is always 0 and getChild and getChildView
		// ignore it.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getContent();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are the positions themselves, so they stay stable only while the list is not
		// reordered or shrunk.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent because the list attaches the view itself; a recycled view
			// is reused and only its text is reset.
			convertView = LayoutInflater.from(context).inflate(R.layout.style_about_elv_parent, null);
		}
		((TextView) convertView.findViewById(R.id.tv_about_title)).setText(list.get(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.style_about_elv_children, null);
		}
		((TextView) convertView.findViewById(R.id.tv_about_content)).setText(list.get(groupPosition).getContent());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected, so tapping the content does nothing.
		return false;
	}
}
