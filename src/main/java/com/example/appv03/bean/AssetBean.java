/*
 * Reply with code, msg and one Asset of four string fields; the outer toString embeds the inner
 * one's text for data, or null when data is absent.
 */
package com.example.appv03.bean;

/** 个人资产  */
public class AssetBean 
{

	public String code;
	public String msg;
	public Asset data;
	
	public class Asset
	{
		public String asset;
		public String dollar;
		public String gold;
		public String day;
		
		@Override
		public String toString()
		{
			return "Asset [asset=" + asset + ", dollar=" + dollar + ", gold="
					+ gold + ", day=" + day + "]";
		}
	}

	@Override
	public String toString()
	{
		return "AssetBean [code=" + code + ", msg=" + msg + ", data=" + data
				+ "]";
	}
	
	
}
