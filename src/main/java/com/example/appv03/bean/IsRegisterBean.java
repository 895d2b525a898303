/*
 * Reply whose data holds two strings, isRegisterLiujinsuo and ss.
 */
package com.example.appv03.bean;

/** 判断手机号是否注册流金所 ，是否签署协议 */
public class IsRegisterBean
{

	public String code;
	public String msg;
	public IsRegister data;
	
	public class IsRegister
	{
		public String isRegisterLiujinsuo;
		public String ss;
	}
}
