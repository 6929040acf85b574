/*
 * Reads a whole InputStream into a String through HttpUtil, logs it, and closes the stream in the
 * finally block before returning.
 */
package com.dz.tt.parser;

import com.dz.tt.network.HttpUtil;
import com.dz.tt.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class SimpleParser  implements IParser {
	public static final String TAG = "SimpleParser";

	@Override
	public Object parse(InputStream in) {
		if (in == null) {
			return null;
		}
		// Stays null when reading fails, so callers see null both for a null stream and for a read
		// error, which is only logged.
		String result = null;
		try {
			result = HttpUtil.inputStream2String(in);
			LogUtil.d(TAG, result);
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.e(TAG, e.toString());
				}
			}
		}

		return result;
	}

}
