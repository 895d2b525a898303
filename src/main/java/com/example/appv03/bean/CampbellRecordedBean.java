/*
 * Holds code, msg and a list of records, each with money, portion and a createTime wrapper around
 * a long time.
 */
package com.example.appv03.bean;

import java.util.List;

/** 流金宝购买记录与赎回记录 */
public class CampbellRecordedBean
{
	public String code;
	public String msg;
	public List<CampbellRecorded> data;

	public class CampbellRecorded
	{
		public createTime createTime;
		public double money;
		public double portion;
	}

	public class createTime
	{
		public long time;
	}
}
