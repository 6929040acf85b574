package com.dz.tt.utils;

import com.google.gson.Gson;

/**
 * Maps JSON to a model by field name (Gson); a malformed text throws JsonSyntaxException.
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		// A null or empty json gives null rather than an exception.
		return GSON.fromJson(json, clazz);
	}
}
