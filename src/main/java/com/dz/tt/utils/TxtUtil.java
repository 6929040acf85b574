/*
 * Checks and converts user text: emptiness, mobile numbers, lenient number parsing that falls back
 * to zero, first-number extraction, and punctuation and full-width conversion.
 */
package com.dz.tt.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本工具类
 */
public class TxtUtil {

	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

	/**
	 * null 或空串
	 */
	public static boolean isEmpty(String str) {
		// Text of only whitespace also counts as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNum(String phone) {
		// matches needs the whole string to fit, so "13800138000 " with a trailing space fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * 转换失败返回 0
	 */
	public static int getInteger(String str) {
		try {
			// Trimming allows surrounding spaces; null, non-numeric text and overflow all land in
			// the catch and give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float getFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	public static double getDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0d;
		}
	}

	/**
	 * 取出字符串中的第一个数字，如 "50元" 得 "50"；没有数字得 "0"
	 */
	public static String getNum(String str) {
		if (str == null) {
			return "0";
		}
		Matcher matcher = NUMBER.matcher(str);
		// Only the first match counts, so "1.5元2" gives "1.5"; "3." gives "3" because the fraction
		// needs a digit.
		return matcher.find() ? matcher.group() : "0";
	}

	/**
	 * 中文标点换成英文标点，去掉首尾空白
	 */
	public static String StringFilter(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("【", "[").replace("】", "]").replace("！", "!").replace("：", ":").trim();
	}

	/**
	 * 全角字符转半角
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width FF01 to FF5E sit 0xFEE0 above ASCII 21 to 7E, so ！ (FF01) becomes !
				// (21).
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
