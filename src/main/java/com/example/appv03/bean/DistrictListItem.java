/*
 * Holds a name and pcode pair, both strings that stay null until set.
 */
package com.example.appv03.bean;

/** 地区列表的一项；pcode 是本项的编码，用作下一级的父编码 */
public class DistrictListItem
{
	private String name;
	private String pcode;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPcode()
	{
		return pcode;
	}

	public void setPcode(String pcode)
	{
		this.pcode = pcode;
	}
}
