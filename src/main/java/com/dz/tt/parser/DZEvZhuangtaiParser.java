/*
 * Converts each element of the reply's "data" array into DZEvZhuangtai with JsonUtils and collects
 * them in an ArrayList. If "data" is an object or a string rather than an array, optJSONArray
 * returns null and the list stays empty.
 */
package com.dz.tt.parser;

import com.dz.tt.model.DZEvZhuangtai;
import com.dz.tt.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DZEvZhuangtaiParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
		ArrayList<DZEvZhuangtai> list = new ArrayList<DZEvZhuangtai>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				String json = arrayObj.getString(i);
				list.add(JsonUtils.fromJson(json, DZEvZhuangtai.class));
			}
		}
		return list;
	}

}
