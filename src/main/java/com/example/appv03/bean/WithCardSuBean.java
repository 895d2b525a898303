package com.example.appv03.bean;

/** 提现成功  */
public class WithCardSuBean
{
	public String code;
	public String msg;
	public WithCardSu data;
	
	public class WithCardSu
	{
		/**
		 * trade_no is a long here, while RechargeCodeBean keeps it as a string.
		 */
		public long trade_no;
	}
}
