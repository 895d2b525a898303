/*
 * Static string checks that return false for null or empty input.
 */
package com.example.appv03.utils;

public class CheckStringUtil {
	
	/**
	 * 判断身份证格式是否正确
	 * @param str
	 * @return
	 */
	public static Boolean IDcardisOk(String str){
		Boolean b = false;
		if (str != null && !"".equals(str)) {
			 // Accepts exactly 18 or 19 letters, digits or underscores, so 17 digits fail.
			 String expr1 = "\\w{18,19}";
			 b =  str.matches(expr1);
		}
		return b;	
	}
	
	/**
	 * 判断字符串是否非空
	 * @param str
	 * @return
	 */
	public static Boolean textStr(String str){
		Boolean b = false;
		if (str != null && !"".equals(str)) {
			b = true;
		}
		return b;
	}

}
