/*
 * Reply whose data carries bank name, bind id, merchant and order numbers, and a result code and
 * message.
 */
package com.example.appv03.bean;

/** 获取短信验证码 */
public class CodeBean
{

	public String code;
	public String msg;
	public Code data;
	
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
