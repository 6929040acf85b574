/*
 * Writes debug and error lines to the Android log, with a default tag for the app.
 */
package com.dz.tt.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "dianzhuang";

	public static void d(String tag, String msg) {
		// The concatenation turns a null msg into the text "null".
		Log.d(tag, "" + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, "" + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}
}
