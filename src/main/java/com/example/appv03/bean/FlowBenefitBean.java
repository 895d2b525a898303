/*
 * Reply whose data is a list of entries, each with ids, a double money, a describe string and a
 * CreateTime.
 */
package com.example.appv03.bean;

import java.util.List;

/** 流金返收益  */
public class FlowBenefitBean 
{

	public String code;
	public String msg;
	public List<FlowBenefit> data;
	
	public class FlowBenefit
	{
		public CreateTime createTime;
		public String describe;
		public int id;
		public double money;
		public int userId;
	}
	
	public class CreateTime
	{
		public int date;
		public int day;
		public int hours;
		/**
		 * Private unlike the other fields, so outside classes cannot read it.
		 */
		private int minutes;
		public int month;
		public int seconds;
		public long time;
		public int timezoneOffset;
		public int year;
	}
	
}
