/*
 * A GradeShare whose share text is fixed by this constructor.
 */
package com.example.appv03.utils;

/**
 * 主界面分享弹窗的分享：与 GradeShare 相同，分享文字为应用名
 */
public class PopShare extends GradeShare {

	public PopShare() {
		super("示例应用");
	}
}
