/*
 * Regex checks for email, Chinese name and 18-digit ID number; null input always returns false.
 */
package com.example.appv03.utils;

/** 输入校验 */
public class WtUtils {

	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 两个及以上汉字，少数民族姓名可含间隔号 */
	public static boolean isChineseName(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") && name.length() >= 2;
	}

	/** 18位身份证号（大写X）：前17位数字，末位为校验码 */
	public static boolean isIDCard(String id) {
		if (id == null || !id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int[] weight = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weight[i];
		}
		// The remainder picks the expected last character: a remainder of 2 selects 'X' and 0
		// selects '1'. A lowercase x already fails the pattern above.
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}
}
