/*
 * Holds code, msg and a list of entries that each carry only an int type.
 */
package com.example.appv03.bean;

import java.util.List;

/** 当天已填写的每日表格 */
public class DayListBean
{
	public String code;
	public String msg;
	public List<DayList> data;

	public class DayList
	{
		public int type;
	}
}
