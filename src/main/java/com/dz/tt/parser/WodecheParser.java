/*
 * Maps each element of a reply body's "data" array to a Wodeche with JsonUtils.fromJson and
 * returns them as an ArrayList. The list is empty when "data" is not an array.
 */
package com.dz.tt.parser;

import com.dz.tt.model.Wodeche;
import com.dz.tt.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WodecheParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
		ArrayList<Wodeche> list = new ArrayList<Wodeche>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				String json = arrayObj.getString(i);
				list.add(JsonUtils.fromJson(json, Wodeche.class));
			}
		}
		return list;
	}

}
