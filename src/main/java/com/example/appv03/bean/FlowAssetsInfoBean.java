/*
 * Holds code, msg and one data object of five double amounts.
 */
package com.example.appv03.bean;

/** 流金宝持有信息 */
public class FlowAssetsInfoBean
{
	public String code;
	public String msg;
	public FlowAssetsInfo data;

	public class FlowAssetsInfo
	{
		public double gold;
		public double asset;
		public double portion;
		public double range;
		public double earnings;
	}
}
