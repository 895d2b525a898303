/*
 * Reply whose data is one user profile: asset, cash and flowTicket as doubles, id, level,
 * tkInsureType and the is-flags as ints, and the other details, including password and monthly
 * figures, as strings.
 */
package com.example.appv03.bean;

/** 查询个人信息 */
public class UserInfoBean 
{
	public String code;
	public String msg;
	public UserInfo data;
	
	public class UserInfo
	{
		public String account;
		public double asset;
		public double cash;
		public String city;
		public CreateTime createTime;
		public String e_mail;
		public String education;
		public String esn;
		public double flowTicket;
		public String headPortraitUrl;
		public int id;
		public String identity;
		public int isActivateEmail;
		public int isMoshare;
		public int isWinoptimizer;
		public int level;
		public String monthIncome;
		public String monthOnlineShopping;
		public String monthPhoneCharge;
		public String name;
		public String nickname;
		public String password;
		public String profession;
		public String province;
		public String sex;
		public int tkInsureType;
		public String tkPolicyno;
	}
	
	/**
	 * A separate class from the same-named CreateTime in FlowBenefitBean, so values of one can't
	 * be assigned to the other.
	 */
	public class CreateTime
	{
		public int date;
		public int day;
		public int hours;
		public int minutes;
		public int month;
		public int seconds;
		public long time;
		public int timezoneOffset;
		public int year;
	}
	
}
