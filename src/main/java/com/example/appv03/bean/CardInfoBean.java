/*
 * A Serializable bank-card record passed between screens, with plain getters and setters except
 * getLastNum, which derives the last four digits, and the branch field, whose getter and setter
 * use different names.
 */
package com.example.appv03.bean;

import java.io.Serializable;

/** 一张银行卡，在界面之间传递 */
public class CardInfoBean implements Serializable
{
	/**
	 * Fixed at 1 so serialization does not depend on a computed id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Has a setter but no getter; only getLastNum reads it.
	 */
	private String cardNum;
	private String bankName;
	private String bankCardNo;
	private String boundId;
	private String branchBank;
	private String openBank;
	private String openBankCity;
	private String openBankProvince;
	private String ownerName;
	private String subBank;
	/**
	 * Int flag with a setter and getter; 0 until set.
	 */
	private int isBound;

	public void setCardNum(String cardNum)
	{
		this.cardNum = cardNum;
	}

	/** 卡号的后四位 */
	public String getLastNum()
	{
		// Prefers cardNum and falls back to bankCardNo; with neither set it returns "". For
		// example "1234567890" gives "7890", while a value of four or fewer characters such as
		// "123" is returned whole.
		String no = cardNum != null ? cardNum : bankCardNo;
		if (no == null)
		{
			return "";
		}
		return no.length() > 4 ? no.substring(no.length() - 4) : no;
	}

	public String getBankName()
	{
		return bankName;
	}

	public void setBankName(String bankName)
	{
		this.bankName = bankName;
	}

	public String getBankCardNo()
	{
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo)
	{
		this.bankCardNo = bankCardNo;
	}

	public String getBoundId()
	{
		return boundId;
	}

	public void setBoundId(String boundId)
	{
		this.boundId = boundId;
	}

	/** 写入时名为 branchBank，读取时名为 bankBranch，二者是同一个支行字段 */
	public String getBankBranch()
	{
		return branchBank;
	}

	public void setBranchBank(String branchBank)
	{
		this.branchBank = branchBank;
	}

	public String getOpenBank()
	{
		return openBank;
	}

	public void setOpenBank(String openBank)
	{
		this.openBank = openBank;
	}

	public String getOpenBankCity()
	{
		return openBankCity;
	}

	public void setOpenBankCity(String openBankCity)
	{
		this.openBankCity = openBankCity;
	}

	public String getOpenBankProvince()
	{
		return openBankProvince;
	}

	public void setOpenBankProvince(String openBankProvince)
	{
		this.openBankProvince = openBankProvince;
	}

	public String getOwnerName()
	{
		return ownerName;
	}

	public void setOwnerName(String ownerName)
	{
		this.ownerName = ownerName;
	}

	public String getSubBank()
	{
		return subBank;
	}

	public void setSubBank(String subBank)
	{
		this.subBank = subBank;
	}

	public int getIsBound()
	{
		return isBound;
	}

	public void setIsBound(int isBound)
	{
		this.isBound = isBound;
	}
}
