/*
 * Reply whose data holds nine strings: card type, bank name, card_last, merchant, order and trade
 * numbers, phone, and a result code and message.
 */
package com.example.appv03.bean;

/** 获取验证码 */
public class RechargeCodeBean
{
	public String code;
	public String msg;
	public Code data;
	
	public class Code
	{
		public String bank_card_type;
		public String bank_name;
		public String card_last;
		public String merchant_id;
		public String order_no;
		public String phone;
		public String result_code;
		public String result_msg;
		public String trade_no;
	}
	
}
