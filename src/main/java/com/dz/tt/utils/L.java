/*
 * Debug logging under the fixed tag "test", written only when
 * DianzhuangApplication.DEVELOPER_MODEL is true. The overloads turn their argument into a string
 * by concatenation.
 */
package com.dz.tt.utils;

import android.util.Log;

import com.dz.tt.DianzhuangApplication;

public class L {
	private static final String tag = "test";
	
	public static void d(String msg) {
		// Concatenating with "" passes a null msg on as the text "null".
		if (DianzhuangApplication.DEVELOPER_MODEL)
			Log.d(tag, "" + msg);
	}

	public static void d(int msg) {
		if (DianzhuangApplication.DEVELOPER_MODEL)
			Log.d(tag, msg + "");
	}

	public static void d(float msg) {
		if (DianzhuangApplication.DEVELOPER_MODEL)
			Log.d(tag, msg + "");
	}
}
