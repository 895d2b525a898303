/*
 * Formats today's or yesterday's date in the default time zone.
 */
package com.example.appv03.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeUtils {

	/** 今天的日期 yyyy-MM-dd */
	public static String GetSystemTime() {
		return format(Calendar.getInstance());
	}

	/** 前一天的日期 yyyy-MM-dd */
	public static String GetSystemTimeBefore() {
		Calendar c = Calendar.getInstance();
		// Calendar.add carries across month and year boundaries, so the first of a month yields
		// the last day of the previous month.
		c.add(Calendar.DAY_OF_MONTH, -1);
		return format(c);
	}

	private static String format(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}
}
