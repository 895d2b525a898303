/*
 * Holds the title, amount and date of one detail row, all as strings, with no parsing or
 * formatting of the amount here.
 */
package com.example.appv03.bean;

/** 明细列表的一行：标题、金额、日期 */
public class CashDetailBean
{
	private String title;
	private String cash;
	private String date;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getCash()
	{
		return cash;
	}

	public void setCash(String cash)
	{
		this.cash = cash;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}
}
