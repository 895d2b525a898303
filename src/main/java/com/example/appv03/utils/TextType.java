/*
 * Builds a Typeface from the Santana font file in assets, reading the file again on every call.
 */
package com.example.appv03.utils;

import android.content.Context;
import android.graphics.Typeface;

/** 金额数字使用的字体 */
public class TextType {

	public static Typeface getTypeface(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Santana.ttf");
	}
}
