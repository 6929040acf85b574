package com.norromex.show.sticker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonParser {

	/**
	 * A JSON object as a Map: objects become Maps, arrays Lists, null null, and numbers and
	 * strings stay as org.json reads them (Integer for small whole numbers).
	 */
	public static Map parse(String json) throws JSONException {
		// The top level must be a JSON object. An array or invalid text throws JSONException.
		return (Map) convert(new JSONObject(json));
	}

	private static Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			Map<String, Object> map = new HashMap<String, Object>();
			// Keys go into a HashMap, so their order is not kept.
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, convert(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.get(i)));
			}
			return list;
		}
		// JSONObject.NULL becomes Java null, so callers test for null rather than NULL.
		return value == JSONObject.NULL ? null : value;
	}
}
