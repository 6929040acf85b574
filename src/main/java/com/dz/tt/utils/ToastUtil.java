/*
 * Shows a toast from text or from a string resource. The resource form resolves the text and then
 * takes the short-duration path.
 */
package com.dz.tt.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}
}
