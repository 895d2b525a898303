/*
 * Reply whose data is a list of bank cards with string bank and owner details, int id, userId and
 * isBound, and a createTime of split date parts. A card's toString prints every field, but
 * createTime has no toString, so it appears as its default Object text.
 */
package com.example.appv03.bean;

import java.util.List;

public class BankCardListBean
{

	public String code;
	public String msg;
	public List<BankCardList> data;

	public class BankCardList
	{
		public String bankCardNo;
		public String boundId;
		public String branchBank;
		public createTime createTime;
		public int id;
		public int isBound;
		public String openBank;
		public String openBankCity;
		public String openBankProvince;
		public String ownerName;
		public String subBank;
		public int userId;
		
		
		@Override
		public String toString()
		{
			return "BankCardList [bankCardNo=" + bankCardNo + ", boundId="
					+ boundId + ", branchBank=" + branchBank + ", createTime="
					+ createTime + ", id=" + id + ", isBound=" + isBound
					+ ", openBank=" + openBank + ", openBankCity="
					+ openBankCity + ", openBankProvince=" + openBankProvince
					+ ", ownerName=" + ownerName + ", subBank=" + subBank
					+ ", userId=" + userId + "]";
		}
		
	}
	
	/**
	 * Its nine fields share the names of java.util.Date's getters; time is a long.
	 */
	public class createTime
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
