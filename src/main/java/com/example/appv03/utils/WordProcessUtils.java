/*
 * Converts full-width characters to half-width ones in a new string.
 */
package com.example.appv03.utils;

public class WordProcessUtils {

	/** 全角字符转为半角（DBC）字符 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				// Full-width 0xFF01–0xFF5E sit 0xFEE0 above ASCII 0x21–0x7E, so full-width A at
				// 0xFF21 becomes 0x41.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
