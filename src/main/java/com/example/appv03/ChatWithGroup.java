package com.example.appv03;

/**
 * 与客服交流：与 ChatWithTeam 相同的交流群
 */
public class ChatWithGroup extends ChatWithTeam {
}
