package com.example.appv03;

/**
 * 与总裁交流：与 ChatWithTeam 相同的交流群
 */
public class ChatWithCEO extends ChatWithTeam {
}
