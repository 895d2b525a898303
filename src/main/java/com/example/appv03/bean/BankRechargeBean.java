/*
 * Reply whose data carries bank, merchant and order identifiers plus a result code and message,
 * all strings.
 */
package com.example.appv03.bean;

/** 银行卡充值 */
public class BankRechargeBean
{
	public String code;
	public String msg;
	public BankRecharge data;
	
	public class BankRecharge
	{
		public String bank_code;
		public String bank_name;
		public String merchant_id;
		public String order_no;
		public String result_code;
		public String result_msg;
	}
	
}
