/*
 * Holds code, msg and a list of day and netWorth pairs.
 */
package com.example.appv03.bean;

import java.util.List;

/** 流金宝每日净值 */
public class NewWorthBean
{
	public String code;
	public String msg;
	public List<NewWorth> data;

	public class NewWorth
	{
		public String day;
		public double netWorth;
	}
}
