/*
 * Checks push alias and tag text, and reports connectivity through CommonUtils.
 */
package com.dz.tt.utils;

import android.content.Context;

/**
 * 极光推送的别名与标签检查
 */
public class JPushStringUtil {

	/**
	 * 别名、标签只能由字母、数字、下划线和汉字组成
	 */
	public static boolean isValidTagAndAlias(String s) {
		// \w covers ASCII letters, digits and underscore, and the range adds common CJK
		// characters; empty text fails.
		return s != null && s.matches("[\\w\\u4e00-\\u9fa5]+");
	}

	public static boolean isConnected(Context context) {
		return CommonUtils.isNetWorkConnected(context);
	}
}
