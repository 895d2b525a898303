/*
 * Holds a public code, a msg, and data with two double scores and a createTime wrapper around a
 * long time. Everything except code is private with getters only.
 */
package com.example.appv03.bean;

/** 信用认证信息：分数与认证时间 */
public class VerifyEntity
{
	public String code;
	private String msg;
	private Verify data;

	public String getMsg()
	{
		return msg;
	}

	public Verify getData()
	{
		return data;
	}

	public class Verify
	{
		private double flowCreditScore;
		private double flowCredit;
		private CreateTime createTime;

		public double getFlowCreditScore()
		{
			return flowCreditScore;
		}

		public double getFlowCredit()
		{
			return flowCredit;
		}

		public CreateTime getCreateTime()
		{
			return createTime;
		}
	}

	public class CreateTime
	{
		private long time;

		public long getTime()
		{
			return time;
		}
	}
}
