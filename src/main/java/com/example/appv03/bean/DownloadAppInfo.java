/*
 * A Serializable record of one app entry: ranking, image URL, name, description, state, download
 * URL, install package and app package, all strings. Only state and installPak have setters, so
 * those are the two values that can change after the object is filled.
 */
package com.example.appv03.bean;

import java.io.Serializable;

/** 推荐下载的应用 */
public class DownloadAppInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String ranking;
	private String imgUrl;
	private String name;
	private String describe;
	private String state;
	private String downloadUrl;
	private String installPak;
	private String appPackage;

	public String getRanking()
	{
		return ranking;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public String getName()
	{
		return name;
	}

	public String getDescribe()
	{
		return describe;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	public String getInstallPak()
	{
		return installPak;
	}

	public void setInstallPak(String installPak)
	{
		this.installPak = installPak;
	}

	public String getAppPackage()
	{
		return appPackage;
	}
}
