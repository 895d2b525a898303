package com.example.appv03.bean;

/** 发送找回密码的验证码 */
public class SendCodeBean
{
	public String code;
	public String msg;
	public SendCode data;
	
	public class SendCode
	{
		/**
		 * smsCode, a string inside data. The server keeps the code and checks what the user
		 * types, so a reply may carry no data.
		 */
		public String smsCode;
	}
}
