package com.dz.tt.parser;

import com.dz.tt.network.HttpUtil;
import com.dz.tt.utils.JsonUtils;
import com.dz.tt.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * Reads the reply body and hands it to parseDataContent, which by default maps the whole body
 * ({code,msg,...}) to the class given to the constructor. Subclasses read their part of the
 * body. A body that can't be read or parsed gives null.
 */
public class BaseParser implements IParser {

	private static final String TAG = "BaseParser";

	private Class<?> mClass;

	public BaseParser() {
	}

	public BaseParser(Class<?> clazz) {
		mClass = clazz;
	}

	@Override
	public Object parse(InputStream in) {
		// A null stream gives null without logging.
		if (in == null) {
			return null;
		}
		try {
			String jsonString = HttpUtil.inputStream2String(in);
			// Logs the whole reply body on every call.
			LogUtil.d(TAG, jsonString);
			return parseDataContent(jsonString);
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			return null;
		} finally {
			// The stream is closed in every case, so the caller must not read it afterwards.
			try {
				in.close();
			} catch (IOException e) {
				LogUtil.e(TAG, e.toString());
			}
		}
	}

	/**
	 * With the no-argument constructor mClass is null, so subclasses built that way override this.
	 */
	protected Object parseDataContent(String jsonString) throws JSONException {
		return JsonUtils.fromJson(jsonString, mClass);
	}
}
