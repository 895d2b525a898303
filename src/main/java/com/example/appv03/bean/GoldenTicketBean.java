/*
 * Reply whose data is one account of seven doubles covering cash, flow tickets and donate. The
 * outer toString nests the account's own toString, which prints all seven; a null data prints as
 * null.
 */
package com.example.appv03.bean;

/** 获取个人金票账户信息 */
public class GoldenTicketBean 
{
	public String code;
	public String msg;
	public GoldenTicket data;
	public class GoldenTicket
	{
		public double addCash;
		public double addFlowTicket;
		public double allCash;
		public double allFlowTicket;
		public double cash;
		public double donate;
		public double flowTicket;
		
		@Override
		public String toString()
		{
			return "GoldenTicket [addCash=" + addCash + ", addFlowTicket="
					+ addFlowTicket + ", allCash=" + allCash
					+ ", allFlowTicket=" + allFlowTicket + ", cash=" + cash
					+ ", donate=" + donate + ", flowTicket=" + flowTicket + "]";
		}
	}
	@Override
	public String toString()
	{
		return "GoldenTicketBean [code=" + code + ", msg=" + msg + ", data="
				+ data + "]";
	}
	
	
}
