/*
 * Holds a reply's code and msg plus a data object with work name, address, email and email
 * password. Only getters exist, and msg has none, so the private fields are filled directly rather
 * than through setters.
 */
package com.example.appv03.bean;

/** 工作认证信息 */
public class CredictBean
{
	private String code;
	private String msg;
	private Credict data;

	public String getCode()
	{
		return code;
	}

	public Credict getData()
	{
		return data;
	}

	public class Credict
	{
		private String workName;
		private String workAddress;
		private String workE_mail;
		private String e_mailPassword;

		public String getWorkName()
		{
			return workName;
		}

		public String getWorkAddress()
		{
			return workAddress;
		}

		public String getWorkE_mail()
		{
			return workE_mail;
		}

		public String getE_mailPassword()
		{
			return e_mailPassword;
		}
	}
}
