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
		 * smsCode is returned as a string inside data.
		 */
		public String smsCode;
	}
}
