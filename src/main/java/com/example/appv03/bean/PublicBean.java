/*
 * Reply with code, msg and data all as plain strings; toString prints the three.
 */
package com.example.appv03.bean;

public class PublicBean
{
	public String code;
	public String msg;
	public String data;

	@Override
	public String toString()
	{
		return "PublicBean [code=" + code + ", msg=" + msg + ", data=" + data
				+ "]";
	}
	
	
}
