/*
 * Reply whose data describes one card: type, bank code and name, card number and merchant id.
 */
package com.example.appv03.bean;

/** 查询银行卡信息 */
public class QueryCardInfoBean
{
	public String code;
	public String msg;
	public QueryCardInfo data;

	public class QueryCardInfo
	{
		public String bank_card_type;
		public String bank_code;
		public String bank_name;
		public String card_no;
		public String merchant_id;
	}

}
