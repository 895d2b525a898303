/*
 * Reformats a numeric string with two decimals, so "3.5" becomes "3.50".
 */
package com.example.appv03.utils;

import java.text.DecimalFormat;

public class NumUtils {
	
	public static String string2Double(String s){
		double value = Double.parseDouble(s);
		DecimalFormat df = new DecimalFormat("######0.00");
		 //设置保留位数  
		String p = df.format(value);
		return p;
	}

}
