/*
 * Reply whose data holds two strings, content and flag.
 */
package com.example.appv03.bean;

/** 金宝赎回查看 */
public class ExamineGoldBabyRedemptionBean
{
	public String code;
	public String msg;
	public ExamineGoldBabyRedemption data;
	
	public class ExamineGoldBabyRedemption
	{
		public String content;
		public String flag;
	}
}
