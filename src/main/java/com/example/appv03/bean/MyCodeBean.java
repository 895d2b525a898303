/*
 * Reply whose data arrives as a plain string; Code declares six string bank, order and result
 * fields.
 */
package com.example.appv03.bean;

/** 获取验证码返回对象 */
public class MyCodeBean
{
	public String code;
	public String msg;
	public String data;
	public class Code
	{
		public String bank_name;
		public String bind_id;
		public String merchant_id;
		public String order_no;
		public String result_code;
		public String result_msg;
	}
	
}
