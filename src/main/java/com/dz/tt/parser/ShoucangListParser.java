/*
 * Builds a list of Shoucang from the optional "data" array, one entry per element in array order,
 * each mapped with JsonUtils.
 */
package com.dz.tt.parser;

import com.dz.tt.model.Shoucang;
import com.dz.tt.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoucangListParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
		ArrayList<Shoucang> shoucangList = new ArrayList<Shoucang>();
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				// Each element is read back as text and passed to JsonUtils; with no data array
				// the loop is skipped and the list stays empty.
				String json = arrayObj.getString(i);
				Shoucang shoucang = JsonUtils.fromJson(json, Shoucang.class);
				shoucangList.add(shoucang);
			}
		}
		return shoucangList;
	}
}
