/*
 * Reply with code, msg and data as plain strings; toString prints all three.
 */
package com.example.appv03.bean;

public class TableDayBean 
{
	public String code;
	public String msg;
	public String data;
	@Override
	public String toString()
	{
		return "TableDayBean [code=" + code + ", msg=" + msg + ", data="
				+ data + "]";
	}
}
