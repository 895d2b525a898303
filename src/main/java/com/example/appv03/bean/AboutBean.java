/*
 * Holds one title and content pair; both stay null until set.
 */
package com.example.appv03.bean;

/** 关于页面的一节：标题与内容 */
public class AboutBean
{
	private String title;
	private String content;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}
}
