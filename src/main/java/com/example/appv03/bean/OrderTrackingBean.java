/*
 * Reply whose data is one order: identifiers as strings, an int orderStatus, a double money, and
 * createTime as a long.
 */
package com.example.appv03.bean;

/** 现金宝订单跟踪  */
public class OrderTrackingBean
{
	public String code;
	public String msg;
	public OrderTracking data;
	
	public class OrderTracking
	{
		public String batchDate;
		public long createTime;
		public String descrb;
		public int id;
		public double money;
		public int orderStatus;
		public String serialNumber;
		public String tradecustorder;
		public String tradenum;
		public String userId;
	}
}
