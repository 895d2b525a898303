/*
 * Holds one message text and its type; the bean stores whatever int it is given.
 */
package com.example.appv03.bean;

/** 一条聊天消息；type 为 1 是自己发的，0 是别人发的 */
public class ChatBean
{
	private String content;
	private int type;

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
