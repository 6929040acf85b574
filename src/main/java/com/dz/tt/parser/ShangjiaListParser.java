/*
 * Maps each element of the optional "data" array to a Shanghu with JsonUtils, returning them in
 * array order.
 */
package com.dz.tt.parser;

import com.dz.tt.model.Shanghu;
import com.dz.tt.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangjiaListParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
		ArrayList<Shanghu> stores = new ArrayList<Shanghu>();
		// A missing or non-array data member yields null here and so an empty list; an empty array
		// gives the same result.
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				String json = arrayObj.getString(i);
				Shanghu store = JsonUtils.fromJson(json, Shanghu.class);
				stores.add(store);
			}
		}
		return stores;
	}

}
