/*
 * Installs an input filter that rejects any typed or pasted text containing a surrogate or a
 * character from 0x2600 to 0x27BF.
 */
package com.example.appv03.customview;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能输入表情符号的输入框
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (isEmoji(source.charAt(i))) {
						// Returning an empty string drops the whole inserted range, so a paste
						// with one emoji inserts nothing; returning null keeps the input
						// unchanged.
						return "";
					}
				}
				return null;
			}
		} });
	}

	/** 代理对（基本平面以外的字符，表情都在其中）和杂项符号、装饰符号 */
	private static boolean isEmoji(char c) {
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF);
	}
}
