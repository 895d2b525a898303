/*
 * Reply wrapper whose data object carries one count as a string.
 */
package com.example.appv03.bean;

/** 爱心活动举办次数 */
public class AllDonateTimesBean 
{
	public String code;
	public String msg;
	public AllDonateTimes data;
	
	public class AllDonateTimes
	{
		public String count;
	}
}
