/*
 * Reply whose data is a list of entries, each with name, id, double donatedMoney and int
 * donatedTimes.
 */
package com.example.appv03.bean;

import java.util.List;

/** 已捐赠的明细列表 */
public class DonatedListBean
{
	public String code;
	public String msg;
	public List<DonatedList> data;
	
	public class DonatedList
	{
		public double donatedMoney;
		public int donatedTimes;
		public int id;
		public String name;
	}
}
