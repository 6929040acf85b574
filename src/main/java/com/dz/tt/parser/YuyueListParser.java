/*
 * Maps each element of the optional "data" array to a Yuyue with JsonUtils, returning them in
 * array order.
 */
package com.dz.tt.parser;

import com.dz.tt.model.Yuyue;
import com.dz.tt.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuyueListParser extends BaseParser {

	@Override
	protected Object parseDataContent(String jsonString) throws JSONException {
		JSONArray arrayObj = new JSONObject(jsonString).optJSONArray("data");
		ArrayList<Yuyue> yuyueList = new ArrayList<Yuyue>();
		// optJSONArray returns null for a missing or non-array data member, which leaves the list
		// empty.
		if (arrayObj != null) {
			int length = arrayObj.length();
			for (int i = 0; i < length; i++) {
				String json = arrayObj.getString(i);
				Yuyue yuyue = JsonUtils.fromJson(json, Yuyue.class);
				yuyueList.add(yuyue);
			}
		}
		return yuyueList;
	}

}
