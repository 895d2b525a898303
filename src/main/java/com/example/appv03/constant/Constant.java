/*
 * Holds string constants: names prefixed sp_ map to upper-case key strings, the default ones give
 * fallback values, and headPath is a fixed file path.
 */
package com.example.appv03.constant;

public class Constant
{

	public static final String sp_isFirstFlag = "ISFIRSTFLAG";
	public static final String sp_userId = "USERID";
	public static final String sp_username = "USERNAME";
	public static final String sp_idcard = "IDCARD";
	public static final String sp_account = "ACCOUNT";
	public static final String sp_nickname = "NICKNAME";
	public static final String sp_city = "CITY";
	public static final String sp_password = "PASSWORD";
	public static final String sp_isAgreeIdap = "ISAGREEIDAP";
	public static final String sp_registered = "REGISTERED"; // 注册协议过了没

	/** 提现 充值 ,用于首页资产判断 */
	public static final String sp_Withdrawsu = "SP_WITHDRAWSU";
	public static final String sp_Rechatge = "SP_RECHATGE";

	public static final String defaultNickname = "昵称";
	public static final String defaultAccount = "";
	/**
	 * Six zero digits kept as a string, not a number.
	 */
	public static final String defaultUserId = "000000";
	public static final String sp_email = "";
	
	/**
	 * Absolute and fixed at /sdcard, whereas MyConstant asks Environment for the storage root.
	 */
	public static final String headPath = "/sdcard/myHead/head.jpg";
	
}
